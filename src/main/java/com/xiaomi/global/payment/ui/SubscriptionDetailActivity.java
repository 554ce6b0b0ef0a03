/*
 * Screen that shows one subscription and lets the user pause, cancel, resume, restore or
 * resubscribe it, or change its payment method. initListeners reads subsId and purchaseToken from
 * the intent and, once logged in, queryDetail posts querySubsDetail. showSubsResult parses the
 * reply into subsDetail, and bindDetailView fills the views, the two action buttons and the
 * per-action dialog map. Button clicks open other pages or confirmation dialogs. Their results
 * come back through onActivityResult and lead to presenter requests and a fresh queryDetail. Two
 * polling loops, one for a renewal result and one for a payment-method update, re-post every 2
 * seconds on the shared handler and fall back to a retry dialog after 9 rounds.
 */
package com.xiaomi.global.payment.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.checkout.model.LinkInfo;
import app.checkout.model.Notice;
import app.checkout.model.ProductSku;
import app.checkout.model.Progress;
import app.checkout.model.StatusInfo;
import app.checkout.model.SubsDetail;

import com.xiaomi.billingclient.StringBuilderUtil;
import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.MutableTitleView;

import app.billing.BasePresenter;
import app.billing.SubsCallback;
import app.billing.SubsRenewCallback;
import app.billing.SubscriptionPresenter;
import app.billing.SubsDialogCallback;
import app.callback.UpdateCallback;
import app.net.PostRequest;
import app.util.ImageLoader;
import app.util.JsonUtils;
import app.util.LogUtils;
import app.util.Navigator;
import app.util.PaymentUtils;
import app.util.ThemeUtils;
import app.util.UrlBuilder;

import listener.ClickListener;
import dialog.ConfirmDialog;
import dialog.CustomDialog;
import account.AccountManager2;
import analytics.Analytics;
import config.AppConfig;
import config.BindParams;
import config.Constants2;
import contract.SubscriptionContract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own SubscriptionView, and createPresenter supplies the SubscriptionPresenter that
 * the requests below are routed through.
 */
public class SubscriptionDetailActivity extends PresenterActivity<SubscriptionContract.SubscriptionView, SubscriptionPresenter> implements SubscriptionContract.SubscriptionView {
    /**
     * Latest parsed detail, null until showSubsResult first runs. bindDetailView,
     * showRenewSuccess, gotoCancelSubscription, the up-button branch and the renewal branch of
     * onActionDialogClick read it directly, so they must not be reached before a detail has
     * arrived. onRenewRetryConfirm and buildEventParams check for null themselves.
     */
    public SubsDetail subsDetail;
    public MutableTitleView titleBar;
    public ImageView iconView;
    public TextView appNameView;
    public TextView titleView;
    public TextView summaryView;
    public TextView descView;
    public TextView chargePeriodView;
    public TextView chargeDateView;
    public LinearLayout chargeLayout;
    public TextView payMethodNameView;
    public TextView payMethodUpdateView;
    public Button upButton;
    public Button downButton;
    /**
     * First taken from the intent extras, then replaced by the subsId of the parsed detail in
     * showSubsResult. Every request built in this class sends this value.
     */
    public String subsId;
    /**
     * Only read from the intent, and sent as subsToken by queryDetail when not empty.
     */
    public String purchaseToken;
    /**
     * These count polls of checkUpdateResult and showRenewSuccess. Each poll stops at 9, and a
     * retry resets its counter to 0.
     */
    public int updateCheckCount;
    public int renewCheckCount;
    /**
     * bindId of the first pay method, refreshed on every bindDetailView. It is passed to the
     * pay-method manager as boundId and logged as pay_method_id.
     */
    public int payMethodBindId;
    /**
     * Taken in showSubsResult from the same first pay method. onActivityResult compares the
     * returned bindId with it to skip a no-op update.
     */
    public int boundPayMethodId;
    /**
     * Last data handed to showPaymentInfo. retryUpdateCheck and the update retry dialog resend it
     * unchanged.
     */
    public String paymentInfo;
    /**
     * Action codes on the up and down buttons, taken from entries 0 and 1 of actions. With one
     * action only downActionState is set. With zero or more than two actions neither changes, so
     * both keep earlier values.
     */
    public int upActionState;
    public int downActionState;
    /**
     * Set true once the bind page (request 116) returns. While it is true, openUrl keeps polling
     * instead of reopening that page. It is cleared when the user taps the update link again.
     */
    public boolean hasUpdated;
    /**
     * JSON object text for the chosen pay method, taken from the manager result. openUrl reads
     * title and methodId from it, and showPaymentInfo wraps it in a one-element payMethodInfo
     * array.
     */
    public String payMethodInfo;

    /**
     * Cancel reason and free text returned by the cancel page (request 113, result 215). Both are
     * null until then and are sent with the cancel request.
     */
    public String cancelReasonId;
    public String otherReason;
    /**
     * Copies of passwordStatus and fingerprintStatus. pinState 2 together with shouldVerify routes
     * a method change through CertifiedActivity, and fingerState 1 lets fingerVerify stand in for
     * an empty PIN.
     */
    public int pinState;
    public int fingerState;
    /**
     * Taken from the manager result and checked again on return from CertifiedActivity before the
     * update is sent.
     */
    public boolean shouldVerify;

    /**
     * Copy of subsDetail.actions in server order. Indexes 0 and 1 drive the up and down buttons.
     */
    public final ArrayList<StatusInfo> actions = new ArrayList<>();
    /**
     * Confirmation dialog text per action code, rebuilt by each bindDetailView. The ProductSku
     * fields hold dialog parts: skuId the title, skuName the message, skuPicUrl the negative text,
     * skuAttr the positive text, skuDesc the analytics tag and quantity the code itself. A code
     * missing from the map yields null, which showActionDialog ignores.
     */
    public final HashMap<Integer, ProductSku> actionDialogMap = new HashMap<>();


    @Override
    public final int getLayoutId() {
        return R.layout.activity_subscription_detail;
    }

    @Override
    public final void initViews() {
        titleBar = (MutableTitleView) findViewById(R.id.mutable_title_detail);
        iconView = (ImageView) findViewById(R.id.sbu_detail_icon);
        appNameView = (TextView) findViewById(R.id.sbu_detail_app);
        titleView = (TextView) findViewById(R.id.sbu_detail_title);
        summaryView = (TextView) findViewById(R.id.sbu_detail_summery);
        descView = (TextView) findViewById(R.id.sbu_detail_des);
        chargeLayout = (LinearLayout) findViewById(R.id.sbu_detail_charge_layout);
        chargeDateView = (TextView) findViewById(R.id.sbu_detail_charge_date);
        chargePeriodView = (TextView) findViewById(R.id.sbu_detail_charge_per);
        payMethodNameView = (TextView) findViewById(R.id.sbu_detail_pay_method_name);
        payMethodUpdateView = (TextView) findViewById(R.id.sbu_detail_pay_method_update);
        downButton = (Button) findViewById(R.id.sub_detail_bt_down);
        upButton = (Button) findViewById(R.id.sub_detail_bt_up);
    }

    @Override
    public final void initData() {
        // All three clickable views share actionClickListener, which tells them apart by view id.
        titleBar.setOnLeftClickListener(this::onBackClicked);
        titleBar.setTitle(getString(R.string.iap_subscriptions_manager));
        payMethodUpdateView.setOnClickListener(actionClickListener);
        upButton.setOnClickListener(actionClickListener);
        downButton.setOnClickListener(actionClickListener);
    }

    @Override
    public final void initListeners() {
        // Without extras, subsId and purchaseToken keep their initial null values. reserve_data is
        // read but not kept.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            subsId = bundle.getString("subsId");
            purchaseToken = bundle.getString("purchaseToken");
            bundle.getString("reserve_data");
        }
        // When not logged in, a confirm dialog offers to log in. Cancelling closes the screen.
        // Confirming runs checkLogin, whose onStart closes the screen and whose onMessage loads
        // the detail.
        if (AppConfig.Holder.INSTANCE.loggedIn) {
            queryDetail();
        } else {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
            builder.confirmListener = this::onExitConfirm;
            builder.cancelListener = this::onExitDialogClick;
            new ConfirmDialog(this, builder).show();
        }
    }

    /**
     * Loads or reloads the detail. showPostSuccess, showPaySuccess, a paymentResult of 2, a 214
     * page result and a successful login all come here. subsId and purchaseToken are each added
     * only when not empty, and nightMode follows the current theme.
     */
    public final void queryDetail() {
        String id = subsId;
        String token = purchaseToken;
        boolean nightMode = ThemeUtils.isNightMode(this);
        JSONObject params = null;
        try {
            params = PostRequest.buildBaseParams(PaymentUtils.getMainProcessName());
            if (!PaymentUtils.isAnyEmpty(id)) {
                params.put("subsId", id);
            }
            if (!PaymentUtils.isAnyEmpty(token)) {
                params.put("subsToken", token);
            }
            params.put("nightMode", nightMode);
        } catch (JSONException e) {
        }
        ((SubscriptionContract.SubscriptionView) presenter.view).hideLoading();
        PostRequest.postIfReady(params, UrlBuilder.build("sdk/v3/subs/querySubsDetail"), new SubsCallback(presenter));
    }

    @Override
    public final void hideLoading() {
        showLoadingDelayed();
    }

    private void onExitDialogClick(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void onExitConfirm(DialogInterface dialogInterface, int i) {
        AccountManager2.checkLogin(this, new UpdateCallback() {
            @Override
            public final void onStart() {
                finish();
            }

            @Override
            public final void onMessage(String msg) {
                queryDetail();
            }
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public final BasePresenter createPresenter() {
        return new SubscriptionPresenter();
    }

    /**
     * Uses only the first entry of subsList. If the list is empty, the new SubsDetail keeps its
     * defaults but is still stored and rendered. A JSONException partway through is logged, and
     * the fields parsed so far are kept.
     */
    @Override
    public final void showSubsResult(String data) {
        SubsDetail info = new SubsDetail();
        JSONObject jsonObject = JsonUtils.makeJsonObject(data);
        try {
            JSONArray subArray = JsonUtils.optJsonArray(jsonObject, "subsList");
            if (subArray.length() > 0) {
                JSONObject subJson = subArray.getJSONObject(0);
                info.subsId = subJson.optString("subsId");
                info.iconUrl = subJson.optString("iconUrl");
                info.appName = subJson.optString("appName");
                info.title = subJson.optString("title");
                info.stateBrief = subJson.optString("stateBrief");
                info.stateBriefColor = subJson.optString("stateBriefColor");
                info.state = subJson.optInt("state");
                info.currentPeriodIndex = subJson.optInt("currentPeriodIndex");
                info.allowUpdatePaymentMethods = subJson.optBoolean("allowUpdatePaymentMethods");
                info.passwordStatus = subJson.optInt("passwordStatus");
                info.fingerprintStatus = subJson.optInt("fingerprintStatus");
                info.stateDetail = subJson.optString("stateDetail");
                info.nextChargePrice = subJson.optString("nextChargePrice");
                info.nextChargeTime = subJson.optString("nextChargeTime");
                info.showRenewFailHelp = subJson.optInt("showRenewFailHelp") == 1;

                // Each action id becomes a StatusInfo code, with popupDesc as its dialog message.
                // Codes 1 to 7 are handled below, labelled by styleActionButton as pause (1), end
                // pause (2, 5), cancel (3), restore (4, 7) and resubscribe (6).
                JSONArray actionArray = JsonUtils.optJsonArray(subJson, "actions");
                ArrayList<StatusInfo> actionList = new ArrayList<>();
                for (int i = 0; i < actionArray.length(); i++) {
                    JSONObject actionJson = actionArray.getJSONObject(i);
                    StatusInfo statusInfo = new StatusInfo();
                    statusInfo.code = actionJson.optInt("id");
                    statusInfo.message = actionJson.optString("popupDesc");
                    actionList.add(statusInfo);
                }
                info.actions = actionList;

                // Pause periods are stored with period in text and title in url. Cancel reasons
                // are stored with id in title and title in content. Each list is passed whole, as
                // a Serializable, to the pause or cancel page.
                JSONArray pausePeriodArray = JsonUtils.optJsonArray(subJson, "pausePeriods");
                ArrayList<LinkInfo> pausePeriodList = new ArrayList<>();
                for (int i = 0; i < pausePeriodArray.length(); i++) {
                    JSONObject periodJson = pausePeriodArray.getJSONObject(i);
                    LinkInfo linkInfo = new LinkInfo();
                    linkInfo.text = periodJson.optString("period");
                    linkInfo.url = periodJson.optString("title");
                    pausePeriodList.add(linkInfo);
                }
                info.pausePeriods = pausePeriodList;

                JSONArray cancelReasonArray = JsonUtils.optJsonArray(subJson, "cancelReasons");
                ArrayList<Notice> cancelReasonList = new ArrayList<>();
                for (int i = 0; i < cancelReasonArray.length(); i++) {
                    JSONObject reasonJson = cancelReasonArray.getJSONObject(i);
                    Notice reason = new Notice();
                    reason.title = reasonJson.optString("id");
                    reason.content = reasonJson.optString("title");
                    cancelReasonList.add(reason);
                }
                info.cancelReasons = cancelReasonList;

                // Pay methods keep title as label, status as current and bindId as total. Only the
                // first entry is read anywhere in this class.
                JSONArray payMethodArray = JsonUtils.optJsonArray(subJson, "payMethods");
                ArrayList<Progress> payMethodList = new ArrayList<>();
                for (int i = 0; i < payMethodArray.length(); i++) {
                    Progress progress = new Progress();
                    JSONObject methodJson = payMethodArray.getJSONObject(i);
                    progress.label = methodJson.optString("title");
                    progress.current = methodJson.optInt("status");
                    progress.total = methodJson.optInt("bindId");
                    payMethodList.add(progress);
                }
                info.payMethods = payMethodList;
            }
        } catch (JSONException e) {
            LogUtils.logLong("c", StringBuilderUtil.startBuilder("json parseSubscriptionDetail fail ： ").append(e.getMessage()).toString());
        }
        // State is stored before rendering, so click handlers and later polls see the new values.
        subsDetail = info;
        subsId = info.subsId;
        pinState = info.passwordStatus;
        fingerState = info.fingerprintStatus;
        // boundPayMethodId changes only when the list has an entry, so an empty list keeps the
        // previous id.
        List<Progress> payMethods = info.payMethods;
        if (payMethods != null && payMethods.size() > 0) {
            boundPayMethodId = payMethods.get(0).total;
        }
        bindDetailView();
    }

    /**
     * Renders subsDetail, so it must only run after showSubsResult has set it.
     */
    public final void bindDetailView() {
        // Fills the header fields directly from subsDetail. Null or empty strings are passed to
        // the views as they are.
        ImageLoader.loadImage(this, subsDetail.iconUrl, iconView);
        appNameView.setText(subsDetail.appName);
        titleView.setText(subsDetail.title);
        summaryView.setText(subsDetail.stateBrief);
        // stateBriefColor must be in a form Color.parseColor accepts, such as #RRGGBB, or
        // parseColor throws IllegalArgumentException.
        if (!PaymentUtils.isAnyEmpty(subsDetail.stateBriefColor)) {
            summaryView.setTextColor(Color.parseColor(subsDetail.stateBriefColor));
        }
        // When the server sent showRenewFailHelp as 1, a help icon d12 pixels square is drawn at
        // the end of the summary, and tapping the summary opens the feedback page. Otherwise the
        // icon and the listener are both cleared, so a refresh removes them.
        if (subsDetail.showRenewFailHelp) {
            Drawable img = getDrawable(R.drawable.iap_explain_icon);
            int size = getResources().getDimensionPixelSize(R.dimen.d12);
            img.setBounds(0, 0, size, size);
            summaryView.setCompoundDrawables(null, null, img, null);
            summaryView.setOnClickListener(this::onRenewFailHelpClick);
        } else {
            summaryView.setCompoundDrawables(null, null, null, null);
            summaryView.setOnClickListener(null);
            summaryView.setClickable(false);
        }

        // Empty text hides its row. No stateDetail hides the description, and no nextChargeTime
        // hides the whole charge block, price included.
        if (PaymentUtils.isAnyEmpty(subsDetail.stateDetail)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(subsDetail.stateDetail);
            descView.setVisibility(View.VISIBLE);
        }
        if (PaymentUtils.isAnyEmpty(subsDetail.nextChargeTime)) {
            chargeLayout.setVisibility(View.GONE);
        } else {
            chargeLayout.setVisibility(View.VISIBLE);
            chargeDateView.setText(subsDetail.nextChargeTime);
            chargePeriodView.setText(subsDetail.nextChargePrice);
        }

        // Only the first pay method is shown. Status 1 uses normal grey text. Any other status
        // appends the invalid-method suffix in bold red. With no methods, the name view keeps its
        // old text.
        List<Progress> payMethods = subsDetail.payMethods;
        if (payMethods != null && payMethods.size() > 0) {
            Progress progress = payMethods.get(0);
            payMethodBindId = progress.total;
            if (progress.current == 1) {
                payMethodNameView.setText(progress.label);
                payMethodNameView.setTypeface(Typeface.DEFAULT);
                payMethodNameView.setTextColor(getResources().getColor(R.color.color_66000000));
            } else {
                payMethodNameView.setText(progress.label + getString(R.string.iap_subs_method_invalid));
                payMethodNameView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                payMethodNameView.setTextColor(getResources().getColor(R.color.color_F22424));
            }
        }
        // The update link, and its exposure event below, both follow allowUpdatePaymentMethods.
        boolean allowUpdatePaymentMethods = subsDetail.allowUpdatePaymentMethods;
        payMethodUpdateView.setVisibility(allowUpdatePaymentMethods ? View.VISIBLE : View.GONE);

        List<StatusInfo> actionInfos = subsDetail.actions;
        // A null actions list skips this whole block, leaving the buttons, their states and the
        // map as they were.
        if (actionInfos != null) {
            actions.clear();
            actions.addAll(actionInfos);

            ArrayList<StatusInfo> actionList = actions;
            // Cleared first so that codes dropped by the server no longer have a dialog.
            actionDialogMap.clear();
            // Build the confirmation dialog content for each available action
            for (int i = 0; i < actionList.size(); i++) {
                int code = actionList.get(i).code;
                String message = actionList.get(i).message;
                ProductSku productSku = new ProductSku();
                productSku.skuName = PaymentUtils.isAnyEmpty(message) ? "" : message;
                productSku.quantity = code;
                // Code 1 has no branch here, so its entry carries only the message and the code.
                // The up button opens the pause page for it instead of a dialog.
                if (code == 2 || code == 5) {
                    productSku.skuId = getString(R.string.iap_subs_close_pause);
                    productSku.skuPicUrl = getString(R.string.iap_back);
                    productSku.skuAttr = getString(R.string.iap_confirm);
                    productSku.skuDesc = "close_pause";
                } else if (code == 3) {
                    productSku.skuId = getString(R.string.iap_subs_cancel);
                    productSku.skuPicUrl = getString(R.string.iap_subs_keep_subs);
                    productSku.skuAttr = getString(R.string.iap_subs_cancel);
                    productSku.skuDesc = "cancel";
                } else if (code == 4 || code == 7) {
                    productSku.skuId = getString(R.string.iap_subs_recover);
                    productSku.skuPicUrl = getString(R.string.iap_no_thanks);
                    productSku.skuAttr = getString(R.string.iap_subs_recover);
                    productSku.skuDesc = "restore";
                } else if (code == 6) {
                    productSku.skuId = getString(R.string.iap_subs_resub);
                    productSku.skuPicUrl = getString(R.string.iap_no_thanks);
                    productSku.skuAttr = getString(R.string.iap_subs_resub_conf);
                    productSku.skuDesc = "resubscribe";
                }
                // A repeated code overwrites the earlier entry.
                actionDialogMap.put(code, productSku);
            }

            // Example: actions [1, 3] put pause on the up button and cancel on the down button. A
            // single [6] hides the up button and shows resubscribe on the down button.
            if (actions.size() == 1) {
                upButton.setVisibility(View.GONE);
                downButton.setVisibility(View.VISIBLE);
                downActionState = actions.get(0).code;
                styleActionButton(downButton, downActionState);
            } else if (actions.size() == 2) {
                downButton.setVisibility(View.VISIBLE);
                upButton.setVisibility(View.VISIBLE);
                upActionState = actions.get(0).code;
                styleActionButton(upButton, upActionState);
                downActionState = actions.get(1).code;
                styleActionButton(downButton, downActionState);
            }
        }
        // A page view is logged on every render, refreshes included.
        Analytics.trackPageView("subscription_detail", buildEventParams());
        if (allowUpdatePaymentMethods) {
            int payMethodId = payMethodBindId;
            JSONObject eventParams = buildEventParams();
            try {
                eventParams.put("item_type", "update_button");
                eventParams.put("pay_method_id", payMethodId);
            } catch (JSONException ignored) {
            }
            Analytics.trackExpose("subscription_detail", eventParams);
        }
    }

    /**
     * Request code -1 is negative, so Android delivers no result from this launch to
     * onActivityResult.
     */
    private void onRenewFailHelpClick(View view) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "getApps");
        bundle.putString("interval", "renew_fail");
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, -1);
        Analytics.trackEntryClick(activity, "subscription_detail", "entrance_click");
    }

    /**
     * States 1 and 3 get grey buttons with dark text. States 2, 4, 5, 6 and 7 get green buttons
     * with white text. State 5 shares the label of 2, and state 7 shares the label of 4.
     */
    public final void styleActionButton(Button button, int actionState) {
        String text = "";
        int background = 0;
        int textColor = 0;
        if (actionState == 1) {
            text = getString(R.string.iap_subs_pause);
            textColor = R.color.color_CC000000;
            background = R.drawable.gray_btn_bg;
        } else if (actionState == 2 || actionState == 5) {
            text = getString(R.string.iap_subs_close_pause);
            textColor = R.color.color_FFFFFF;
            background = R.drawable.green_btn_bg;
        } else if (actionState == 3) {
            text = getString(R.string.iap_subs_cancel);
            textColor = R.color.color_CC000000;
            background = R.drawable.gray_btn_bg;
        } else if (actionState == 4 || actionState == 7) {
            text = getString(R.string.iap_subs_recover);
            textColor = R.color.color_FFFFFF;
            background = R.drawable.green_btn_bg;
        } else if (actionState == 6) {
            text = getString(R.string.iap_subs_resub);
            textColor = R.color.color_FFFFFF;
            background = R.drawable.green_btn_bg;
        }
        button.setText(text);
        button.setTextColor(getResources().getColor(textColor));
        button.setBackground(getDrawable(background));
    }


    @Override
    public final void showError(int errorCode, String errorInfo) {
        showGotItError(errorInfo);
    }

    /**
     * Error 100006 offers to retry the renewal. No thanks does nothing, and confirm runs
     * onRenewRetryConfirm. Every other code shows a plain got-it message.
     */
    @Override
    public final void showCallbackError(int errorCode, String errorInfo) {
        if (errorCode == 100006) {
            showAlertDialogWithOption(errorInfo, getString(R.string.iap_no_thanks), getString(R.string.iap_confirm), false,
                    (dialogInterface, i) -> {
                    },
                    this::onRenewRetryConfirm)
                    .show();
            return;
        }
        showGotItError(errorInfo);
    }

    /**
     * Reloads the detail so the page shows the new state.
     */
    @Override
    public final void showPostSuccess() {
        queryDetail();
    }

    /**
     * With no URL, or once the bind page has already returned, this counts one more update check
     * and runs showPaymentInfo again after 2 seconds. Otherwise it opens the bind page as request
     * 116 with the URL, plus the title and methodId read from payMethodInfo. A missing or
     * unparsable payMethodInfo gives an empty title and id 0.
     */
    @Override
    public final void openUrl(String data) {
        if (PaymentUtils.isAnyEmpty(data) || hasUpdated) {
            updateCheckCount += 1;
            handler.postDelayed(this::retryUpdateCheck, 2000L);
        } else {
            String bindTitle;
            if (!PaymentUtils.isAnyEmpty(payMethodInfo)) {
                try {
                    bindTitle = new JSONObject(payMethodInfo).optString("title");
                } catch (JSONException e) {
                    bindTitle = "";
                }
            } else {
                bindTitle = "";
            }
            int methodId;
            if (!PaymentUtils.isAnyEmpty(payMethodInfo)) {
                try {
                    methodId = new JSONObject(payMethodInfo).optInt("methodId");
                } catch (JSONException e) {
                    methodId = 0;
                }
            } else {
                methodId = 0;
            }
            Navigator.startPage(this, 5, 116, BindParams.create(data, "bind", bindTitle, methodId));
        }
    }

    /**
     * Shows the same retry dialog as an exhausted update check.
     */
    @Override
    public final void showUnknownError() {
        showRetryError(getString(R.string.bind_state_unknown));
    }

    /**
     * Reloads the detail.
     */
    @Override
    public final void showPaySuccess() {
        queryDetail();
    }

    /**
     * Requires subsDetail, because it reads currentPeriodIndex. The result arrives in
     * showDialog.
     */
    @Override
    public final void showRenewSuccess() {
        // showLoading runs on every poll, not just the first.
        showLoading();
        String id = subsId;
        int periodIndex = subsDetail.currentPeriodIndex;
        JSONObject params = null;
        try {
            params = PostRequest.buildBaseParams(PaymentUtils.getMainProcessName());
            params.put("subsId", id);
            params.put("periodIndex", periodIndex);
        } catch (JSONException e) {
        }
        PostRequest.postIfReady(params, UrlBuilder.build("sdk/v3/subs/showRenewSuccess"), new SubsRenewCallback(presenter));
    }

    /**
     * paymentResult 0 means still pending, 1 means failed with errorMsg, and 2 means done. Other
     * values are ignored, and unparsable data is only logged. Trace: the action or retry path sets
     * renewCheckCount to 0. Pending replies at counts 0 to 8 each re-poll, so the pending reply
     * after the ninth re-poll, about 18 seconds of waits later, shows the unknown-state dialog.
     */
    @Override
    public final void showDialog(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int paymentResult = jsonObject.optInt("paymentResult");
            if (paymentResult == 0) {
                // Result still pending: poll again, at most 9 times
                if (renewCheckCount < 9) {
                    renewCheckCount += 1;
                    handler.postDelayed(this::showRenewSuccess, 2000L);
                } else {
                    dismissLoading();
                    showPaymentUnknownDialog(getString(R.string.payment_state_unknown));
                }
            } else if (paymentResult == 1) {
                dismissLoading();
                showGotItError(jsonObject.optString("errorMsg"));
            } else if (paymentResult == 2) {
                // Success reloads the detail so the new state and buttons appear.
                dismissLoading();
                queryDetail();
            }
        } catch (JSONException e) {
            LogUtils.logLong(tag, "showRenewSuccess parse fail");
        }
    }

    /**
     * Keeps data so retries can resend it. updateCheckCount is raised in openUrl, not here.
     * At 9 checks the user is offered a retry instead.
     */
    @Override
    public final void showPaymentInfo(String data) {
        paymentInfo = data;
        // Trace: the first check goes out at count 0. Each openUrl poll raises the count and
        // re-enters here after 2 seconds, so counts 1 to 8 post again, and reaching 9 shows the
        // retry dialog, after 9 checks in all.
        if (updateCheckCount >= 9) {
            showRetryError(getString(R.string.bind_state_unknown));
        } else {
            String id = subsId;
            String methodInfo = payMethodInfo;
            JSONObject params = null;
            try {
                params = PostRequest.buildBaseParams(PaymentUtils.getMainProcessName());
                params.put("subsId", id);
                params.put("orderId", SubscriptionPresenter.lastOrderId);
                // orderId comes from the presenter's static lastOrderId. A malformed payMethodInfo
                // throws JSONException here, and the exception is caught, so params then lacks
                // payMethodInfo and paymentInfo.
                params.put("payMethodInfo", new JSONArray().put(new JSONObject(methodInfo)));
                params.put("paymentInfo", JsonUtils.makeJsonObject(data));
            } catch (JSONException e) {
            }
            PostRequest.postIfReady(params, UrlBuilder.build("sdk/v3/subs/checkUpdateResult"), new SubsDialogCallback(presenter));
        }
    }

    public final void onLoadComplete() {
        dismissLoading();
    }

    /**
     * The confirm listener restarts renewal polling from a zero count. The view-click listener
     * only dismisses the alert.
     */
    public final void showPaymentUnknownDialog(String message) {
        showAlertDialog(message, "", getString(R.string.iap_retry),
                this::onRetryRenewConfirm, this::onRetryRenewClick)
                .show();
    }

    private void onRetryRenewClick(View view) {
        dismissAlertDialog();
    }

    private void onRetryRenewConfirm(DialogInterface dialogInterface, int i) {
        renewCheckCount = 0;
        showRenewSuccess();
    }

    /**
     * Reached when the update check gives up, or for an unknown bind state. Loading is dismissed
     * before the dialog opens.
     */
    public final void showRetryError(String message) {
        dismissLoading();
        showAlertDialog(message, "", getString(R.string.iap_retry),
                this::onUpdateRetryConfirm, this::onRetryStateClick)
                .show();
    }

    /**
     * Resets the count so that a fresh run of 9 checks starts, then resends the stored
     * paymentInfo.
     */
    private void onUpdateRetryConfirm(DialogInterface dialogInterface, int i) {
        updateCheckCount = 0;
        showLoading();
        showPaymentInfo(paymentInfo);
    }

    /**
     * Checks for null because it reads currentPeriodIndex. It passes true as the third argument,
     * where the action dialog passes false.
     */
    private void onRenewRetryConfirm(DialogInterface dialogInterface, int i) {
        SubsDetail subsDetail = this.subsDetail;
        if (subsDetail == null) {
            return;
        }
        renewCheckCount = 0;
        presenter.renewSubscription(subsId, subsDetail.currentPeriodIndex, true);
    }

    private void onRetryStateClick(View view) {
        dismissAlertDialog();
    }

    /**
     * Single-button alert showing the message. It has no confirm listener, and its view-click
     * listener just dismisses it.
     */
    public final void showGotItError(String message) {
        showAlertDialog(message, "", this.getString(R.string.iap_got_it),
                null,
                this::onGotItClick)
                .show();
    }

    private void onGotItClick(View view) {
        dismissAlertDialog();
    }

    /**
     * Entry point for the delayed poll and for the return from the bind page. It resends the
     * stored paymentInfo.
     */
    private void retryUpdateCheck() {
        showPaymentInfo(paymentInfo);
    }

    /**
     * Opens the action page (page 18, request 113) with action 3, the state and the cancel
     * reasons. A 215 result brings the chosen reason back and opens the cancel confirmation. The
     * cast works because showSubsResult builds cancelReasons as an ArrayList.
     */
    public final void gotoCancelSubscription() {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 3);
        bundle.putString("subsId", subsId);
        bundle.putInt("state", subsDetail.state);
        bundle.putSerializable("cancelReasons", (Serializable) subsDetail.cancelReasons);
        Navigator.startPage(this, 18, 113, bundle);
        trackSubsAction("cancel", "");
    }

    /**
     * Returns at once for a null entry, such as a code absent from actionDialogMap. The negative
     * button uses NoOpClickListener. The positive button runs onActionDialogClick with this entry.
     */
    public final void showActionDialog(ProductSku productSku) {
        if(productSku == null){
            return;
        }
        View actionContent = getLayoutInflater().inflate(R.layout.alert_dialog_view_sub, null);
        String title = productSku.skuId;
        String desc = productSku.skuName;
        String negative = productSku.skuPicUrl;
        String positive = productSku.skuAttr;
        NoOpClickListener negativeListener = new NoOpClickListener();
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            onActionDialogClick(productSku, dialog, which);
        };
        CustomDialog.CustomDialogParams params = new CustomDialog.CustomDialogParams();
                params.title = title;
                params.message = desc;
                params.negativeText = negative;
                params.negativeListener = negativeListener;
                params.positiveText = positive;
                params.positiveListener = positiveListener;
                params.customView = actionContent;
        CustomDialog actionDialog = new CustomDialog(this);
        actionDialog.params = params;
        // Kept in the inherited alertDialog field, the same field the other alerts here share.
        alertDialog = actionDialog;
        actionDialog.show();
        // Each showing logs an exposure tagged with skuDesc, for example cancel or restore.
        String cashierCardType = productSku.skuDesc;
        JSONObject eventParams = buildEventParams();
        try {
            eventParams.put("cashier_card_type", cashierCardType);
        } catch (JSONException e) {
        }
        Analytics.trackExpose("subscription_detail", eventParams);
    }

    /**
     * Dispatches on the code kept in quantity. 3 cancels with the stored reason, 2 unpauses and 4
     * uncancels. 5 and 6 start a renewal, and 7 opens PaymentActivity to resubscribe (request
     * 115). A continue click is logged for every code, including codes with no branch.
     */
    private void onActionDialogClick(ProductSku productSku, DialogInterface dialog, int which) {
        int quantity = productSku.quantity;
        JSONObject params = null;
        // reasonId and otherReason stay null unless the cancel page returned them, and org.json
        // put removes a key whose value is null.
        if (quantity == 3) {
            String id = subsId;
            String reasonId = cancelReasonId;
            String reasonText = otherReason;
            try {
                params = PostRequest.buildBaseParams(PaymentUtils.getMainProcessName());
                params.put("subsId", id);
                params.put("reasonId", reasonId);
                params.put("otherReason", reasonText);
            } catch (JSONException e) {
            }
            presenter.postSubsRequest(params, "sdk/v3/subs/cancel");
        } else if (quantity == 2) {
            String id = subsId;
            try {
                params = PostRequest.buildBaseParams(PaymentUtils.getMainProcessName());
                params.put("subsId", id);
            } catch (JSONException e) {
            }
            presenter.postSubsRequest(params, "sdk/v3/subs/unpause");
        } else if (quantity == 4) {
            String id = subsId;
            try {
                params = PostRequest.buildBaseParams(PaymentUtils.getMainProcessName());
                params.put("subsId", id);
            } catch (JSONException e) {
            }
            presenter.postSubsRequest(params, "sdk/v3/subs/uncancel");
        } else if (quantity == 6 || quantity == 5) {
            // Zeroed so that the renewal poll in showDialog gets its full 9 retries.
            renewCheckCount = 0;
            presenter.renewSubscription(subsId, subsDetail.currentPeriodIndex, false);
        } else if (quantity == 7) {
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.putExtra("reSubscribe", true);
            intent.putExtra("subsId", subsId);
            // A 216 result from this launch is passed up, and this screen closes.
            startActivityForResult(intent, 115);
        }
        trackSubsAction("continue", productSku.skuDesc);
    }

    /**
     * Builds a new object on each call so callers can add keys to it. It holds sub_id and status
     * only when subsDetail is set, and is empty otherwise.
     */
    public final JSONObject buildEventParams() {
        JSONObject data = new JSONObject();
        SubsDetail subsDetail = this.subsDetail;
        if (subsDetail != null) {
            try {
                data.put("sub_id", subsDetail.subsId);
                data.put("status", this.subsDetail.state);
                return data;
            } catch (JSONException ignored) {
                String logTag = Constants2.TAG;
                return data;
            }
        }
        return data;
    }

    /**
     * cashier_card_type is added only when not empty, so button taps pass an empty string to leave
     * it out.
     */
    public final void trackSubsAction(String actionItem, String cashierCardType) {
        JSONObject eventParams = buildEventParams();
        try {
            eventParams.put("item_type", actionItem);
            if (!PaymentUtils.isAnyEmpty(cashierCardType))
                eventParams.put("cashier_card_type", cashierCardType);
        } catch (JSONException ignored) {
        }
        Analytics.trackClick("subscription_detail", eventParams);
    }

    /**
     * For the update link, clears hasUpdated and the check count so the coming update flow starts
     * fresh. It then opens the pay-method manager as request 112 with the current bindId.
     */
    public final ClickListener actionClickListener = new ClickListener() {
        @Override
        public final void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.sbu_detail_pay_method_update) {
                hasUpdated = false;
                updateCheckCount = 0;
                Intent intent = new Intent(SubscriptionDetailActivity.this.activity, PayMethodManagerActivity.class);
                Bundle args = new Bundle();
                args.putBoolean("subsUpdate", true);
                args.putInt("boundId", payMethodBindId);
                args.putString("subsId", subsId);
                args.putString("flag", "getApps");
                intent.putExtras(args);
                SubscriptionDetailActivity.this.activity.startActivityForResult(intent, 112);
                int payMethodId = payMethodBindId;
                JSONObject eventParams = buildEventParams();
                try {
                    eventParams.put("item_type", "update_button");
                    eventParams.put("pay_method_id", payMethodId);
                } catch (JSONException ignored) {
                }
                Analytics.trackClick("subscription_detail", eventParams);
            } else if (id == R.id.sub_detail_bt_up) {
                if (upActionState == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("action", 1);
                    bundle.putString("subsId", subsId);
                    bundle.putInt("state", subsDetail.state);
                    bundle.putSerializable("pausePeriods", (Serializable) subsDetail.pausePeriods);
                    Navigator.startPage(SubscriptionDetailActivity.this, 18, 113, bundle);
                    trackSubsAction("pause", "");
                } else if (upActionState == 3) {
                    gotoCancelSubscription();
                }
            } else if (id == R.id.sub_detail_bt_down) {
                // The down button sends cancel to the cancel page and shows the mapped
                // confirmation dialog for every other code. Code 2 also logs a resume click first.
                if (downActionState == 3) {
                    gotoCancelSubscription();
                } else {
                    if (downActionState == 2) {
                        trackSubsAction("resume", "");
                    }
                    showActionDialog(actionDialogMap.get(downActionState));
                }
            }
        }
    };

    /**
     * Request codes used here: 112 pay-method manager, 113 pause or cancel page, 115 resubscribe
     * payment, 116 bind page, 117 verification.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112) {
            // Result 213 means a method was picked. The ids are compared as strings, so
            // boundPayMethodId 42 against a bindId of "42" counts as equal, and nothing happens. A
            // different method is updated at once with an empty password, unless verification is
            // required and pinState is 2, in which case CertifiedActivity runs first.
            if (resultCode == 213) {
                String bindId = data.getStringExtra("bindId");
                if (!TextUtils.equals(bindId, String.valueOf(boundPayMethodId))) {
                    payMethodInfo = data.getStringExtra("payMethodInfo");
                    shouldVerify = data.getBooleanExtra("shouldVerify", false);
                    if (!shouldVerify || pinState != 2) {
                        presenter.updatePaymentMethods(subsId, payMethodInfo, "");
                        return;
                    }
                    Intent intent = new Intent(SubscriptionDetailActivity.this, CertifiedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("pkgName", PaymentUtils.getMainProcessName());
                    bundle.putString("userId", AppConfig.Holder.INSTANCE.userId);
                    bundle.putInt("pinState", pinState);
                    bundle.putInt("fingerState", fingerState);
                    bundle.putInt("source", 203);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 117);
                }
            }
        } else if (requestCode == 113) {
            // 214 reloads the detail. 215 carries the cancel reason and reopens the confirmation
            // for code 3, and nothing happens if data is null.
            if (resultCode == 214) {
                queryDetail();
            } else if (resultCode == 215) {
                if (data != null) {
                    cancelReasonId = data.getStringExtra("reasonId");
                    otherReason = data.getStringExtra("otherReason");
                    showActionDialog(actionDialogMap.get(3));
                }
            }
        } else if (requestCode == 115) {
            if (resultCode == 216) {
                setResult(216);
                finish();
            }
        } else if (requestCode == 116) {
            // Any result from the bind page marks the method as bound and starts a fresh check
            // run.
            hasUpdated = true;
            updateCheckCount = 0;
            retryUpdateCheck();
        } else if (requestCode == 117) {
            // 205 means verified. The PIN is used when present. With an empty PIN, fingerState 1
            // sends fingerVerify, and any other state sends an empty string. Example: an empty
            // pinCode with fingerState 1 sends fingerVerify as the password.
            if (resultCode == 205) {
                String psw = null;
                if (shouldVerify && pinState == 2 && data != null) {
                    String pswStr = data.getStringExtra("pinCode");
                    String fingerStr = fingerState == 1 ? "fingerVerify" : "";
                    psw = PaymentUtils.isAnyEmpty(pswStr) ? fingerStr : pswStr;
                    presenter.updatePaymentMethods(subsId, payMethodInfo, psw);
                }
            }
        } else if (requestCode == 111) {
            // -1 is Activity.RESULT_OK, and any other result closes this screen.
            if (resultCode != -1) {
                finish();
            }
        }
    }
}

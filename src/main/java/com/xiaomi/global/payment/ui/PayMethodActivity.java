/*
 * Lets the user pick a bound payment method or add an unbound one, then returns the choice to the
 * caller. It runs in two modes. With the subsUpdate extra set, it loads its list through the
 * presenter and finishes with result 213 and a JSON summary. Otherwise it reads a PayInfo from the
 * extras and finishes with result 203. Clicking an unbound method stores its dispatch, id, channel
 * and name in fields, which the bundle builder, submit, upgrade and bind-check requests later
 * read. Presenter callbacks then poll the bind result every two seconds until the server answers
 * or ten checks have run.
 */
package com.xiaomi.global.payment.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.bean.CardPayMethod;
import com.xiaomi.global.payment.bean.PayInfo;
import com.xiaomi.global.payment.bean.PayMethod;
import com.xiaomi.global.payment.bean.PayMethodItem;
import com.xiaomi.global.payment.components.FadingScrollView;
import com.xiaomi.global.payment.components.ListViewOfScroll;
import com.xiaomi.global.payment.components.TitleBar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import adapter.PayMethodAdapter;
import contract.PayMethodContract;
import helper.AccountManager;
import helper.PaymentHelper;
import params.ParamsFactory;
import presenter.PayMethodPresenter;
import track.Tracker;
import utils.DeviceUtils;
import utils.LogUtils;
import utils.NavigationUtils;
import utils.StringUtils;
import utils.ViewUtils;

public class PayMethodActivity extends PresenterActivity<PayMethodContract.PayMethodView, PayMethodPresenter>
        implements PayMethodContract.PayMethodView {
    private TitleBar titleBar;
    private FadingScrollView fadeScrollView;
    private TextView accountText;

    private ListViewOfScroll bindList;
    private View bindNoContentLayout;
    private TextView bindNoContentTitle;
    private TextView bindNoContentDes;
    private ListViewOfScroll unbindList;

    private List<PayMethod> bindPayMethods;
    private List<PayMethodItem> unbindPayMethods;
    private PayInfo payInfo;

    /**
     * Dispatch, id, channel and name are filled by the click handlers and reused by every later
     * request and bundle, so each flow must set them before calling buildBindBundle,
     * submitPayMethod, upgradePayMethod or checkBindResult.
     */
    private int payMethodDispatch;
    private int payMethodId;
    private int channelId;
    /**
     * Defaults to empty so the dispatch-4 check sends the user straight to submit when no card
     * number came with the PayInfo, as in subsUpdate mode.
     */
    private String cardNo = "";

    private String payMethodName;
    private String packageName;
    private String priceRegion;
    private String transNo;
    private String userId;
    /**
     * Counts bind-result checks; checkBindResult gives up once it passes 9.
     */
    private int bindRetryIndex;
    /**
     * Once true, a non-empty bind result no longer reopens the bind page and only triggers another
     * delayed check.
     */
    private boolean bindRetried;
    private boolean belongSubs;
    private boolean subsUpdate;
    private int boundId;
    /**
     * Set only when a bound method with dispatch 99 starts the token flow, so result 110 then
     * upgrades instead of submitting.
     */
    private boolean upgrading;
    /**
     * Set after a successful token flow. Nothing in this class resets it, so every later request
     * carries verify info and shows the loading dialog.
     */
    private boolean needVerify;

    @Override
    public void initData() {
        // setAccount writes into titleBar and accountText, so it relies on initViews having
        // already run.
        setAccount();
        Bundle extras = getIntent().getExtras();
        subsUpdate = extras.getBoolean("subsUpdate");
        if (subsUpdate) {
            // In subsUpdate mode belongSubs is always true, so bound methods without subscription
            // support ignore clicks.
            belongSubs = subsUpdate;
            boundId = extras.getInt("boundId");
            packageName = StringUtils.getPackageName();
            priceRegion = DeviceUtils.getRegion();
            // The list comes back asynchronously through onPayInfoLoaded, which stores the PayInfo
            // and calls refreshPayMethods; userId stays null in this mode.
            loadPayMethods();
        } else {
            belongSubs = extras.getBoolean("belongSubs");
            packageName = extras.getString("packageName");
            payInfo = (PayInfo) extras.getSerializable("payInfo");
            // Without a PayInfo the lists stay empty and no page view is tracked.
            if (payInfo == null) {
                return;
            }
            priceRegion = payInfo.getPriceRegion();
            cardNo = payInfo.getCardNo();
            userId = extras.getString("userId");
            refreshPayMethods();
            Tracker.trackPageView(this, "payment_method_list", startTime);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_method;
    }

    @Override
    public void initViews() {
        initRootLayout(R.id.payMethod_ll_layout);
        titleBar = findViewById(R.id.title_bar);
        accountText = findViewById(R.id.pay_method_account);
        bindList = findViewById(R.id.bind_list);
        unbindList = findViewById(R.id.unbind_list);
        fadeScrollView = findViewById(R.id.fade_scroll);
        bindNoContentLayout = findViewById(R.id.bind_no_content);
        bindNoContentTitle = bindNoContentLayout.findViewById(R.id.no_con_title);
        bindNoContentDes = bindNoContentLayout.findViewById(R.id.no_con_des);
    }

    @Override
    public void setListeners() {
        // The title bar's back button only finishes, with no result set, unlike onBack.
        titleBar.setOnLeftClickListener(this::onBackClick);
        bindList.setOnItemClickListener((parent, view, position, id) -> onBindItemClick(parent, view, position, id));
        unbindList.setOnItemClickListener((parent, view, position, id) -> onUnbindItemClick(parent, view, position, id));
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onBack() {
        // In subsUpdate mode a back event reloads the list instead of leaving; otherwise it
        // returns result 203 with backFlag "bind".
        if (subsUpdate) {
            loadPayMethods();
        } else {
            finishWithResult(new Intent().putExtra("backFlag", "bind"));
        }
    }

    private void loadPayMethods() {
        presenter.loadPayMethods(StringUtils.getPackageName());
    }

    /**
     * account title的处理
     */
    private void setAccount() {
        String account = getResources().getString(R.string.login_account, AccountManager.getInstance().getAccountName());
        accountText.setText(account);
        titleBar.setTitle(getResources().getString(R.string.iap_payment_method));
        // Landscape keeps the title bar fully opaque, while portrait lets the scroll view fade it
        // in as the account line scrolls away.
        if (ViewUtils.isLandscape(this)) {
            titleBar.getLlView().setAlpha(1);
        } else {
            fadeScrollView.setFadingView(titleBar.getLlView());
            fadeScrollView.setFadingHeightView(accountText);
            titleBar.setAccount(account);
        }
    }

    private void onBindItemClick(AdapterView<?> parent, View view, int position, long id) {
        PayMethod payMethod = bindPayMethods.get(position);
        // Bind id is the default value sent back; for cards it is replaced by the numeric card id
        // when that parses.
        int paymentId = payMethod.getBindId();

        // In a subscription context, methods that cannot be used for subscriptions are ignored.
        if ((belongSubs || subsUpdate) && !payMethod.isSupportSubs()) {
            return;
        }

        // Upgrade and expired-token methods go to the rebind flow; otherwise only status 0 is
        // selectable and any other status does nothing.
        if (payMethod.isUpgrade() || payMethod.isTokenExpire()) {
            handleBindMethod(parent.getContext(), payMethod);
        } else if (payMethod.getStatus() == 0) {
            if (payMethod.getPayMethodId() == 1) {
                CardPayMethod cardPayMethod = (CardPayMethod) payMethod;
                try {
                    // A card id such as "123" replaces the bind id; a non-numeric id is logged and
                    // the bind id is kept.
                    paymentId = Integer.parseInt(cardPayMethod.getCardId());
                } catch (Exception e) {
                    LogUtils.debug(tag, "parseInt cardId fail.e = " + e.getMessage());
                }
                // Expired cards are not selectable.
                if (cardPayMethod.getExpireState() == 1) { //expire
                    return;
                }
            }
            Tracker.trackPayMethodClick(this, "payment_method_list", "payment", payMethod.getPayMethodId(), true);

            Intent backIntent = new Intent();
            backIntent.putExtra("backFlag", "choose");
            // The list position tells the caller which bound method was chosen.
            backIntent.putExtra("position", position);
            if (subsUpdate) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bindId", paymentId);
                    String title = payMethod.getPayMethodName();
                    if (payMethod.getPayMethodDispatch() == 2) {
                        CardPayMethod cardPayMethod = (CardPayMethod) payMethod;
                        String cardNo = cardPayMethod.getCardNo();
                        if (!(StringUtils.isEmpty(cardNo))) {
                            // For a card number "...1234" with name "Card", the title becomes
                            // "Card - 1234".
                            title = cardPayMethod.getCardName() + " - " + cardNo.substring(cardNo.length() - 4);
                        }
                    }
                    jsonObject.put("title", title);
                    jsonObject.put("methodId", payMethod.getPayMethodId());
                    backIntent.putExtra("bindId", paymentId);
                } catch (JSONException e) {
                    LogUtils.debug(tag, "for subs detail.e = " + e.getMessage());
                }
                backIntent.putExtra("payMethodInfo", jsonObject.toString());
                backIntent.putExtra("shouldVerify", payMethod.shouldVerify());
                // Subscription mode reports 213 with the JSON summary and a verify flag, while the
                // normal path below reports 203.
                setResult(213, backIntent);
                finish();
            } else {
                finishWithResult(backIntent);
            }
        }
    }

    private void onUnbindItemClick(AdapterView<?> parent, View view, int position, long id) {
        PayMethodItem payMethod = unbindPayMethods.get(position);
        payMethodDispatch = payMethod.getPayMethodDispatch();
        payMethodId = payMethod.getPayMethodId();
        channelId = payMethod.getChannelId();
        payMethodName = payMethod.getPayMethodName();
        Tracker.trackPayMethodClick(this, "payment_method_list", "payment", payMethodId, false);
        switch (payMethodDispatch) {
            case 2:
            case 3:
            case 6:
                // These dispatches all reach the else branch of handleBindMethod and open page 3
                // for result 105.
                handleBindMethod(parent.getContext(), payMethod);
                break;
            case 1:
            case 4:
                if ((payMethodDispatch == 4) && !StringUtils.isEmpty(cardNo)) {
                    // Dispatch 4 with a known card number first opens page 8 for result 101; the
                    // 208 reply then submits.
                    NavigationUtils.openPage(parent.getContext(), 8, 101, buildBindBundle());
                } else { //直接提交更新
                    submitPayMethod();
                }
                break;
            case 99:
                // Unlike the 99 path in handleBindMethod, upgrading stays false here, so a
                // successful result 110 submits rather than upgrades.
                startUpgradeBind(payMethod.getUpgradeToken());
                break;
            default:
                break;
        }
    }

    private void handleBindMethod(Context context, PayMethod payMethod) {
        payMethodDispatch = payMethod.getPayMethodDispatch();
        payMethodId = payMethod.getPayMethodId();
        channelId = payMethod.getChannelId();
        payMethodName = payMethod.getPayMethodName();
        // Dispatch 1 upgrades in place, 99 needs a new token first, and every other dispatch opens
        // the bind page.
        if (payMethodDispatch == 1) {
            upgradePayMethod();
        } else if (payMethodDispatch == 99) {
            upgrading = true;
            startUpgradeBind(payMethod.getUpgradeToken());
        } else {
            Bundle bundle = buildBindBundle();
            bundle.putInt("payMethodDispatch", payMethodDispatch);
            bundle.putString("upgradePhoneNo", payMethod.getUpgradePhoneNo());
            bundle.putBoolean("upgrade", payMethod.isUpgrade());
            boolean tokenExpire = payMethod.isTokenExpire();
            bundle.putBoolean("tokenExpire", tokenExpire);
            // For an expired card token the page also receives the card's number, logo, expiry and
            // id.
            if (payMethodId == 1 && tokenExpire) { //card
                CardPayMethod cardPayMethod = (CardPayMethod) payMethod;
                bundle.putString("upgradeCardNo", cardPayMethod.getCardNo());
                bundle.putString("upgradeCardLogo", cardPayMethod.getCardLogo());
                bundle.putString("upgradeCardExpireDate", cardPayMethod.getExpireDate());
                bundle.putString("upgradeCardCardId", cardPayMethod.getCardId());
            }
            NavigationUtils.openPage(context, 3, 105, bundle);
        }
    }

    private Bundle buildBindBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putString("userId", userId);
        bundle.putInt("payMethodId", payMethodId);
        bundle.putInt("channelId", channelId);
        bundle.putString("payMethodName", payMethodName);
        bundle.putString("priceRegion", priceRegion);
        return bundle;
    }

    private void startUpgradeBind(String upgradeToken) {
        // The token is cleared before launching, so the 110 handler proceeds only if the bind flow
        // stores a new one, never on a leftover token.
        AccountManager.getInstance().setToken("");
        startBindActivity(upgradeToken, 110);
    }

    private void startBindActivity(String token, int requestCode) {
        // Request code 110 comes from startUpgradeBind, and 103 comes from onBindResult.
        NavigationUtils.openForResult(this, requestCode,
                PaymentHelper.buildBindIntent(token, "bind", payMethodName, payMethodId));
    }

    private void refreshPayMethods() {
        // Without method info nothing is shown.
        if (payInfo.getPayMethodInfo()==null){
            return;
        }
        bindPayMethods = payInfo.getPayMethodInfo().getBindInfo().getPayMethods();
        if (bindPayMethods != null && bindPayMethods.size() > 0) {
            bindNoContentLayout.setVisibility(View.GONE);
            bindList.setVisibility(View.VISIBLE);
            PayMethodAdapter bindAdapter = new PayMethodAdapter(this, bindPayMethods, 1, belongSubs);
            if (subsUpdate) {
                bindAdapter.setBoundId(boundId);
            }
            bindList.setAdapter(bindAdapter);
        } else {
            bindList.setVisibility(View.GONE);
            bindNoContentLayout.setVisibility(View.VISIBLE);
            bindNoContentTitle.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bindNoContentDes.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.d12);
            bindNoContentDes.setLayoutParams(layoutParams);
            bindNoContentDes.setText(getResources().getString(R.string.no_add_payment));
        }
        unbindPayMethods = payInfo.getPayMethodInfo().getUnbindPayMethods();
        // The adapter type is 1 for the bound list and 2 for the unbound list.
        PayMethodAdapter unbindAdapter = new PayMethodAdapter(this, unbindPayMethods, 2, belongSubs);
        if (subsUpdate) {
            unbindAdapter.setBoundId(boundId);
        }
        unbindList.setAdapter(unbindAdapter);
        hideLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished bind page either reloads the list in subscription mode or passes its data
        // straight back as this activity's 203 result.
        if (requestCode == 105 && resultCode == 203 && data != null) {
            if (subsUpdate) {
                loadPayMethods();
            } else {
                finishWithResult(data);
            }
        } else if (requestCode == 103) {
            // Result 207 ends the wait. Any other return from the bind page starts polling with
            // bindRetried set, so a second token cannot reopen the page.
            if (resultCode == 207) {
                hideLoading();
            } else {
                bindRetried = true;
                bindRetryIndex = 0;
                checkBindResult();
            }
        } else if (requestCode == 101 && resultCode == 208) {
            // The tax details were taken (page 8), so the method is submitted as for dispatch 1.
            submitPayMethod();
        } else if (requestCode == 110) {
            // If the flow left no token, nothing happens and the screen stays as it was.
            if (!StringUtils.isEmpty(AccountManager.getInstance().getToken())) {
                needVerify = true;
                if (upgrading) {
                    upgrading = false;
                    upgradePayMethod();
                } else {
                    submitPayMethod();
                }
            }
        }
    }

    private void submitPayMethod() {
        JSONObject jsonObject = null;
        try {
            // Payload: base params, priceRegion, and paymentInfo with id, channel, dispatch as
            // pageSkipType, browser info, and verify info once needVerify is set.
            jsonObject = ParamsFactory.createBaseParams(packageName);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("payMethodId", payMethodId);
            jsonObject2.put("channelId", channelId);
            jsonObject2.put("pageSkipType", payMethodDispatch);
            jsonObject2.put("browserInfo", DeviceUtils.getBrowserInfo(this));
            if (needVerify) {
                PaymentHelper.addVerifyInfo(jsonObject2);
            }
            jsonObject.put("priceRegion", priceRegion);
            jsonObject.put("paymentInfo", jsonObject2);
        } catch (JSONException e) {
        }
        showLoading();
        presenter.submitPayMethod(jsonObject);
    }

    @Override
    public void showLoading() {
        // After verification a blocking dialog is used, and before it an in-page loading view.
        if (needVerify) {
            showLoadingDialog();
        } else {
            showLoadingView();
        }
    }

    private void upgradePayMethod() {
        LogUtils.debug(tag, "upgradePayMethod");
        JSONObject jsonObject = null;
        try {
            // Same payload as submitPayMethod; only the presenter call differs.
            jsonObject = ParamsFactory.createBaseParams(packageName);
            jsonObject.put("priceRegion", priceRegion);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("payMethodId", payMethodId);
            jsonObject2.put("channelId", channelId);
            jsonObject2.put("pageSkipType", payMethodDispatch);
            jsonObject2.put("browserInfo", DeviceUtils.getBrowserInfo(this));
            if (needVerify) {
                PaymentHelper.addVerifyInfo(jsonObject2);
            }
            jsonObject.put("paymentInfo", jsonObject2);
        } catch (JSONException e) {
        }
        showLoading();
        presenter.upgradePayMethod(jsonObject);
    }

    private void retryBind() {
        // Starts a fresh round: count back to 0 and a returned token may open the bind page once
        // more.
        bindRetried = false;
        bindRetryIndex = 0;
        checkBindResult();
    }

    @Override
    public void onPayInfoLoaded(PayInfo payInfo) {
        this.payInfo = payInfo;
        refreshPayMethods();
    }

    @Override
    public void onLoadFinished() {
        hideLoading();
    }

    @Override
    public void onBindResult(String result) {
        // The first non-empty result is a token for the bind page (request 103). After that, or on
        // an empty result, the count rises and another check runs in 2000 ms.
        if (!StringUtils.isEmpty(result) && !bindRetried) {
            startBindActivity(result, 103);
        } else {
            bindRetryIndex++;
            handler.postDelayed(this::checkBindResult, 2000);
        }
    }

    @Override
    public void onBindStarted(String result) {
        // The transaction number parsed here is what checkBindResult sends.
        transNo = PaymentHelper.parseTransNo(result);
        retryBind();
    }

    @Override
    public void onBindSuccess(String result) {
        // The success event is recorded with code 0 before polling for the final state.
        reportBindSuccess(0);
        transNo = PaymentHelper.parseTransNo(result);
        retryBind();
    }

    private void reportBindSuccess(int resultCode) {
        JSONObject paramsObj = new JSONObject();
        try {
            // The same event name is used for failures, where showAddFailure passes the server's
            // ret as the result code.
            paramsObj.put("pay_method_id", payMethodId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tracker.trackEvent("payment_method_adding_success",
                "sdk/v1/bindPaymentMethod", resultCode, paramsObj);
    }

    @Override
    public void onAddFailure(int ret, String message) {
        showAddFailure(ret, message);
    }

    @Override
    public void onBindUnknown() {
        showBindUnknownDialog();
    }

    private void showBindUnknownDialog() {
        hideLoading();
        // Title and retry text only; the message is empty and the cancel button just closes the
        // dialog.
        createDialog(getResources().getString(R.string.bind_state_unknown),
                "", getResources().getString(R.string.iap_retry), 2,
                this::onBindUnknownRetry, this::onBindUnknownCancel).show();
    }

    private void showAddFailure(int ret, String message) {
        reportBindSuccess(ret);
        hideLoading();
        // The retry button only records the click and closes the dialog; it sends no new request.
        createDialog(getResources().getString(R.string.add_failure), message,
                getResources().getString(R.string.one_more), 2,
                (d, which) -> onAddFailureRetry(null), v -> closeDialog()).show();
    }

    private static void ignoreDialogClick(DialogInterface d, int which) {
    }

    private void onBindUnknownRetry(DialogInterface d, int which) {
        // Manual retry restarts the count at 0 but keeps bindRetried, so another token from the
        // server will not reopen the bind page.
        bindRetryIndex = 0;
        showLoadingDialog();
        checkBindResult();
    }

    private void checkBindResult() {
        LogUtils.info(tag, "checkBindResult.index = " + bindRetryIndex);
        // Checks run at indices 0 to 9, each after a 2000 ms delay, so the tenth empty answer
        // leads here with index 10, about 20 seconds after the first.
        if (bindRetryIndex > 9) {
            showBindUnknownDialog();
        } else {
            JSONObject para = null;
            try {
                para = ParamsFactory.createBaseParams(packageName);
                para.put("priceRegion", priceRegion);
                JSONObject paymentInfo = new JSONObject();
                // A missing transaction number is sent as an empty string rather than omitted.
                paymentInfo.put("transNo", StringUtils.isEmpty(transNo) ? "" : transNo);
                paymentInfo.put("payMethodId", payMethodId);
                paymentInfo.put("channelId", channelId);
                para.put("paymentInfo", paymentInfo);
            } catch (JSONException e) {
            }
            presenter.checkBindResult(para);
        }
    }

    private void onBindUnknownCancel(View view) {
        closeDialog();
    }

    private void onAddFailureRetry(View v) {
        Tracker.trackClick(this, "payment_method_adding_failure", "try_again");
        closeDialog();
    }

    @Override
    public PayMethodPresenter createPresenter() {
        return new PayMethodPresenter();
    }

    private void finishWithResult(Intent data) {
        // Result 203 is the non-subscription return code, used by both choosing a bound method and
        // finishing a bind.
        setResult(203, data);
        finish();
    }
}

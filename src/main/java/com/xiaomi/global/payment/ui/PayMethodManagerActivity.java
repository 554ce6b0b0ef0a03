/*
 * Shows the signed-in account's bound and addable payment methods, and handles binding, upgrading
 * and removing them through the presenter. initData fills the account header, reads the intent
 * extras and asks the presenter for the methods, and showPayInfo then fills one list for each
 * group. A tap on an item is routed by its pageSkipType to a direct bind request, to a page
 * started with a request code, or, in subscription-update mode, back to the caller with result
 * 213. Started pages report back in onActivityResult, and bind or upgrade responses lead to
 * checkBindResult with the transNo parsed from the response. The fields payMethodId, channelId,
 * payMethodName and payMethodDispatch hold the last chosen method and are shared by the bundle and
 * request builders, so they must be set before those builders run.
 */
package com.xiaomi.global.payment.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.FadingScrollView;
import com.xiaomi.global.payment.components.ListViewOfScroll;
import com.xiaomi.global.payment.components.TitleBar;
import com.xiaomi.global.payment.web.CommonWebView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import adapter.PayTypeListAdapter;
import analytics.Analytics;
import config.AppConfig;
import config.BindParams;
import config.Constants2;
import contract.SubscriptionContract;
import listener.ClickListener;
import app.checkout.model.PayInfo;
import app.checkout.model.PayMethod;
import app.net.PostRequest;
import app.billing.BasePresenter;
import app.billing.PaymentMethodsCallback;
import app.billing.PaymentMethodsPresenter;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.Navigator;
import app.util.PaymentUtils;
import app.util.ThemeUtils;
import app.util.UrlBuilder;

/**
 * Acts as both the payment-methods view and the presenter view for PaymentMethodsPresenter, which
 * createPresenter supplies.
 */
public class PayMethodManagerActivity extends PresenterActivity<SubscriptionContract.PaymentMethodsView, PaymentMethodsPresenter> implements SubscriptionContract.PaymentMethodsView, SubscriptionContract.PresenterView {
    public TitleBar titleBar;
    public TextView accountText;
    public TextView noContentText;
    public TextView errorMsgText;

    public ListViewOfScroll bindList;
    public ListViewOfScroll unbindList;
    public View bindNoContentView;
    public FadingScrollView fadingScrollView;

    /**
     * Holds the pageSkipType of the last chosen method. It selects the branch in the click
     * handlers and is sent as pageSkipType in bind and upgrade requests.
     */
    public int payMethodDispatch;
    public int payMethodId;
    public int channelId;
    public String packageName;
    public String userId;
    public String payMethodName;
    public String subsId;

    /**
     * Set in initData so that page exposure is tracked only once, on the first showPayInfo that
     * carries payData.
     */
    public boolean trackPending;
    /**
     * False after a bind or upgrade response and true after returning from the page 103 flow. It
     * is passed unchanged to presenter.checkBindResult.
     */
    public boolean bindResultPending;
    /**
     * Read from the "subsUpdate" extra. When true, a tap on a subscribable bound method returns it
     * to the caller instead of doing nothing.
     */
    public boolean isSubsUpdate;
    /**
     * True only while onActivityResult handles request 110 with a pending result. In that window
     * BindParams.addExtra runs and loading is shown at once.
     */
    public boolean hasPayResult;
    /**
     * Set when a bound type 99 method is dispatched, so that the return from the bind page
     * upgrades instead of binding.
     */
    public boolean pendingUpgrade;
    public String transNo;
    /**
     * Starts empty so a type 4 method binds directly until the presenter supplies a URL through
     * setCollectUserInfo.
     */
    public String pendingUrl = "";

    /**
     * Raw lists of PayMethod, indexed by list position. boundMethods also backs the long-press
     * removal through selectedIndex.
     */
    public ArrayList boundMethods;
    public ArrayList unboundMethods;
    public View errMsgView;
    public PopupWindow popupWindow;
    /**
     * Row set by the last long press and read later by showRemoveConfirm and unbindPaymentMethod,
     * so it must still match boundMethods when the removal is confirmed.
     */
    public int selectedIndex;


    @Override
    public final int getLayoutId() {
        return R.layout.activity_pay_method;
    }

    @Override
    public final BasePresenter createPresenter() {
        return new PaymentMethodsPresenter();
    }

    @Override
    public final void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        accountText = (TextView) findViewById(R.id.pay_method_account);
        bindList = (ListViewOfScroll) findViewById(R.id.bind_list);
        unbindList = (ListViewOfScroll) findViewById(R.id.unbind_list);
        fadingScrollView = (FadingScrollView) findViewById(R.id.fade_scroll);
        bindNoContentView = findViewById(R.id.bind_no_content);

        // Both texts use the id no_con_des but are looked up inside different parent views, so
        // they are separate widgets.
        noContentText = (TextView) bindNoContentView.findViewById(R.id.no_con_des);
        errMsgView = findViewById(R.id.err_msg_view);
        errorMsgText = (TextView) errMsgView.findViewById(R.id.no_con_des);
    }

    @Override
    public final void initListeners() {
        titleBar.setOnLeftClickListener(this::onTitleBackClick);
        bindList.setOnItemClickListener(bindItemListener);
        unbindList.setOnItemClickListener(unbindItemListener);
    }

    @Override
    public final void initData() {
        userId = AppConfig.Holder.INSTANCE.accountId;

        String account = getResources().getString(R.string.login_account, userId);
        accountText.setText(account);
        titleBar.setTitle(getResources().getString(R.string.iap_payment_method));

        // A light theme keeps the title bar fully opaque. Otherwise the title view and the account
        // text are handed to the fading scroll view, and the title bar also shows the account.
        if (ThemeUtils.isLightTheme(this)) {
            titleBar.getLlView().setAlpha(1);
        } else {
            fadingScrollView.setFadingView(titleBar.getLlView());
            fadingScrollView.setFadingHeightView(accountText);
            titleBar.setAccount(account);
        }
        Bundle bundle = getIntent().getExtras();
        isSubsUpdate = bundle.getBoolean("subsUpdate");
        if (isSubsUpdate) {
            bundle.getInt("boundId");
            subsId = bundle.getString("subsId");
        }
        // Must follow initViews, because setupPopupWindow attaches the long-click listener to
        // bindList.
        setupPopupWindow();
        showLoadingDelayed();
        webView = new CommonWebView(this);
        webView.loadUrl(Constants2.URL);
        trackPending = true;
        packageName = PaymentUtils.getMainProcessName();

        // The presenter fields are set before the first query; unbindPaymentMethod later reads
        // presenter.packageName.
        presenter.packageName = packageName;
        presenter.subsId = subsId;
        presenter.queryPaymentMethods(userId);
    }

    @Override
    public final void showErrorMessage(String msg) {
        dismissLoading();
        PaymentUtils.showToast(this,msg);
    }

    @Override
    public final void showPayInfo(PayInfo payInfo) {
        // A response without payData leaves the lists as they are and postpones the exposure
        // tracking.
        if (payInfo.payData == null) {
            return;
        }

        if (trackPending) {
            trackPending = false;
            Analytics.trackPageExposure(this, "payment_method_management", startTime);
        }

        boundMethods = payInfo.payData.boundPayMethods;
        // A null or empty bound list hides the list and shows the "no payment added" placeholder
        // instead.
        if (boundMethods == null || boundMethods.size() <= 0) {
            bindList.setVisibility(View.GONE);
            bindNoContentView.setVisibility(View.VISIBLE);
            noContentText.setText(getResources().getString((R.string.no_add_payment)));
        } else {
            bindNoContentView.setVisibility(View.GONE);
            bindList.setVisibility(View.VISIBLE);
            PayTypeListAdapter adapter = new PayTypeListAdapter(this);
            // Mode 1 marks the adapter for bound methods and mode 2 for addable ones. Both
            // adapters carry the subscription flag.
            adapter.mode = 1;
            adapter.isSubscription = isSubsUpdate;
            bindList.setAdapter(adapter);
            adapter.setItems(boundMethods);
        }

        // The addable list gets a new adapter on every call, whether or not bound methods exist.
        unboundMethods = payInfo.payData.payMethods;
        PayTypeListAdapter adapter = new PayTypeListAdapter(this);
        adapter.mode = 2;
        adapter.isSubscription = isSubsUpdate;
        unbindList.setAdapter(adapter);
        adapter.setItems(unboundMethods);
    }

    private void onTitleBackClick(View view) {
        finish();
    }

    private void onAddFailureRetry(View view) {
        dismissAlertDialog();
    }

    /**
     * Hides both lists, the add section and its divider and shows the error view. Code -2 shows
     * the region-availability text, and any other code shows the given message.
     */
    @Override
    public final void showError(int error, String msg) {

        bindList.setVisibility(View.GONE);
        unbindList.setVisibility(View.GONE);
        findViewById(R.id.add_new_pay_method).setVisibility(View.GONE);
        findViewById(R.id.divider_line).setVisibility(View.GONE);

        errMsgView.setVisibility(View.VISIBLE);
        errorMsgText.setText(error == -2 ? getResources().getString(R.string.region_available) : msg);
    }



    /**
     * Acts only on methods that BindParams.isAvailable accepts with false. Those that need an
     * upgrade go to dispatchPayMethod; otherwise, in subscription-update mode, a method with
     * supportSubscribe is returned. Any other tap does nothing.
     */
    public final ClickListener bindItemListener = new ClickListener() {

        @Override
        public void onItemClick(AdapterView adapterView, int i) {
            PayMethod payMethod = (PayMethod) (boundMethods.get(i));

            if (BindParams.isAvailable(payMethod, false)) {
                if (BindParams.needsUpgrade(payMethod)) {
                    dispatchPayMethod(PayMethodManagerActivity.this, adapterView.getContext(), payMethod);
                } else if (isSubsUpdate && payMethod.supportSubscribe) {
                    // Hand the chosen method back to the subscription page
                    String bindId = payMethod.boundId;
                    // For card methods (payMethodId 1) the card id is returned as the bind id
                    // instead of boundId.
                    if (payMethod.payMethodId == 1) {
                        bindId = payMethod.cardId;
                    }

                    Intent intent = new Intent();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("bindId", bindId);
                        String title = payMethod.payMethodName;
                        // For pageSkipType 2 with a card number, the title becomes the brand plus
                        // the last four digits; for example, brand "Brand" with cardNo
                        // "1234567890123456" gives "Brand - 3456". This needs cardNo to have at
                        // least four characters.
                        if (payMethod.pageSkipType == 2) {
                            String cardNo = payMethod.cardNo;
                            if (!PaymentUtils.isAnyEmpty(cardNo)) {
                                title = payMethod.cardBrand + " - " + cardNo.substring(cardNo.length() - 4);
                            }
                        }
                        json.put("title", title);
                        json.put("methodId", payMethod.payMethodId);
                        intent.putExtra("bindId", bindId);
                    } catch (JSONException e) {
                        LogUtils.logLong(tag, "for subs detail.e = "+e.getMessage());
                    }
                    // Runs even after a JSONException, so the caller may receive a JSON that lacks
                    // the later keys.
                    intent.putExtra("payMethodInfo", json.toString());
                    intent.putExtra("shouldVerify", payMethod.verifyPassword);
                    // The caller receives result 213 with bindId, the payMethodInfo JSON string
                    // and the shouldVerify flag.
                    setResult(213, intent);
                    finish();
                }
            }
        }
    };

    /**
     * Copies the tapped method into the activity fields before branching, so that
     * createPayMethodBundle, bindPayMethod and startPaymentBind all see the new choice. Types not
     * listed below are ignored.
     */
    public final ClickListener unbindItemListener = new ClickListener() {

        @Override
        public void onItemClick(AdapterView adapterView, int i) {
            PayMethod paymentItem = (PayMethod) (unboundMethods.get(i));
            payMethodDispatch = paymentItem.pageSkipType;
            payMethodId = paymentItem.payMethodId;
            payMethodName = paymentItem.payMethodName;
            channelId = paymentItem.channelId;

            // Types 2, 3 and 6 reach the last branch of dispatchPayMethod, which opens page 3 with
            // request 105.
            if (payMethodDispatch == 2 || payMethodDispatch == 3 || payMethodDispatch == 6) {
                dispatchPayMethod(PayMethodManagerActivity.this, adapterView.getContext(), paymentItem);
            } else if (payMethodDispatch == 1 || payMethodDispatch == 4) {
                // A type 4 method with a collect-info URL first opens page 8 (request 101), and
                // the bind happens when that page returns 208. Type 1, and type 4 without a URL,
                // bind at once.
                if (payMethodDispatch == 4 && !PaymentUtils.isAnyEmpty(pendingUrl)) {
                    Navigator.startPage(adapterView.getContext(), 8, 101,
                            createPayMethodBundle());
                } else {
                    bindPayMethod();
                }
            } else if (payMethodDispatch == 99) {
                // Cleared so that the return from the bind page (request 110) binds rather than
                // upgrades.
                pendingUpgrade = false;
                startPaymentBind(paymentItem.pageSkipUrl);
            } else if (payMethodDispatch == 8) {
                // Opens page 19 with request 118. A result of 218 reloads the list.
                Navigator.startPage(PayMethodManagerActivity.this, 19,
                        118, createPayMethodBundle());
            }
        }
    };

    /**
     * Static, so it takes the activity explicitly; it first copies the method into the activity
     * fields. Type 1 sends an upgrade request, type 99 opens the bind URL marked as an upgrade,
     * and every other type opens page 3 (request 105) with the upgrade details.
     */
    public static void dispatchPayMethod(PayMethodManagerActivity activity ,Context context, PayMethod payMethod) {
        activity.payMethodDispatch = payMethod.pageSkipType;
        activity.payMethodId = payMethod.payMethodId;
        activity.channelId = payMethod.channelId;
        activity.payMethodName = payMethod.payMethodName;

        if(activity.payMethodDispatch == 1){
            activity.upgradePayMethod();
        }else if(activity.payMethodDispatch == 99){
            activity.pendingUpgrade = true;
            activity.startPaymentBind(payMethod.pageSkipUrl);
        }else{
            Bundle bundle = activity.createPayMethodBundle();
            bundle.putBoolean("isFromGetApps",activity.isFlagPage);
            bundle.putInt("payMethodDispatch",activity.payMethodDispatch);
            bundle.putString("upgradePhoneNo",payMethod.phone);
            bundle.putBoolean("upgrade",payMethod.upgradeOneClick);
            bundle.putBoolean("tokenExpire",payMethod.tokenExpired);
            // Card details are added only for a card method (id 1) whose token has expired.
            if(payMethod.payMethodId == 1 && payMethod.tokenExpired){
                bundle.putString("upgradeCardNo",payMethod.cardNo);
                bundle.putString("upgradeCardLogo",payMethod.cardLogo);
                bundle.putString("upgradeCardExpireDate",payMethod.expireDate);
                bundle.putString("upgradeCardCardId",payMethod.cardId);
            }
            Navigator.startPage(context, 3,
                    105, bundle);
        }
    }

    /**
     * Clears the shared pendingResult before opening the page, so a non-empty value seen on return
     * with request 110 comes from this bind.
     */
    public final void startPaymentBind(String url) {
        AppConfig.Holder.INSTANCE.pendingResult = "";
        Navigator.startPage(this, 5,
                110, BindParams.buildUrl(url, "bind", payMethodName, payMethodId));
    }

    /**
     * Reads the current activity fields, so it must be called after a click handler or
     * dispatchPayMethod has set them.
     */
    public final Bundle createPayMethodBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromGetApps",isFlagPage);
        bundle.putString("packageName", packageName);
        bundle.putString("userId", userId);
        bundle.putInt("payMethodId", payMethodId);
        bundle.putInt("channelId", channelId);
        bundle.putInt("payMethodDispatch", payMethodDispatch);
        bundle.putString("payMethodName", payMethodName);
        bundle.putString("priceRegion", DeviceUtils.getRegion());
        return bundle;
    }

    /**
     * Remembers the pressed row for removal and shows the popup at the row's screen position, with
     * x reduced by 20. It dims the window to 0.5 and returns true so the press is consumed.
     */
    private boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        selectedIndex = position;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(view,
                Gravity.TOP | Gravity.RIGHT,
                location[0]-20,
                location[1]);
        setWindowAlpha(0.5f);
        return true;
    }

    /**
     * The popup takes its size from dimension resources and is focusable and outside-touchable,
     * and its dismiss listener restores full alpha. Only bindList gets the long-click listener, so
     * only bound methods can be removed.
     */
    public final void setupPopupWindow() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_wiew, null);

        popupWindow = new PopupWindow(popupView,getResources().getDimensionPixelSize(R.dimen.d167),getResources().getDimensionPixelSize(R.dimen.d61));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupView.findViewById(R.id.pop_view).setOnClickListener(this::dismissPopup);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        bindList.setOnItemLongClickListener((adapterView, view, position, id) -> onItemLongClick(adapterView, view, position, id));
    }

    /**
     * Choosing the popup entry closes the popup and opens the removal confirmation; alpha is reset
     * here as well as in the dismiss listener.
     */
    private void dismissPopup(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            setWindowAlpha(1f);
            popupWindow.dismiss();
            showRemoveConfirm();
        }
    }

    /**
     * Applies alpha through the window attributes and adds FLAG_DIM_BEHIND on every call,
     * including when alpha returns to 1.
     */
    public final void setWindowAlpha(float alpha){
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(windowParams);
    }

    /**
     * The dialog names a card method (id 1) by its card brand, falling back to payMethodName when
     * the brand is empty. Other methods use payMethodName.
     */
    public final void showRemoveConfirm() {
        String cardBrand = ((PayMethod) boundMethods.get(selectedIndex)).payMethodName;
        PayMethod payMethod = (PayMethod) boundMethods.get(selectedIndex);
        if (payMethod.payMethodId == 1) {
            cardBrand = payMethod.cardBrand;
            if (PaymentUtils.isAnyEmpty(cardBrand)) {
                cardBrand = payMethod.payMethodName;
            }
        }
        String removeContent = getResources().getString(R.string.remove_confirm, cardBrand);
        // Cancel does nothing, and confirm sends the unbind request.
        showAlertDialogWithOption(removeContent,
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm),
                false,
                (dialog, which) -> { },
                (dialog, which) -> PayMethodManagerActivity.this.unbindPaymentMethod(dialog, which)).show();
    }

    /**
     * Builds the request from the presenter's package name and userId. A card method sends its
     * cardId both as boundId and inside a creditCard object, while other methods send boundId.
     */
    private void unbindPaymentMethod(DialogInterface dialog, int which) {
        Analytics.trackClick(this, "payment_method_management", "remove");
        PaymentMethodsPresenter methodsPresenter = presenter;
        PayMethod payMethod = (PayMethod) boundMethods.get(selectedIndex);
        JSONObject requestParams = null;
        try {
            requestParams = PostRequest.buildRequestParams(methodsPresenter.packageName, userId);
            JSONObject paymentInfo = new JSONObject();
            if (payMethod.payMethodId == 1) {
                JSONObject creditCard = new JSONObject();
                String cardId = payMethod.cardId;
                creditCard.put("cardId", cardId);
                paymentInfo.put("boundId", cardId);
                paymentInfo.put("payMethodId", payMethod.payMethodId);
                paymentInfo.put("channelId", payMethod.channelId);
                paymentInfo.put("creditCard", creditCard);
            } else {
                paymentInfo.put("boundId", payMethod.boundId);
                paymentInfo.put("payMethodId", payMethod.payMethodId);
                paymentInfo.put("channelId", payMethod.channelId);
            }
            requestParams.put("paymentInfo", paymentInfo);
        } catch (JSONException ignored) {
        }
        // The response goes to the presenter, which calls showPaymentMethods, and that reloads the
        // list.
        PostRequest.postIfReady(requestParams, UrlBuilder.getUrl("sdk/v1/unbindPaymentMethod"),
                new PaymentMethodsCallback(methodsPresenter));
    }

    @Override
    public final void showPaymentMethods(String url){
        presenter.queryPaymentMethods(userId);
    }

    /**
     * Sends priceRegion at the top level, and in paymentInfo the method ids, the pageSkipType and
     * the device info JSON; the bind-page extra is added only while hasPayResult is set. Loading
     * is shown before the request.
     */
    public final void bindPayMethod() {
        LogUtils.logLong(tag, "bindEleWallet");
        JSONObject requestParams = null;
        try {
            requestParams = PostRequest.buildRequestParams(packageName, userId);
            JSONObject paymentInfo = new JSONObject();
            requestParams.put("priceRegion", DeviceUtils.getRegion());
            paymentInfo.put("payMethodId", payMethodId);
            paymentInfo.put("channelId",channelId);
            paymentInfo.put("pageSkipType", payMethodDispatch);
            paymentInfo.put("browserInfo", DeviceUtils.getDeviceInfoJson(this));
            if (hasPayResult) {
                BindParams.addExtra(paymentInfo);
            }
            requestParams.put("paymentInfo",paymentInfo);
        } catch (JSONException ignored) {
        }
        showLoadingState();
        presenter.bindPaymentMethod(requestParams);
    }

    /**
     * Builds the same payload as bindPayMethod but sends it to presenter.upgradePaymentMethod.
     */
    public final void upgradePayMethod(){
        LogUtils.logLong(tag, "upgradePayMethod");
        JSONObject requestParams = null;
        try {
            requestParams = PostRequest.buildRequestParams(packageName, userId);
            requestParams.put("priceRegion", DeviceUtils.getRegion());
            JSONObject paymentInfo = new JSONObject();
            paymentInfo.put("payMethodId", payMethodId);
            paymentInfo.put("channelId",channelId);
            paymentInfo.put("pageSkipType", payMethodDispatch);
            paymentInfo.put("browserInfo", DeviceUtils.getDeviceInfoJson(this));
            if (hasPayResult) {
                BindParams.addExtra(paymentInfo);
            }
            requestParams.put("paymentInfo",paymentInfo);
        } catch (JSONException ignored) {
        }
        showLoadingState();
        presenter.upgradePaymentMethod(requestParams);
    }

    /**
     * Sends the last parsed transNo, or "" when it is null or empty, together with the current
     * method ids. The fixed 10 and bindResultPending are passed on to the presenter.
     */
    public final void checkBindResult() {
        LogUtils.logLong(tag, "checkBindResult");
        JSONObject requestParams = null;
        try {
            requestParams = PostRequest.buildRequestParams(packageName, userId);
            requestParams.put("priceRegion", DeviceUtils.getRegion());
            JSONObject paymentInfo = new JSONObject();
            paymentInfo.put("transNo", PaymentUtils.isAnyEmpty(transNo) ? "" : transNo);
            paymentInfo.put("payMethodId", payMethodId);
            paymentInfo.put("channelId",channelId);
            requestParams.put("paymentInfo",paymentInfo);
        } catch (JSONException ignored) {
        }

        presenter.checkBindResult(requestParams, 10, bindResultPending);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the pages started here: 105 from dispatchPayMethod, 103 from
        // showSkipUrl, 110 from startPaymentBind, 118 from type 8 and 101 from type 4's page 8.
        if (requestCode == 105 && resultCode == 203 &&
                data != null) {
            // The method list is reloaded only when page 3 returns 203 with data.
            presenter.queryPaymentMethods(userId);
        } else if (requestCode == 103) {
            // A result of 207 only ends loading. Any other result, including a cancel, sets the
            // pending flag and checks the bind result.
            if (resultCode == 207) {
                dismissLoading();
            } else {
                bindResultPending = true;
                checkBindResult();
            }
        } else if (requestCode == 110) {
            // Acts only if the bind page left a pendingResult, which startPaymentBind cleared
            // beforehand. hasPayResult is true only while the request is built, so addExtra and
            // immediate loading apply just to this call.
            if (!PaymentUtils.isAnyEmpty(AppConfig.Holder.INSTANCE.pendingResult)) {
                hasPayResult = true;
                if (pendingUpgrade) {
                    pendingUpgrade = false;
                    upgradePayMethod();
                } else {
                    bindPayMethod();
                }
                hasPayResult = false;
            }
        } else if (requestCode == 118 && resultCode == 218){
            // A result of 218 from the type 8 page reloads the list.
            presenter.queryPaymentMethods(userId);
        } else if (requestCode == 101 && resultCode == 208) {
            // The tax details were taken (page 8), so the type 4 method is bound as without them.
            bindPayMethod();
        }
    }


    /**
     * Tracks the bind request with code 0, then checks the result with the transNo parsed from the
     * response and the pending flag off.
     */
    @Override
    public final void showBindResult(String url) {
        Analytics.trackRequest(this, "payment_method_management", "sdk/v1/bindPaymentMethod", 0);
        transNo = BindParams.parseTransNo(url);
        bindResultPending = false;
        checkBindResult();
    }

    /**
     * Same result check as showBindResult, without the analytics call.
     */
    @Override
    public final void showUpgradeResult(String url) {
        transNo = BindParams.parseTransNo(url);
        bindResultPending = false;
        checkBindResult();
    }

    @Override
    public final void showSkipUrl(String url) {
        Navigator.startPage(this, 5, 103,
                BindParams.buildUrl(url, "bind", payMethodName, payMethodId));
    }

    @Override
    public final void showBindError(int code, String message) {
        Analytics.trackRequest(this, "payment_method_management", "sdk/v1/bindPaymentMethod", code);
        dismissLoading();
        showAlertDialog(getResources().getString(R.string.add_failure),
                message,
                getResources().getString(R.string.one_more),
                (dialog, which) -> { },
                (view) -> PayMethodManagerActivity.this.onAddFailureRetry(view)).show();
    }

    @Override
    public final void showBindFailure() {
        showBindUnknownDialog();
    }

    @Override
    public final void hideLoading() {
        dismissLoading();
    }

    /**
     * After a return from the bind page loading shows at once; otherwise the delayed variant is
     * used.
     */
    public final void showLoadingState() {
        if (hasPayResult) {
            showLoading();
            return;
        }
        showLoadingDelayed();
    }

    @Override
    public final void setCollectUserInfo(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }


    @Override
    public final void showBoundId(String boundId) {
        presenter.queryPaymentMethods(userId);
    }

    /**
     * Retry shows loading and checks the bind result again with the current bindResultPending, and
     * cancel only dismisses the dialog.
     */
    public final void showBindUnknownDialog() {
        dismissLoading();
        showAlertDialog(getResources().getString(R.string.bind_state_unknown),
                "",
                getResources().getString(R.string.iap_retry),
                (dialog, which) -> PayMethodManagerActivity.this.onBindUnknownRetry(dialog, which),
                (view) -> PayMethodManagerActivity.this.onBindUnknownCancel(view))
                .show();
    }


    private void onBindUnknownRetry(DialogInterface dialog, int which) {
        showLoading();
        checkBindResult();
    }

    private void onBindUnknownCancel(View view) {
        dismissAlertDialog();
    }

}

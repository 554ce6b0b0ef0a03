/*
 * Runs the checkout's load cycle. initData takes the package, subscription id and user from the
 * intent or from AppConfig, and initListeners wires the sign-in guide and sends the first
 * loadPayInfo request. The server's answer is shown by showServiceResult, which keeps it in
 * payInfo for the ticket pages and the success view. Every failure and status method ends in
 * showLoadFailure, whose retry button calls loadPayInfo again. createPresenter is true from the
 * moment a request goes out until an answer or error arrives.
 */
package com.xiaomi.global.payment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.DiscountCouponView;
import com.xiaomi.global.payment.components.LoadingStateView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import account.AccountManager2;
import adapter.PayTypeSelectAdapter;
import app.billing.BasePresenter;
import app.billing.CheckPaymentPresenter;
import app.billing.ServiceCallback;
import app.checkout.model.PayInfo;
import app.net.PostRequest;
import app.util.LogUtils;
import app.util.Navigator;
import app.util.PaymentUtils;
import app.util.UrlBuilder;
import config.AppConfig;
import config.BindParams;
import contract.SubscriptionContract;
import payment.listeners.LoadingRetryListener;
import payment.listeners.PaymentLoginCallback;
import payment.listeners.PaymentUrlClickListener;

/**
 * The checkout: loads the ways to pay for the calling app's purchase, shows them with the price
 * and discount, and shows the payment's progress, result or error in its loading view. Started
 * through Navigator (page 1) and by the subscription detail to subscribe again.
 */
public class PaymentActivity extends PresenterActivity<SubscriptionContract.PaymentView, CheckPaymentPresenter>
        implements SubscriptionContract.PaymentView {
    public static final int DEFAULT_FLAG = 0;
    public String packageName;
    public String userId;
    public String subsId;
    public boolean reSubscribe;
    public PayInfo payInfo;
    /** The sign-in entry of the guide was used; the page reloads after sign-in. */
    public boolean loginEntryClicked;
    /** Set while the first load has not answered yet; a sign-in then reloads the page. */
    public boolean createPresenter;
    public boolean loginButtonClicked;
    /** Cleared when the result shows no VIP block (LoadingStateView). */
    public boolean couponChecked;
    public View payAllLayout;
    public View allLoginGuideView;
    public View payViewLayout;
    public LoadingStateView loadView;
    public DiscountCouponView discountCouponView;
    public ListView payTypeList;
    /** The purchase a paid checkout returns to the calling app. */
    public String purchaseResult;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public final BasePresenter createPresenter() {
        return new CheckPaymentPresenter();
    }

    @Override
    public final void initViews() {
        bindContainer(R.id.pay_all_layout);
        payAllLayout = findViewById(R.id.pay_all_layout);
        allLoginGuideView = findViewById(R.id.all_login_guide_view);
        payViewLayout = findViewById(R.id.pay_view_layout);
        loadView = findViewById(R.id.load_view);
        discountCouponView = findViewById(R.id.discount_coupon_view);
        payTypeList = findViewById(R.id.pay_type_list);
    }

    @Override
    public final void initData() {
        // The extras may be missing entirely; then every field keeps its default and packageName
        // falls back below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            packageName = bundle.getString("packageName");
            reSubscribe = bundle.getBoolean("reSubscribe");
            subsId = bundle.getString("subsId");
        }
        // An absent or empty "packageName" extra means the purchase is for AppConfig's package.
        if (PaymentUtils.isAnyEmpty(packageName)) {
            packageName = AppConfig.Holder.INSTANCE.packageName;
        }
        userId = AppConfig.Holder.INSTANCE.userId;
        // The sign-in guide shows only while no account is signed in.
        allLoginGuideView.setVisibility(AppConfig.Holder.INSTANCE.loggedIn ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void initListeners() {
        allLoginGuideView.setOnClickListener(v -> {
            // The flag is set before the sign-in starts, so it already reads true when
            // PaymentLoginCallback runs.
            loginButtonClicked = true;
            AccountManager2.login(this, new PaymentLoginCallback(this));
        });
        // The request uses packageName and userId, so it must come after initData has filled them.
        loadPayInfo();
    }

    /** Asks the billing server for the ways to pay; the answer comes to showServiceResult. */
    public final void loadPayInfo() {
        createPresenter = true;
        payViewLayout.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        loadView.showLoading(true);
        JSONObject params = null;
        // On a JSONException the error is only logged and the request is still handed to
        // postIfReady. If building failed, params is null. With a null subsId, JSONObject.put
        // removes the key, so the request carries no subsId field.
        try {
            params = PostRequest.buildRequestParams(packageName, userId);
            params.put("subsId", subsId);
        } catch (JSONException e) {
            LogUtils.logLong(tag, "loadPayInfo: " + e.getMessage());
        }
        // With no "payment_host" setting, the URL is Constants2.baseUrl, plus a "/" when it lacks
        // one, followed by "sdk/v1/queryPaymentMethods".
        PostRequest.postIfReady(params, UrlBuilder.build("sdk/v1/queryPaymentMethods"), new ServiceCallback(presenter));
    }

    public final void continueAfterLogin() {
        // The sign-in changed the account, so userId is read again; without this step the request
        // would still carry the old user.
        userId = AppConfig.Holder.INSTANCE.userId;
        loadPayInfo();
    }

    public final void reloadAfterLogin() {
        loginEntryClicked = false;
        // The user is now signed in, so the guide stays hidden for the rest of this page.
        allLoginGuideView.setVisibility(View.GONE);
        loadPayInfo();
    }

    /** Opens a page of the server's (a help or payment page) in the web screen. */
    public final void onUrlClick(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("flag", "pay");
        Navigator.startPage(this, 5, 106, bundle);
    }

    public final void finishDelayed(long delayMillis) {
        // finish is posted to the handler even for a zero delay, so it runs after the current
        // message rather than inside it.
        handler.postDelayed(this::finish, delayMillis);
    }

    private void showLoadFailure(String message) {
        payViewLayout.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        // The failure view's close action ends the checkout, and its retry button loads the ways
        // to pay again.
        loadView.showFailure(v -> finish());
        loadView.setLoadTitle(R.string.apy_failure);
        loadView.setLoadDes(message);
        loadView.showLoadButton(R.string.iap_retry, v -> loadPayInfo());
    }

    @Override
    public final void showServiceResult(String result) {
        // The answer has arrived, so a later sign-in no longer needs to reload the page.
        createPresenter = false;
        PayInfo info = new PayInfo();
        BindParams.fillPayInfo(info, result);
        payInfo = info;
        loadView.setVisibility(View.GONE);
        payViewLayout.setVisibility(View.VISIBLE);
        // Bound ways to pay are listed first, then the others. A null list is skipped, and with no
        // payData the list stays empty.
        ArrayList methods = new ArrayList();
        if (info.payData != null) {
            if (info.payData.boundPayMethods != null) {
                methods.addAll(info.payData.boundPayMethods);
            }
            if (info.payData.payMethods != null) {
                methods.addAll(info.payData.payMethods);
            }
        }
        payTypeList.setAdapter(new PayTypeSelectAdapter(this, methods));
        discountCouponView.setPayPrice(info);
        // Without vipInfo the help link is null.
        discountCouponView.bindDiscount(info, new PaymentUrlClickListener(this, info.vipInfo == null ? null : info.vipInfo.vipHelp));
    }

    @Override
    public final void showServiceError(int code, String message) {
        createPresenter = false;
        // Code -2 shows the app's own region message in place of the server's text.
        showLoadFailure(code == -2 ? getString(R.string.region_available) : message);
    }

    @Override
    public final void showFailure() {
        showLoadFailure(AppConfig.Holder.INSTANCE.errMessages);
    }

    @Override
    public final void showTicketInfo(JSONObject ticketInfo, String paymentMethod) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("payInfo", payInfo);
        bundle.putString("ticketInfo", ticketInfo.toString());
        bundle.putString("paymentMethod", paymentMethod);
        Navigator.startPage(this, 9, 107, bundle);
    }

    @Override
    public final void showJapanCashTicket(JSONObject ticket) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("payInfo", payInfo);
        bundle.putString("japanCashTicket", ticket.toString());
        // The Japan cash ticket goes to page 20 in the same way as the ticket info, with payInfo
        // alongside it.
        Navigator.startPage(this, 20, 108, bundle);
    }

    @Override
    public final void showRedirect(String actionUrl) {
        onUrlClick(actionUrl);
    }

    @Override
    public final void showCheckStatus(int code, String message) {
        // Any status other than success is shown as a failure with the server's message; the code
        // is not shown.
        showLoadFailure(message);
    }

    @Override
    public final void showInvalid(String result) {
        // The message is taken out of the raw result by BindParams.
        showLoadFailure(BindParams.getResultMessage(result));
    }

    @Override
    public final void showSuccess() {
        loadView.setVisibility(View.VISIBLE);
        // The pay view stays as it was, and the loading view shows the success on top of it.
        loadView.showSuccessWithClose(v -> finishDelayed(0L));
        loadView.showPayInfo(payInfo, new LoadingRetryListener(this));
        // RESULT_OK is set without data; only onPaySuccess hands a purchase back to the caller.
        setResult(RESULT_OK);
    }

    /** Closes a paid checkout, handing the purchase back to the caller. */
    public final void onPaySuccess(String result) {
        Intent data = new Intent();
        data.putExtra("purchaseResult", result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public final void showErrorWithCode(int code, String message) {
        showLoadFailure(message);
    }
}

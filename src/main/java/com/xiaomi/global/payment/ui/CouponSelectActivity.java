/*
 * Lets the user pick coupons for a pending payment and returns the recalculated payment info to
 * the screen that opened it. Intent extras supply payMethodId, packageName and payInfo, and
 * payInfo's coupon list is copied into coupons, whose selected flags are the only record of the
 * selection. A tap saves selectedPosition, isSingleSelect and exclusiveIndex, and showPromptResult
 * reads them when the reply arrives, so they carry the tap from request to response. payInfo is
 * changed in place by each reply and is the object handed back on confirm.
 */
package com.xiaomi.global.payment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import contract.SubscriptionContract;

import listener.ClickListener;

import adapter.CouponListAdapter;

import app.billing.BasePresenter;
import app.billing.PromptCallback;
import app.billing.LoadingCallback;
import app.billing.ResultPresenter;

import app.checkout.model.CouponDetail;
import app.checkout.model.PayInfo;

import app.net.PostRequest;

import app.util.JsonUtils;
import app.util.PaymentUtils;
import app.util.ThemeUtils;
import app.util.UrlBuilder;

import analytics.Analytics;

import config.BindParams;

/**
 * Coupon picker. Each tap sends a recalculation request, and the coupons' selected flags change
 * only when that response arrives in showPromptResult. Confirm queries payment methods for the
 * discounted amount, and showLoadingResult hands the updated payInfo back to the caller.
 */
public class CouponSelectActivity extends PresenterActivity<SubscriptionContract.ResultView, ResultPresenter> implements SubscriptionContract.ResultView {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Read from the intent extras and sent with every calculateCoupon request.
     */
    public int payMethodId;
    public String packageName;

    /**
     * Deserialized from the intent, rewritten by each calculateCoupon and payment-method reply,
     * and returned to the caller in showLoadingResult.
     */
    public PayInfo payInfo;

    /**
     * Index of the last tapped coupon; showPromptResult toggles this entry, so it must still point
     * at the tapped row when the reply arrives.
     */
    public int selectedPosition;

    public View couponLayout;
    public ImageView closeButton;
    public Button confirmButton;
    public ListView couponListView;
    public CouponListAdapter couponAdapter;
    public View noOrdersView;
    public TextView noOrdersDesc;

    /**
     * Set by onAdapterItemClicked and read by showPromptResult; exclusiveIndex is -1 when no
     * exclusive coupon was selected at tap time.
     */
    public boolean isSingleSelect = false;
    public int exclusiveIndex = -1;
    /**
     * Later assigned to payInfo.couponInfo.couponDetails, so its selected flags travel back with
     * payInfo.
     */
    public final ArrayList<CouponDetail> coupons = new ArrayList<>();
    /**
     * Coupon ids for the next request only; rebuilt from the flags on every tap.
     */
    public final ArrayList<String> selectedCoupons = new ArrayList<>();

    public final ClickListener clickListener = new ClickListener() {
        @Override
        public final void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.bar_close) {
                finish();
            } else if (id == R.id.coupon_btn) {
                onCouponButtonClicked();
            }
        }

        @Override
        public final void onItemClick(AdapterView parent, int pos) {
            onAdapterItemClicked(pos);
        }
    };

    private void onCouponButtonClicked() {
        JSONObject fieldPay = null;
        try {
            fieldPay = PostRequest.buildBaseParams(packageName);
            fieldPay.put("priceRegion", payInfo.priceRegion);
            JSONObject paymentInfo = new JSONObject();
            // Amount after the current discount, e.g. payAmount "10.00" with couponAmount 2.5
            // sends 7.5; a payAmount that does not parse throws NumberFormatException, which this
            // catch does not handle.
            paymentInfo.put("payAmount", Double.parseDouble(payInfo.payAmount) - payInfo.couponInfo.couponAmount);
            fieldPay.put("paymentInfo", paymentInfo);
        } catch (JSONException ignored) {
        }

        ResultPresenter resultPresenter = presenter;
        ((SubscriptionContract.ResultView) resultPresenter.view).showLoading2();
        PostRequest.postIfReady(fieldPay, UrlBuilder.buildUrl("sdk/v1/queryPaymentMethods"), new LoadingCallback(resultPresenter));
    }

    /**
     * Builds the coupon list for the request from the current flags without changing them. The
     * tapped index and mode are kept so showPromptResult can apply the same change.
     */
    private void onAdapterItemClicked(int index) {
        selectedPosition = index;
        selectedCoupons.clear();
        exclusiveIndex = -1;
        CouponDetail info = coupons.get(selectedPosition);
        if (info.conditionOverlay) {
            // Non-exclusive coupons combine with the other selected non-exclusive ones;
            // a selected exclusive coupon is remembered so it can be deselected later.
            isSingleSelect = false;
            for (int i = 0; i < coupons.size(); i++) {
                if (coupons.get(i).selected) {
                    if (!coupons.get(i).conditionOverlay) {
                        exclusiveIndex = i;
                        continue;
                    } else {
                        selectedCoupons.add(coupons.get(i).couponId);
                    }
                }
            }
            // E.g. with non-exclusive A and exclusive B selected, tapping non-exclusive C sends
            // [A, C] and records B's index so B is cleared on success.
            if (info.selected) {
                selectedCoupons.remove(info.couponId);
            } else {
                selectedCoupons.add(info.couponId);
            }
        } else {
            // nonExcusive == false
            isSingleSelect = true;
            // Tapping an unselected exclusive coupon requests only that id; tapping the selected
            // one sends an empty list.
            if (!info.selected) {
                selectedCoupons.add(info.couponId);
            }
        }

        JSONObject param = null;
        try {
            param = PostRequest.buildBaseParams(packageName);
            param.put("orderId", payInfo.orderId);
            param.put("transNo", payInfo.transNo);
            param.put("payMethodId", payMethodId);
            JSONArray couponlist = new JSONArray();
            for (String id : selectedCoupons) {
                JSONObject couponjb = new JSONObject();
                couponjb.put("id", id);
                couponlist.put(couponjb);
            }
            param.put("couponList", couponlist);
        } catch (JSONException ignored) {
        }

        ResultPresenter resultPresenter = presenter;
        ((SubscriptionContract.ResultView) resultPresenter.view).showLoading2();
        PostRequest.postIfReady(param, UrlBuilder.buildUrl("sdk/v2/calculateCoupon"), new PromptCallback(resultPresenter));
    }

    @Override
    public final void showLoading2() {
        showLoading();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_coupon_select;
    }

    @Override
    public final int getPreferredHeight() {
        // Same dimension that initListeners falls back to when no cashier height is passed.
        return getResources().getDimensionPixelSize(R.dimen.d536);
    }

    @Override
    public final void initViews() {
        findViewById(R.id.img_apps).setVisibility(View.GONE);
        findViewById(R.id.get_apps).setVisibility(View.GONE);
        TextView title = findViewById(R.id.round_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.iap_coupon));

        couponLayout = findViewById(R.id.coupon_all_layout);
        closeButton = findViewById(R.id.bar_close);
        confirmButton = findViewById(R.id.coupon_btn);
        couponListView = findViewById(R.id.coupon_list_view);
        noOrdersView = findViewById(R.id.no_orders_view);
        noOrdersDesc = noOrdersView.findViewById(R.id.no_con_des);

        ThemeUtils.applyCloseIcon(closeButton);
    }

    @Override
    public final void initData() {
        closeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        couponListView.setOnItemClickListener(clickListener);
    }

    @Override
    public final void initListeners() {
        // Uses couponListView and couponLayout, so initViews must already have run; the extras
        // bundle must be present.
        Bundle bundle = getIntent().getExtras();
        payMethodId = bundle.getInt("payMethodId");
        packageName = bundle.getString("packageName");
        payInfo = (PayInfo) bundle.getSerializable("payInfo");
        couponAdapter = new CouponListAdapter(this);
        couponListView.setAdapter(couponAdapter);

        int cashierHeight = bundle.getInt("cashierRealHeight");
        ViewGroup.LayoutParams params = couponLayout.getLayoutParams();
        // Matches the caller's cashier height when it is positive; a missing extra reads as 0 and
        // falls back to d536.
        params.height = cashierHeight > 0 ? cashierHeight : getResources().getDimensionPixelSize(R.dimen.d536);
        couponLayout.setLayoutParams(params);
        List<CouponDetail> couponDetails = payInfo.couponInfo.couponDetails;
        // With no coupons the confirm button is hidden and coupons stays empty, so there are no
        // rows to tap.
        if (couponDetails == null || couponDetails.size() == 0) {
            confirmButton.setVisibility(View.GONE);
            noOrdersView.setVisibility(View.VISIBLE);
            noOrdersDesc.setText(getString(R.string.iap_unavailable_coupon));
        } else {
            coupons.addAll(couponDetails);
            refreshAdapter();
            updateConfirmButton();
        }

        // Paired with logEnd in showLoadingResult; leaving through bar_close logs no end.
        Analytics.logStart(this, "coupon_list", "confirm");
    }

    @Override
    public final BasePresenter createPresenter() {
        return new ResultPresenter();
    }

    public final void closeActivity() {
        finish();
    }

    @Override
    public final void hideLoading() {
        dismissLoading();
    }

    @Override
    public final void showPromptError(String text) {
        // An error reply only toasts, so the selected flags keep their previous values.
        PaymentUtils.showToast(this, text);
    }

    @Override
    public final void showLoadingResult(String result) {
        // Merges the payment-method reply into payInfo before it is returned with result code 204.
        BindParams.bindString(payInfo, result);
        Analytics.logEnd(this, "coupon_list", "confirm");
        Intent backIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("payInfo", payInfo);
        backIntent.putExtras(bundle);
        setResult(204, backIntent);
        finish();
    }

    @Override
    public final void showPromptResult(String response) {
        // Every other coupon is cleared, then the tapped one flips, so tapping an already selected
        // exclusive coupon leaves none selected.
        if (isSingleSelect) {
            for (int i = 0; i < coupons.size(); i++) {
                if (i != selectedPosition) {
                    coupons.get(i).selected = false;
                }
            }
        } else {
            // Only the exclusive coupon recorded at tap time is cleared; other non-exclusive
            // selections stay.
            if (exclusiveIndex > -1) {
                coupons.get(exclusiveIndex).selected = false;
            }
        }
        coupons.get(selectedPosition).selected = !coupons.get(selectedPosition).selected;

        JSONObject coupon = JsonUtils.makeJsonObject(response);
        BindParams.bindJson(payInfo, coupon);
        JSONObject paymentInfo = coupon.optJSONObject("paymentInfo");
        // A reply without paymentInfo resets the discount to zero.
        if (paymentInfo == null) {
            payInfo.couponInfo.couponAmount = 0;
            payInfo.couponInfo.couponAmountText = "";
        } else {
            // isNull is true for a missing key as well as JSON null, so both give 0 or "" rather
            // than optDouble's NaN.
            payInfo.couponInfo.couponAmount = paymentInfo.isNull("couponAmount") ? 0 : paymentInfo.optDouble("couponAmount");
            payInfo.couponInfo.couponAmountText = paymentInfo.isNull("couponAmountText") ? "" : paymentInfo.optString("couponAmountText");
            // payNowInfo fields change only when payNowInfo exists; without discountInfo the
            // previous discount values stay.
            if (!PaymentUtils.anyNull(payInfo.payNowInfo)) {
                payInfo.payNowInfo.payNowHint = paymentInfo.isNull("payNowHint") ? "" : paymentInfo.optString("payNowHint");
                JSONObject discountInfo = paymentInfo.optJSONObject("discountInfo");
                if (discountInfo != null) {
                    payInfo.payNowInfo.discountAmountText = discountInfo.isNull("discountAmountText") ?
                            "" : discountInfo.optString("discountAmountText");
                    payInfo.payNowInfo.discountAmount = discountInfo.isNull("discountAmount") ?
                            0 : discountInfo.optDouble("discountAmount");
                    payInfo.payNowInfo.discountRate = discountInfo.isNull("discountRate") ?
                            0 : discountInfo.optDouble("discountRate");
                }
            }
        }
        payInfo.couponInfo.couponDetails = coupons;

        refreshAdapter();
        updateConfirmButton();
    }

    public final void refreshAdapter() {
        // "1" when the first selected coupon is non-exclusive, "2" when it is exclusive, "" when none is selected
        String filterType = "";
        // Uses the first selected coupon in list order, not necessarily the tapped one.
        for (int j = 0; j < coupons.size(); j++) {
            if (coupons.get(j).selected) {
                filterType = coupons.get(j).conditionOverlay ? "1" : "2";
                break;
            }
        }
        couponAdapter.filterType = filterType;
        couponAdapter.setItems(coupons);
    }

    public final void updateConfirmButton() {
        // Label is the payInfo displayAmount in parentheses followed by the done string, so it
        // shows the amount from the latest bound reply.
        confirmButton.setText(String.format("(%s) %s", payInfo.displayAmount, getString(R.string.iap_done)));
    }
}

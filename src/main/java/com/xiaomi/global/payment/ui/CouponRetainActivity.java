/*
 * Shows a retention offer described by a JSON extra, with a live countdown to its expiry, and ends
 * with a result code for the caller. initListeners parses the recallPopup object into fields,
 * makes the views visible, then fills them and starts the timer in showRetainPopup. Closing, the
 * back key, or the login flow's onStart finishes with 201. Continuing finishes with 202 through
 * finishWithCoupon, which includes the activity id only after the login flow reports an account.
 */
package com.xiaomi.global.payment.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import listener.ClickListener;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.ConfigurationActivity;

import analytics.Analytics;

import config.AppConfig;

import account.AccountManager2;

import app.callback.UpdateCallback;

import payment.listeners.CouponCountDownTimer;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.LogUtils;
import app.util.PaymentUtils;

import config.Constants2;

public class CouponRetainActivity extends ConfigurationActivity {
    public static final int DEFAULT_ID;
    public String activityId;
    public String payAmount;
    public String originalAmount;
    public String title;
    public String description;
    public String loginGuide;
    public String expireTime;
    public CouponCountDownTimer countDownTimer;

    public TextView titleView;
    public TextView contentView;
    public TextView curPriceView;
    public TextView oriPriceView;
    public TextView deadlineView;
    public TextView noLoginTip;
    public Button payButton;
    public ImageView closeButton;

    static {
        DEFAULT_ID = 0;
    }

    /**
     * Cancels the countdown, which was given this activity, so it stops once the screen is
     * destroyed.
     */
    @Override
    public final void onDestroy() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onBackKey() {
        String baseUrl = Constants2.baseUrl;
        closeRetain();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_coupon_retain;
    }

    @Override
    public final void initViews() {
        bindContainer(R.id.coupon_constraint_layout);
        closeButton = findViewById(R.id.bar_close);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        curPriceView = findViewById(R.id.coupon_cur_price);
        oriPriceView = findViewById(R.id.coupon_ori_price);
        noLoginTip = findViewById(R.id.no_login_tip);
        payButton = findViewById(R.id.pay_btn);
        deadlineView = findViewById(R.id.deadline);
        titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Reads retainCoupon; a missing recallPopup closes with 201, and a parse error is only logged,
     * leaving the views as they are. Missing keys become empty strings through optString.
     */
    @Override
    public final void initListeners() {
        Intent intent = getIntent();
        String coupon = intent.getStringExtra("retainCoupon");
        JSONObject popup = null;
        try {
            popup = new JSONObject(coupon).optJSONObject("recallPopup");
            if (null == popup) {
                LogUtils.logLong(tag, "popup == null");
                closeRetain();
                return;
            }
            activityId = popup.optString("activityId");
            payAmount = popup.optString("payAmount");
            expireTime = popup.optString("expireTime");
            originalAmount = popup.optString("originalAmount");
            description = popup.optString("description");
            title = popup.optString("title");
            loginGuide = popup.optString("loginGuide");
            // showViews must run first, because showRetainPopup then hides the login tip when it
            // doesn't apply.
            showViews();
            showRetainPopup();
        } catch (JSONException e) {
            LogUtils.logLong(tag, e.getMessage());
        }
    }

    @Override
    public final void initData() {
        payButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    public final void showRetainPopup() {
        titleView.setText(title);
        contentView.setText(description);
        curPriceView.setText(payAmount);
        oriPriceView.setText(originalAmount);
        // setFlags replaces all paint flags with strike-through alone, which is why anti-aliasing
        // is switched back on right after.
        oriPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oriPriceView.getPaint().setAntiAlias(true);
        AppConfig accountState = AppConfig.Holder.INSTANCE;
        // The tip shows only when a login guide was sent and the user isn't logged in.
        if (!PaymentUtils.isAnyEmpty(loginGuide) && !accountState.loggedIn) {
            noLoginTip.setText(loginGuide);
            noLoginTip.setVisibility(View.VISIBLE);
        } else {
            noLoginTip.setVisibility(View.GONE);
        }
        try {
            // expireTime is read as epoch milliseconds, e.g. a value 60000 ms ahead of now gives
            // an offset of 60000. An empty or non-numeric value skips the timer and is only
            // logged.
            long initialOffset = Long.parseLong(expireTime) - System.currentTimeMillis();
            countDownTimer = new CouponCountDownTimer(this, initialOffset);
            countDownTimer.start();
        } catch (NumberFormatException e) {
            LogUtils.logLong(tag, e.getMessage());
        }
        Analytics.trackExposure(this, "cashier_home", "retention_popup");
    }

    public final void showViews() {
        titleView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        curPriceView.setVisibility(View.VISIBLE);
        oriPriceView.setVisibility(View.VISIBLE);
        noLoginTip.setVisibility(View.VISIBLE);
        deadlineView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
    }

    /**
     * Result 201 is used for every path that leaves without taking the offer.
     */
    public final void closeRetain() {
        setResult(201);
        finish();
    }

    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onViewClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.bar_close) {
                Analytics.trackClick(CouponRetainActivity.this, "cashier_home", "cancel");
                int defaultId = CouponRetainActivity.DEFAULT_ID;
                closeRetain();
                return;
            }

            if (viewId == R.id.pay_btn) {
                Analytics.trackClick(CouponRetainActivity.this, "cashier_home", "continue");
                AppConfig accountState = AppConfig.Holder.INSTANCE;
                if (!accountState.loggedIn) {
                    // A user who isn't logged in is sent to login first; onStart closes with 201,
                    // while onMessage finishes with 202 and the coupon's activity id.
                    AccountManager2.login(CouponRetainActivity.this, new UpdateCallback() {
                        @Override
                        public void onStart() {
                            int defaultId = CouponRetainActivity.DEFAULT_ID;
                            closeRetain();
                        }

                        @Override
                        public void onMessage(String account) {
                            finishWithCoupon(CouponRetainActivity.this, true);
                        }
                    });
                    return;
                }
                // Users who are already logged in continue with an empty activity id.
                finishWithCoupon(CouponRetainActivity.this, false);
                return;
            }
        }
    };

    /**
     * Static so the login callback can finish the given activity; the activity id is sent only
     * when includeActivityId is true, otherwise an empty string.
     */
    public static void finishWithCoupon(CouponRetainActivity activity, boolean includeActivityId) {
        Intent intent = new Intent();
        intent.putExtra("activityId", includeActivityId ? activity.activityId : "");
        activity.setResult(202, intent);
        activity.finish();
    }
}

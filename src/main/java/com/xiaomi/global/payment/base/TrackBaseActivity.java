/*
 * Sends analytics page events according to the concrete activity type. attachBaseContext records
 * the start time and sends an enter event. onCreate sends a create event and finish sends an exit
 * event, each carrying that start time. Each chain tests types in order and stops at the first
 * match, and types not listed send nothing.
 */
package com.xiaomi.global.payment.base;

import android.content.Context;
import android.os.Bundle;

import com.xiaomi.global.payment.ui.BindCardActivity;
import com.xiaomi.global.payment.ui.CouponSelectActivity;
import com.xiaomi.global.payment.ui.OrdersListActivity;
import com.xiaomi.global.payment.ui.PayMethodManagerActivity;
import com.xiaomi.global.payment.ui.PaymentActivity;
import com.xiaomi.global.payment.ui.PaymentSettingActivity;

import analytics.Analytics;

public abstract class TrackBaseActivity extends BaseActivity {
    /**
     * Wall-clock milliseconds taken in attachBaseContext, which runs before onCreate, so the later
     * events measure from the moment of attachment.
     */
    public long startTime;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        startTime = System.currentTimeMillis();
        // PaymentActivity and PaymentSettingActivity send no enter event here.
        if (this instanceof PayMethodManagerActivity) {
            Analytics.trackEnter(this, "payment_method_management");
        } else if (this instanceof OrdersListActivity) {
            Analytics.trackEnter(this, "purchase_history");
        } else if (this instanceof BindCardActivity) {
            // no enter event for the card binding page
        } else if (this instanceof CouponSelectActivity) {
            Analytics.trackEnter(this, "coupon_list");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // PaymentActivity sends only this create event, with no enter or exit event.
        if (this instanceof PaymentActivity) {
            Analytics.trackCreate(this, "cashier_home", startTime);
        } else if (this instanceof PayMethodManagerActivity) {
            Analytics.trackCreate(this, "payment_method_management", startTime);
        } else if (this instanceof OrdersListActivity) {
            Analytics.trackCreate(this, "purchase_history", startTime);
        } else if (this instanceof BindCardActivity) {
            Analytics.trackCreate(this, "payment_method_adding", startTime);
        } else if (this instanceof CouponSelectActivity) {
            Analytics.trackCreate(this, "coupon_list", startTime);
        } else if (this instanceof PaymentSettingActivity) {
            Analytics.trackCreate(this, "manage_pin", startTime);
        }
        // Tracking comes before super.onCreate, so the event is sent before the layout and the
        // init hooks run.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        // BindCardActivity and PaymentActivity send no exit event; the event is sent before
        // dialogs close and the activity finishes.
        if (this instanceof PayMethodManagerActivity) {
            Analytics.trackExit(this, "payment_method_management", startTime);
        } else if (this instanceof OrdersListActivity) {
            Analytics.trackExit(this, "purchase_history", startTime);
        } else if (this instanceof BindCardActivity) {

        } else if (this instanceof CouponSelectActivity) {
            Analytics.trackExit(this, "coupon_list", startTime);
        } else if (this instanceof PaymentSettingActivity) {
            Analytics.trackExit(this, "manage_pin", startTime);
        }
        super.finish();
    }
}

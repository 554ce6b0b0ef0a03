/*
 * Bridges UpdateCallback events to the client callback. onStart becomes a failure with status -1
 * and an empty message, while every message passed to onMessage goes to the client as a success.
 */
package app.billing.callbacks;

import app.callback.UpdateCallback;
import com.xiaomi.billingclient.BillingResultCallback;

public final class NetworkErrorCallback implements UpdateCallback {
    public final BillingServiceImpl service;
    public final BillingResultCallback callback;

    public NetworkErrorCallback(BillingServiceImpl service, BillingResultCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        BillingServiceImpl.notifyFailure(service, callback, -1, "");
    }

    @Override
    public void onMessage(String msg) {
        BillingServiceImpl.notifySuccess(service, callback, msg);
    }
}

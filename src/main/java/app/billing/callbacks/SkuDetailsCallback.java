/*
 * Relays the sku details query result to the client callback, logging each outcome under the
 * service's tag and including the status code on failure. onFinish does nothing.
 */
package app.billing.callbacks;

import callback.RequestCallback;
import app.util.LogUtils;
import com.xiaomi.billingclient.BillingResultCallback;

public final class SkuDetailsCallback implements RequestCallback {
    public final BillingServiceImpl service;
    public final BillingResultCallback callback;

    public SkuDetailsCallback(BillingServiceImpl service, BillingResultCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.logLong(service.tag, "querySkuDetails.onSuccess = ");
        // The response text is passed unchanged, so any parsing happens on the client side.
        BillingServiceImpl.notifySuccess(service, callback, response);
    }

    @Override
    public void onFailure(int statusCode, String response) {
        LogUtils.logLong(service.tag, "querySkuDetails.onFailure.code = " + statusCode);
        BillingServiceImpl.notifyFailure(service, callback, statusCode, response);
    }

    @Override
    public void onFinish() {

    }
}

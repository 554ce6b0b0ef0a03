/*
 * Passes a request's outcome unchanged to the client callback via notifySuccess or notifyFailure,
 * keeping the status code and response text. onFinish is empty, so no service state changes when
 * the request ends.
 */
package app.billing.callbacks;

import callback.RequestCallback;
import com.xiaomi.billingclient.BillingResultCallback;

public final class RelayCallback implements RequestCallback {
    public final BillingServiceImpl service;
    public final BillingResultCallback callback;

    public RelayCallback(BillingServiceImpl service, BillingResultCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        BillingServiceImpl.notifySuccess(service, callback, response);
    }

    @Override
    public void onFailure(int statusCode, String response) {
        BillingServiceImpl.notifyFailure(service, callback, statusCode, response);
    }

    @Override
    public void onFinish() {

    }
}

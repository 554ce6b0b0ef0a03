/*
 * Relays the launch billing flow result to the client callback after reporting the endpoint to
 * Analytics. When the request finishes, it clears the service's launchInProgress flag.
 */
package app.billing.callbacks;

import analytics.Analytics;
import callback.RequestCallback;
import app.util.LogUtils;
import com.xiaomi.billingclient.BillingResultCallback;

public final class LaunchFlowCallback implements RequestCallback {
    public final BillingServiceImpl service;
    public final BillingResultCallback callback;

    public LaunchFlowCallback(BillingServiceImpl service, BillingResultCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.logLong(service.tag, "launchBillingFlow = onSuccess");
        // Analytics gets 0 as the code for a success and the status code for a failure, so the
        // same report call covers both outcomes.
        Analytics.reportRequest(
                service.context,
                service.packageName,
                "sdk/v4/vip/launchBillingFlow",
                0
        );
        BillingServiceImpl.notifySuccess(service, callback, response);
    }

    @Override
    public void onFailure(int statusCode, String response) {
        LogUtils.logLong(service.tag, "launchBillingFlow = onFailure.code = " + statusCode);
        Analytics.reportRequest(
                service.context,
                service.packageName,
                "sdk/v4/vip/launchBillingFlow",
                statusCode
        );
        BillingServiceImpl.notifyFailure(service, callback, statusCode, response);
    }

    @Override
    public void onFinish() {
        LogUtils.logLong(service.tag, "launchBillingFlow = onFinish");
        // The flag is cleared in onFinish rather than in onSuccess or onFailure, so both outcomes
        // share this one reset.
        service.launchInProgress = false;
    }
}

/*
 * No-op result callback that ignores both outcomes. asBinder returns null, so it has no binder to
 * send across processes.
 */
package app.billing.callbacks;

import android.os.IBinder;

import com.xiaomi.billingclient.BillingResultCallback;

public final class EmptyCallbackStub implements BillingResultCallback {
    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onFailure(int statusCode, String response) {

    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}

/*
 * Carries install callbacks between processes over a ResultReceiver. CallbackResultSender turns
 * InstallCallback calls into result codes, 2 for start, 1 for complete and 0 for progress, with
 * the package name and return code in a bundle. MarketInstallObserver decodes those codes back
 * onto the InstallCallback it wraps, so both sides must agree on the codes and the two bundle
 * keys.
 */
package com.xiaomi.market.installsupport;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.install.InstallCallback;

public class MarketInstallObserver extends ResultReceiver {
    private InstallCallback callback;

    private static int getReturnCode(Bundle resultData) {
        return resultData.getInt("returnCode");
    }

    private static String getPackageName(Bundle resultData) {
        return resultData.getString("packageName");
    }

    //build bundle or reuse it
    private static Bundle buildResultBundle(String packageName, int returnCode, Bundle progressData) {
        // A supplied progress bundle is written into and sent as is, so its other extras travel
        // with the result; null gets a fresh two-entry bundle.
        if(progressData== null){
            progressData = new Bundle(2);
        }
        progressData.putString("packageName", packageName);
        progressData.putInt("returnCode", returnCode);
        return progressData;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        if (callback != null) {
            // Codes other than 0, 1 and 2 are dropped, and a null callback drops everything.
            switch (resultCode) {
                case 0:
                    callback.onProgress(getPackageName(resultData), getReturnCode(resultData), resultData);
                    break;
                case 1:
                    callback.onComplete(getPackageName(resultData), getReturnCode(resultData));
                    break;
                case 2:
                    callback.onStart();
                    break;
            }
        }
    }

    protected MarketInstallObserver(InstallCallback callback) {
        // With no Handler, onReceiveResult runs on whichever thread delivers the result instead of
        // being posted to a looper.
        super((Handler) null);
        this.callback = callback;
    }

    public static class CallbackResultSender implements InstallCallback {
        private final ResultReceiver receiver;

        public CallbackResultSender(ResultReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void onStart() {
            // Start carries no bundle; the receiving side reads nothing for code 2.
            receiver.send(2, null);
        }

        @Override
        public void onComplete(String packageName, int returnCode) {
            receiver.send(1, buildResultBundle(packageName, returnCode, null));
        }

        @Override
        public void onProgress(String packageName, int returnCode, Bundle extra) {
            receiver.send(0, buildResultBundle(packageName, returnCode, extra));
        }
    }
}

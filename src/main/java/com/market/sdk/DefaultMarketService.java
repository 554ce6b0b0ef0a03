/*
 * Supplies fixed default replies for part of the market binder service and leaves the remaining
 * interface methods to concrete subclasses.
 */
package com.market.sdk;

import android.os.Bundle;
import android.os.ResultReceiver;

public abstract class DefaultMarketService extends IMarketService.Stub {
    @Override
    public void sendStatusBundle(Bundle request, ResultReceiver resultReceiver) {
    }

    @Override
    public void queryWhiteSet(ResultReceiver resultReceiver) {
        // Always reports result code 1 with an empty whiteSet string.
        Bundle data = new Bundle();
        data.putString("whiteSet", "");
        resultReceiver.send(1, data);
    }

    @Override
    public boolean isInWhiteList(String packageName) {
        // By default every package counts as listed.
        return true;
    }

    @Override
    public ApkVerifyInfo verifyApk(String packageName, String integrityVerificationCookie, boolean isNewInstall) {
        // A null result makes the stub reply with a lone 0 presence flag.
        return null;
    }

    @Override
    public ApkVerifyInfo verifyApkCached(String packageName, String purePackageName, boolean flag) {
        return null;
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public void syncUpdates(ResultReceiver resultReceiver) {
    }
}

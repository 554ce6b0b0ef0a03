// Stand-in for the market installer API (com.market.pm.api, a library of the maker never fetched):
// hands an install result back to the app that asked the market's installer service.
package com.market.pm.api;

import android.os.Bundle;
import android.os.ResultReceiver;

public class MarketInstallObserver {
    private MarketInstallObserver() {
    }

    public static class CallbackResultSender {
        private final ResultReceiver receiver;

        public CallbackResultSender(ResultReceiver receiver) {
            this.receiver = receiver;
        }

        /** Sends the legacy install code, with the package name and code in the data. */
        public void packageInstalled(String packageName, int returnCode) {
            Bundle data = new Bundle();
            data.putString("packageName", packageName);
            data.putInt("returnCode", returnCode);
            receiver.send(returnCode, data);
        }
    }
}

package com.market.sdk;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Stand-in for the market SDK's adapter that hands a desktop-folder recommendation to a caller's
 * ResultReceiver: code 0 with the recommendation under "desktopRecommendInfo", or code -1 with no
 * data when there is none.
 */
public class DesktopRecommendCallbackAdapter {
    private final ResultReceiver receiver;

    public DesktopRecommendCallbackAdapter(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    public void onLoaded(DesktopRecommendInfo info) {
        Bundle data = new Bundle();
        data.putParcelable("desktopRecommendInfo", info);
        receiver.send(0, data);
    }

    public void onFailed() {
        receiver.send(-1, null);
    }
}

/*
 * Launches the configured url, parsed as an intent URI, from an Activity context. A failure to
 * parse or start it is logged and replaced by the intent from AppUtils.createUpdateAppsIntent.
 * Other kinds of context launch nothing.
 */
package com.xiaomi.market.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.CollectionUtils;

import java.util.Map;

public class LinkConfig {
    private static String TAG = "MarketLinkConfig";
    public String url;
    public String title;
    public Map<String, String> extraParams = CollectionUtils.newHashMap();

    public void launch(Context context, RefInfo refInfo){
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                Intent intent = Intent.parseUri(url,  Intent.URI_INTENT_SCHEME);
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "error when launching link", e);
                // This fallback call sits outside the try, so an exception thrown here reaches the
                // caller.
                activity.startActivity(AppUtils.createUpdateAppsIntent());
            }
        }
    }
}

/*
 * Exposes a fixed set of methods to page JavaScript. Some read shared AppConfig state or store
 * page data in it, and others drive the hosting WebViewActivity. The title, red-point and
 * right-view calls move their work to the UI thread with runOnUiThread. The page can close the
 * screen in two ways: by saving collection info, or by posting a kachishop URL whose host is
 * finishPage or closeWebView. Every activity call is skipped when the activity is null, finishing
 * or destroyed.
 */
package com.xiaomi.global.payment.web;

import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.xiaomi.global.payment.ui.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.ThemeUtils;

import iap.db.IapDao;
import iap.db.IapEntry;

import config.AppConfig;

public class WebViewBridgeJS {
    /**
     * Each use of the view's context casts it to WebViewActivity.
     */
    public final WebView webView;

    public WebViewBridgeJS(@NonNull WebView wv) {
        this.webView = wv;
    }

    @JavascriptInterface
    public void browserInfo(String info) {
        // Malformed JSON is ignored; valid JSON replaces the shared browserInfo.
        if (!JsonUtils.isInvalidJson(info)) {
            try {
                AppConfig.Holder.INSTANCE.browserInfo = new JSONObject(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public String getUserIdAndType() {
        // Returns userId, userIdType (1 when logged in, 0 otherwise) and marketName; for example a
        // logged-out user gives userIdType 0.
        JSONObject jsonObject = new JSONObject();
        try {
            AppConfig appConfig = AppConfig.Holder.INSTANCE;
            jsonObject.put("userId", appConfig.userId);
            if (!appConfig.loggedIn) {
                jsonObject.put("userIdType", 0);
            } else {
                jsonObject.put("userIdType", 1);
            }
            jsonObject.put("marketName", DeviceUtils.getSdkName());
            return jsonObject.toString();
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked instead of returning partial data.
            throw new RuntimeException(e);
        }
    }

    @JavascriptInterface
    public String getIapTestInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            AppConfig appConfig = AppConfig.Holder.INSTANCE;
            jsonObject.put("packageName", appConfig.packageName);
            // devVersionName is included only when the DAO has an entry for the current package.
            IapEntry queryEntry = IapDao.Holder.INSTANCE.queryEntry(appConfig.packageName);
            if (queryEntry != null) {
                jsonObject.put("devVersionName", queryEntry.devVersionName);
            }
            jsonObject.put("orderId", appConfig.orderId);
            jsonObject.put("region", DeviceUtils.getRegion());
            jsonObject.put("language", DeviceUtils.getLanguage());
            jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException the page still gets whatever fields were put before the failure.
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void saveCollectionInfo(String data) {
        if (!JsonUtils.isInvalidJson(data)) {
            // The raw string is kept without parsing, and the screen then closes; invalid JSON
            // leaves both the state and the screen unchanged.
            AppConfig.Holder.INSTANCE.collectionInfo = data;
            finishPage();
        }
    }

    /**
     * Without the JavascriptInterface annotation, page script cannot call this directly; it is
     * reached through saveCollectionInfo and postMessage.
     */
    public void finishPage() {
        WebViewActivity activity = (WebViewActivity) this.webView.getContext();
        if (!isActivityInvalid(activity)) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void showBarRedPoint(final boolean showRedPoint) {
        final WebViewActivity activity = (WebViewActivity) this.webView.getContext();
        if (!isActivityInvalid(activity)) {
            // Bridge calls arrive on a WebView background thread, so view changes are posted to
            // the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    activity.setRedPoint(showRedPoint);
                }
            });
        }
    }

    @JavascriptInterface
    public void showBarRightView(final boolean isShowBtn, final String title, final String url) {
        final WebViewActivity activity = (WebViewActivity) this.webView.getContext();
        if (!isActivityInvalid(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    activity.setRightView(isShowBtn, title, url);
                }
            });
        }
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        final WebViewActivity activity = (WebViewActivity) this.webView.getContext();
        if (!isActivityInvalid(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    activity.setTitleText(title);
                }
            });
        }
    }

    @JavascriptInterface
    public void openWebView(String flag, String path) {
        WebViewActivity activity = (WebViewActivity) this.webView.getContext();
        if (!isActivityInvalid(activity)) {
            activity.startWebView(flag, path);
        }
    }

    @JavascriptInterface
    public boolean isDarkMode() {
        return ThemeUtils.isDarkMode(this.webView.getContext());
    }

    @JavascriptInterface
    public String getSourceType() {
        // Always returns "2".
        return "2";
    }

    public final boolean isActivityInvalid(WebViewActivity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    @JavascriptInterface
    public void postMessage(String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String closeType = uri.getHost();
            if ("kachishop".equals(scheme) && ("finishPage".equals(closeType) || "closeWebView".equals(closeType))) {
                finishPage();
            }
        } catch (Exception e) {
        }
    }
}

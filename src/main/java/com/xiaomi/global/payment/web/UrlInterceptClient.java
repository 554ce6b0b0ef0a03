/*
 * A WebViewClient that keeps http and https links inside the view and sends every other scheme to
 * other apps. intent: URLs are resolved to a browsable activity first, then fall back to their
 * browser_fallback_url, and otherwise go to the system as a plain VIEW intent. Both
 * shouldOverrideUrlLoading overloads share handleUrl, and page start and finish are reported to
 * the listener that PageCallback returns at that moment.
 */
package com.xiaomi.global.payment.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaomi.global.payment.ui.FeedBackActivity;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class UrlInterceptClient extends WebViewClient {
    public final Activity activity;
    public final PageCallback pageCallback;
    /**
     * Schemes that stay in the WebView; any other scheme, "intent" included, is routed out by
     * handleUrl.
     */
    public final List schemes = Arrays.asList("http", "https");

    // Supplies the progress listener notified about page start and finish.
    public interface PageCallback {
        CommonWebView.ProgressListener getProgressListener();
    }

    public UrlInterceptClient(Activity activity, PageCallback callback) {
        this.activity = activity;
        this.pageCallback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The listener is read on each event, and a null callback or null listener simply skips
        // the notification.
        PageCallback callback = this.pageCallback;
        if (callback != null) {
            CommonWebView.ProgressListener progressListener = callback.getProgressListener();
            if (progressListener != null) {
                ((FeedBackActivity.FeedBackProgressListener) progressListener).onPageStarted();
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        PageCallback callback = this.pageCallback;
        if (callback != null) {
            CommonWebView.ProgressListener progressListener = callback.getProgressListener();
            if (progressListener != null) {
                ((FeedBackActivity.FeedBackProgressListener) progressListener).onPageFinished(view);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Older string-based callback; it returns true when handleUrl dealt with the URL,
        // otherwise the default decision applies.
        if (handleUrl(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String finalUrlString;
        // A null request or URI becomes "", which handleUrl turns down, so the decision goes to
        // super.
        if (request == null || request.getUrl() == null) {
            finalUrlString = "";
        } else {
            finalUrlString = request.getUrl().toString();
        }
        if (request != null) {
            request.getUrl().toString();
        }
        if (handleUrl(view, finalUrlString)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    // Handles intent:// links and hands non-http(s) schemes to other apps.
    public final boolean handleUrl(WebView view, String url) {
        Uri uri;
        // Empty URLs return false straight away and load normally.
        if (!TextUtils.isEmpty(url) && (uri = Uri.parse(url)) != null) {
            if ("intent".equals(uri.getScheme())) {
                try {
                    Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        // Parsed a second time so that only the launch copy is changed; the first
                        // copy keeps its extras for the fallback lookup.
                        Intent browsableIntent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                        browsableIntent.addCategory("android.intent.category.BROWSABLE");
                        // Clearing component and selector, and adding the BROWSABLE category,
                        // means only activities that accept browsable links can match.
                        browsableIntent.setComponent(null);
                        browsableIntent.setSelector(null);
                        // MATCH_DEFAULT_ONLY limits the match to activities that accept implicit
                        // intents.
                        if (this.activity.getPackageManager().resolveActivity(browsableIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            this.activity.startActivity(browsableIntent);
                            return true;
                        }
                        String fallUrl = intent.getStringExtra("browser_fallback_url");
                        if (!TextUtils.isEmpty(fallUrl)) {
                            if (fallUrl.startsWith("market://")) {
                                openMarketUrl(this.activity, fallUrl);
                            } else if (this.schemes.contains(Uri.parse(fallUrl).getScheme())) {
                                view.loadUrl(fallUrl);
                            }
                            // Returns true whenever a fallback exists, even one that was dropped,
                            // so the original intent: URL never loads.
                            return true;
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Reached by non-http schemes such as "mailto:x", and also by intent: URLs that failed
            // to parse or had no fallback; all of these are passed out as a raw VIEW intent.
            if (!this.schemes.contains(uri.getScheme())) {
                openExternalUrl(this.activity, url);
                return true;
            }
        }
        return false;
    }

    public static void openExternalUrl(Context context, String url) {
        // Does nothing for a null context or an empty URL, and swallows launch failures such as no
        // matching app.
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // NEW_TASK lets this start from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    // Prefers the Play Store app for market links when it is installed.
    public static void openMarketUrl(Context context, String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // 65536 is PackageManager.MATCH_DEFAULT_ONLY. The loop stops at the first handler from
            // the com.android.vending package.
            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 65536);
            boolean isInstallMarket = false;
            Iterator<ResolveInfo> it = apps.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (it.next().activityInfo.packageName.equals("com.android.vending")) {
                        isInstallMarket = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (isInstallMarket) {
                // Pins the intent to that package when it is present; otherwise any handler may
                // take the link.
                intent.setPackage("com.android.vending");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                // On any failure it retries as a plain VIEW intent, which in turn swallows its own
                // errors.
                openExternalUrl(context, url);
            } catch (Exception ignored) {
            }
        }
    }
}

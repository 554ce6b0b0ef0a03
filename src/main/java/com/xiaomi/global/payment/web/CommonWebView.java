/*
 * A WebView subclass that configures itself in every constructor: it copies account cookies into
 * the cookie store, sets display and cache settings, tags the user agent, exposes a JavaScript
 * bridge and installs page and chrome clients. Page start and finish events reach the current
 * progress listener through pageCallback, and progress and file-chooser events go through
 * ChromeClient. destroy() tears the view down, clears cookies and removes it from its parent
 * before the platform destroy runs.
 */
package com.xiaomi.global.payment.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.global.payment.ui.FeedBackActivity;

import account.AccountManager2;

import app.util.PaymentUtils;

public class CommonWebView extends WebView {
    /**
     * Handed to UrlInterceptClient during setup. The client asks it for the listener on each
     * event, so a listener set later with setProgressListener is still seen.
     */
    public final PageCallbackImpl pageCallback = new PageCallbackImpl();
    public ProgressListener progressListener;
    public String userAgent;

    public interface ProgressListener {
    }

    public CommonWebView(@NonNull Context context) {
        super(context);
        setupWebView(context);
    }

    public CommonWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupWebView(context);
    }

    public CommonWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView(context);
    }

    public final void setupWebView(Context context) {
        // Turns off remote debugging of page content for every WebView in the process, not only
        // this one.
        WebView.setWebContentsDebuggingEnabled(false);
        String cookies = AccountManager2.getCookies();
        if (!PaymentUtils.isAnyEmpty(cookies)) {
            // The cookie string is split on ';' and each piece is synced on its own, so "a=1;b=2"
            // leads to two syncCookies calls.
            for (String ck : cookies.split(";")) {
                PaymentUtils.syncCookies(ck);
            }
        }
        // Colour 0 is fully transparent, which lets the layout behind the view show through.
        setBackgroundColor(0);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        // Mode 2 is WebSettings.LOAD_NO_CACHE, so every load goes to the network.
        webSettings.setCacheMode(2);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setTextZoom(100);
        String userAgent = webSettings.getUserAgentString();
        // The contains check appends "/iapPay" at most once, so the default user agent "X" becomes
        // "X/iapPay".
        if (!userAgent.contains("/iapPay")) {
            webSettings.setUserAgentString(userAgent + "/iapPay");
        }
        this.userAgent = webSettings.getUserAgentString();
        // Pages reach the bridge as the global object IapJsKit.
        addJavascriptInterface(new WebViewBridgeJS(this), "IapJsKit");
        // The context is cast to Activity, so the view must be built with an Activity context or
        // the constructor throws ClassCastException.
        setWebViewClient(new UrlInterceptClient((Activity) context, this.pageCallback));
        setWebChromeClient(new ChromeClient());
    }

    /**
     * Returns the user agent captured at setup; later changes made through getSettings() are not
     * reflected.
     */
    public String getUseAgent() {
        return this.userAgent;
    }

    @Override
    public final void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public final void destroy() {
        setOnTouchListener(null);
        // Stops loading and disables JavaScript before cookies and history are cleared, so a
        // running page cannot act during teardown.
        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        // Clears all cookies, not only those synced in setupWebView.
        PaymentUtils.clearAllCookies();
        clearHistory();
        removeAllViews();
        ViewParent parent = getParent();
        if (parent != null) {
            ViewGroup parentView = (ViewGroup) parent;
            parentView.removeView(this);
            // Also removes every sibling view still in the parent.
            parentView.removeAllViews();
        }
        super.destroy();
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    // Lets the page client reach this view's current progress listener.
    private class PageCallbackImpl implements UrlInterceptClient.PageCallback {
        private PageCallbackImpl() {
        }

        @Override // com.xiaomi.global.payment.web.UrlInterceptClient.PageCallback
        public ProgressListener getProgressListener() {
            return CommonWebView.this.progressListener;
        }
    }

    public final class ChromeClient extends WebChromeClient {

        @Override // android.webkit.WebChromeClient
        public final void onProgressChanged(WebView view, int newProgress) {
            // Progress is forwarded only when the listener is a FeedBackProgressListener; other
            // listeners get nothing here.
            if (progressListener instanceof FeedBackActivity.FeedBackProgressListener) {
                ((FeedBackActivity.FeedBackProgressListener) progressListener).onProgressChanged(view);
            }
        }

        @Override // android.webkit.WebChromeClient
        public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        }

        @Override // android.webkit.WebChromeClient
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override // android.webkit.WebChromeClient
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks console messages as handled, so they are not logged by default.
            return true;
        }

        @Override // android.webkit.WebChromeClient
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // The chooser is handled only when the view lives in a FeedBackActivity that is still
            // running; in any other case the default behaviour applies.
            FeedBackActivity activity = webView.getContext() instanceof FeedBackActivity ? (FeedBackActivity) webView.getContext() : null;
            if (activity == null || activity.isFinishing() || activity.isDestroyed() || fileChooserParams == null) {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
            Intent intent = fileChooserParams.createIntent();
            // Once this method returns true, the activity owns the callback and has to call it
            // with the picked URIs or null, otherwise later file requests from the page stall; the
            // chooser result comes back with request code 1.
            activity.filePathCallback = filePathCallback;
            activity.startActivityForResult(intent, 1);
            return true;
        }
    }
}

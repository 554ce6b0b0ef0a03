/*
 * Shows the feedback web page in a WebView under a title bar, choosing the start address and query
 * from the intent extras. The page drives the title, the red point and the right-hand icon through
 * the overridden setters. The right icon, like startWebView, opens a separate WebViewActivity for
 * request 2, and on return a script is run in this page. Back, from the title bar or the key,
 * steps through the WebView history before closing. A loading indicator is shown when a page
 * starts and hidden once progress reaches 100.
 */
package com.xiaomi.global.payment.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.components.TitleBar;
import com.xiaomi.global.payment.web.CommonWebView;

import app.util.ImageLoader;
import app.util.PaymentUtils;

public class FeedBackActivity extends WebViewActivity {

    public static final int DEFAULT_FLAG = 0;

    public final String baseUrl = "https://iap.pay.example" + "/feedback#/";
    /**
     * Start address used instead of baseUrl when the intent's interval extra is "renew_fail".
     */
    public final String questionUrl = baseUrl + "question/8";
    /**
     * Receives picked files in onActivityResult for request 1; when it is null that result is
     * ignored.
     */
    public ValueCallback filePathCallback;
    /**
     * Link supplied by the page through setRightView and opened by the right title icon; null
     * until the page sets it.
     */
    public String url;
    public TitleBar titleBar2;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public final void initViews() {
        titleBar2 = findViewById(R.id.title_bar);
        webView = findViewById(R.id.web_view);
    }

    @Override
    public final void initData() {
        titleBar2.setOnLeftClickListener(this::onBackClicked);
        titleBar2.setOnRightClickListener(this::onRightClick);
        // Callbacks post to the UI thread before touching the loading indicator.
        webView.setProgressListener(new FeedBackProgressListener() {
            @Override
            public final void onProgressChanged(WebView view) {
                if (view != null) {
                    int p = view.getProgress();
                    if (p >= 100) {
                        runOnUiThread(this::dismissLoadingOnUi);
                    }
                }
            }

            @Override
            public final void onPageStarted() {
                runOnUiThread(this::showLoadingOnUi);
            }

            private void showLoadingOnUi() {
                FeedBackActivity.this.showLoading();
            }

            private void dismissLoadingOnUi() {
                FeedBackActivity.this.dismissLoading();
            }
        });
    }

    @Override
    public final void initListeners() {
        titleBar2.getLlView().setAlpha(1f);
        String url80 = baseUrl;
        // E.g. interval "renew_fail" with source "list" loads questionUrl + "?source=1"; any other
        // source adds no query.
        if (TextUtils.equals(getIntent().getStringExtra("interval"), "renew_fail")) {
            url80 = questionUrl;
        }
        String source = getIntent().getStringExtra("source");
        if (TextUtils.equals(source, "list")) {
            url80 += "?source=1";
        } else if (TextUtils.equals(source, "feedback")) {
            url80 += "?source=2";
        }
        webView.loadUrl(url80);
    }

    private void onRightClick(View v) {
        openInWebView(url);
    }

    @Override
    public final void startWebView(String style, String url) {
        openInWebView(url);
    }

    @Override
    public final void setRedPoint(boolean show) {
        titleBar2.pointView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void setRightView(boolean show, String iconUrl, String url) {
        this.url = url;
        TitleBar titleBar = titleBar2;
        titleBar.rightView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (PaymentUtils.isAnyEmpty(iconUrl)) {
            // no icon address: fall back to the bundled message icon
            titleBar.rightView.setImageDrawable(titleBar.getResources().getDrawable(R.drawable.message_icon));
            return;
        }
        ImageLoader.loadImage(this, iconUrl, titleBar.rightView);
    }

    @Override
    public final void setTitleText(String title) {
        titleBar2.setTitle(title);
    }

    public final void openInWebView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("flag", "getApps");
        // Request code 2 makes onActivityResult run the page's closing script on return.
        startActivityForResult(intent, 2);
    }

    private void onBackClicked(View view) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request 1 delivers picked files, request 2 returns from a page opened by openInWebView
        if (requestCode == 1) {
            if (this.filePathCallback == null) {
                return;

            }
            Uri[] results = null;
            // A single data string gives one Uri, otherwise each clip item gives one; a cancelled
            // or empty result leaves results null.
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else if (data.getClipData() != null) {
                    final int numSelectedFiles = data.getClipData().getItemCount();
                    results = new Uri[numSelectedFiles];
                    for (int i = 0; i < numSelectedFiles; i++) {
                        results[i] = data.getClipData().getItemAt(i).getUri();
                    }
                }
            }
            // Passes null for a cancelled pick, so the callback is answered in every case that
            // reaches here.
            filePathCallback.onReceiveValue(results);
            return;
        } else if (requestCode == 2) {
            if (webView != null) {
                webView.loadUrl("javascript:window.closeWebviewEffect()");
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled like the title bar's left button, so the back key never reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Follows the help page's loading (UrlInterceptClient and the chrome client report to it). */
    public abstract static class FeedBackProgressListener implements CommonWebView.ProgressListener {
        public abstract void onProgressChanged(WebView view);

        public abstract void onPageStarted();

        /**
         * Reruns the progress check when loading finishes, so the indicator is also hidden if
         * progress is 100 by then.
         */
        public void onPageFinished(WebView view) {
            onProgressChanged(view);
        }
    }
}

/*
 * Holds the text, images, flags and refresh target for an empty or failed page state. Instances
 * come only from create(), whose constructor reads the no-network, no-data and refresh-button
 * strings from application resources at once, while the drawables are loaded on first request and
 * then kept. setRefreshable returns the same object so it can be chained after create().
 */
package com.xiaomi.market.widget;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.xiaomi.discover.R;

import app.AppGlobals;

public class EmptyPageConfig {
    /**
     * Retry starts on and progress starts off.
     */
    private boolean showRetry = true;
    private boolean showProgress = false;
    private String noNetworkText;
    private String noDataText;
    private String refreshButtonText;
    private Refreshable refreshable;
    private View.OnClickListener buttonClickListener = null;
    private String hint;
    private String message;
    private Drawable icon;
    private Drawable emptyDrawable;
    private Drawable loadFailDrawable;

    /**
     * Private so that create() is the only way to get an instance; needs the application from
     * AppGlobals to exist before first use.
     */
    private EmptyPageConfig() {
        Resources res = AppGlobals.getApplication().getResources();
        noNetworkText = res.getString(R.string.no_network);
        noDataText = res.getString(R.string.no_data);
        refreshButtonText = res.getString(R.string.button_refresh);
    }

    public static EmptyPageConfig create() {
        return new EmptyPageConfig();
    }

    public Drawable getLoadFailDrawable(){
        if (loadFailDrawable == null) {
            loadFailDrawable = AppGlobals.getApplication().getResources().getDrawable(R.drawable.loading_fail);
        }
        return loadFailDrawable;
    }

    public String getNoNetworkText() {
        return noNetworkText;
    }

    public Refreshable getRefreshable() {
        return refreshable;
    }

    public String getRefreshButtonText() {
        return refreshButtonText;
    }

    /**
     * With no empty image of its own, this reuses the load-fail image, loading it if needed, so
     * both getters then return the same Drawable.
     */
    public Drawable getEmptyDrawable() {
        if (emptyDrawable == null) {
            emptyDrawable = getLoadFailDrawable();
        }
        return emptyDrawable;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public View.OnClickListener getButtonClickListener() {
        return buttonClickListener;
    }

    public String getHint() {
        return hint;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }

    public boolean isShowRetry() {
        return showRetry;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public EmptyPageConfig setRefreshable(Refreshable refreshable) {
        this.refreshable = refreshable;
        return this;
    }
}

/*
 * A variant of UpdateAppItem for the install list: it is bound with an AppInfo directly, the
 * LocalAppInfo bind throws, and after every status refresh the ignore button is hidden.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.RefInfo;

public class InstallAppItem extends UpdateAppItem {
    public InstallAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void bind(LocalAppInfo localAppInfo, RefInfo refInfo, boolean enableDiff) {
        throw new UnsupportedOperationException("InstallAppItem doesn't support this method !");
    }

    @Override
    protected void refreshStatus(AppInfo appInfo) {
        super.refreshStatus(appInfo);
        // the ignore button is always hidden here
        if (ignoreButton.getVisibility() != View.GONE) {
            ignoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unbinds the previous app first, stores the new fields, and only then registers the listener
     * and refreshes, because those calls read the new appInfo.
     */
    public void bindAppInfo(AppInfo appInfo, RefInfo refInfo) {
        unbind();
        this.refInfo = refInfo;
        this.appInfo = appInfo;
        updateLogView.updateMaxLines();
        this.appInfo.addUpdateListener(appInfoListener, true);
        refreshContent(this.appInfo);
        refreshStatus(this.appInfo);
    }
}

/*
 * Shows an app's download size as formatted text, counting its expansion data and, for non-zero
 * app types, the size of each dependency that can still be installed or updated. setAppInfo stores
 * the app and refreshes the text, and subclasses can override updateSizeText while reusing
 * calculateSize.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.FormatUtils;

import java.util.ArrayList;

public class SizeView extends LinearLayout {

    protected TextView sizeText;
    protected AppInfo appInfo;

    public SizeView(Context context) {
        super(context);
    }

    public SizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Recurses into dependencies found with AppInfo.get, skipping any that aren't found or can't
     * be installed or updated. Example: size 10 MB, expansion 5 MB and one installable 3 MB
     * dependency give 18 MB.
     */
    protected long calculateSize(AppInfo appInfo) {

        long size = appInfo.expansionSize > 0 ? appInfo.size + appInfo.expansionSize : appInfo.size;
        ArrayList<String> depInAppInfoStr = appInfo.dependencies;
        if (appInfo.appType != 0 && depInAppInfoStr != null && !depInAppInfoStr.isEmpty()) {
            for (String depInAppInfoStrItem : depInAppInfoStr) {
                AppInfo depInAppInfo = AppInfo.get(depInAppInfoStrItem);
                if (depInAppInfo != null && depInAppInfo.canInstallOrUpdate()) {
                    size += calculateSize(depInAppInfo);
                }
            }
        }

        return size;

    }

    protected void updateSizeText() {
        // sizeText is bound in onFinishInflate, so this must not run before inflation.
        sizeText.setText(FormatUtils.formatFileSize(calculateSize(appInfo)));
    }

    public void setAppInfo(AppInfo appInfo) {
        // A null app is ignored, keeping the previous app and text.
        if (appInfo == null) {
            return;
        }

        this.appInfo = appInfo;
        updateSizeText();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        sizeText = findViewById(R.id.normal_size);
    }

    public void setTextColor(@ColorInt int color) {
        // The check lets this be called before inflation, where it has no effect.
        if (sizeText != null) {
            sizeText.setTextColor(color);
        }
    }
}

/*
 * Extends the size view to show a smaller incremental download size next to the struck-through
 * full size. updateSizeText computes both totals over the app and its installable dependencies. It
 * then shows either the plain size alone or the struck-through full size with the diff size.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.FormatUtils;

public class SizeViewWithDiff extends SizeView {

    protected TextView originSizeText;
    protected TextView diffSizeText;

    public SizeViewWithDiff(Context context) {
        super(context);
    }

    public SizeViewWithDiff(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sums the diff sizes of the app and, for non-zero app types, of each installable dependency
     * found by AppInfo.get, recursing. Expansion data is added only if that total is positive, so
     * an app with no diff stays at 0. Example: diff 2 MB, one dependency diff 1 MB and expansion 5
     * MB give 8 MB.
     */
    private long calculateDiffSize(AppInfo appInfo) {
        long size = appInfo.diffSize;
        if (appInfo.appType != 0 && appInfo.dependencies != null
                && appInfo.dependencies.size() > 0) {
            for (String depInAppInfoStr : appInfo.dependencies) {
                AppInfo depInAppInfo = AppInfo.get(depInAppInfoStr);
                if (depInAppInfo != null && depInAppInfo.canInstallOrUpdate()) {
                    size += calculateDiffSize(depInAppInfo);
                }
            }
        }
        if (size > 0 && appInfo.expansionSize > 0) {
            size += appInfo.expansionSize;
        }
        return size;
    }

    @Override
    protected void updateSizeText() {
        super.updateSizeText();
        long originSize = calculateSize(appInfo);
        long diffSize = calculateDiffSize(appInfo);

        originSizeText.setText(FormatUtils.formatFileSize(originSize));
        // setFlags replaces the paint's flags, leaving only strike-through and anti-aliasing.
        originSizeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A zero diff, or one not smaller than the full size, falls back to the plain size.
        // Example: full 18 MB with diff 8 MB shows both; diff 20 MB shows only the plain size.
        if (diffSize != 0 && diffSize < originSize) {
            sizeText.setVisibility(View.GONE);
            originSizeText.setVisibility(View.VISIBLE);
            diffSizeText.setVisibility(View.VISIBLE);
            diffSizeText.setText(" " + FormatUtils.formatFileSize(diffSize));
        } else {
            sizeText.setVisibility(View.VISIBLE);
            originSizeText.setVisibility(View.GONE);
            diffSizeText.setVisibility(View.GONE);
        }
    }

    /**
     * The base class binds sizeText first; all three views must exist before setAppInfo is called.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        originSizeText = findViewById(R.id.origin_size);
        diffSizeText = findViewById(R.id.diff_size);
    }
}

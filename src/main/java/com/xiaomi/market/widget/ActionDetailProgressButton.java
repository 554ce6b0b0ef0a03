/*
 * A detail-page variant of the main progress button that draws large text and supports a
 * pre-download mode. The constructor ties the pressed color to the hint color and the fill-text
 * color to the text color. setColors resolves color resources against the current theme and sets a
 * 20sp text size. After a successful download in pre-download mode, the button is re-enabled and a
 * click calls startDownload(view, true). Showing the open, update or get status also records a
 * stat flag naming that button kind.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.DensityUtils;

public class ActionDetailProgressButton extends ActionMainProgressButton {
    private final View.OnClickListener detailClickListener;
    private boolean preDownloading;

    public ActionDetailProgressButton(Context context) {
        this(context, null);
    }

    public ActionDetailProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        preDownloading = false;
        // The listener is built once and reused by applyPreDownloadState, so repeated successes
        // re-register the same instance rather than a new lambda.
        detailClickListener = view -> startDownload(view, true);
        useLargeText = true;
        // This copies hintColor as it stands after the super constructor; setColors later
        // re-derives it from the new hint color.
        pressedColor = hintColor;
        fillTextColor = textColor;
    }

    /**
     * The arguments are color resource ids, not color ints. Each is resolved with the context
     * theme, and fillTextTextColor feeds the update, fill-text and plain text colors, so all text
     * draws in one color.
     */
    public void setColors(int hintColor, int backgroundColor, int fillColor, int fillTextTextColor) {
        Resources resources = getContext().getResources();
        Resources.Theme theme = getContext().getTheme();
        this.hintColor = resources.getColor(hintColor, theme);
        this.backgroundColor = resources.getColor(backgroundColor, theme);
        this.pressedColor = this.hintColor;
        this.updateTextColor = resources.getColor(fillTextTextColor, theme);
        this.fillTextColor = this.updateTextColor;
        this.textColor = this.updateTextColor;
        this.fillColor = resources.getColor(fillColor, theme);
        this.textSize = DensityUtils.sp2px(20.0f);
    }

    public void setPreDownloading(boolean preDownloading) {
        // The flag is only stored here; it takes effect at the next onDownloadSucceeded.
        this.preDownloading = preDownloading;
    }

    private void applyPreDownloadState() {
        if (preDownloading) {
            setEnabled(true);
            setOnClickListener(detailClickListener);
        }
    }

    @Override
    protected void onDownloadSucceeded(AppInfo appInfo, DownloadProgress downloadProgress) {
        super.onDownloadSucceeded(appInfo, downloadProgress);
        // This runs after super, so the enabled state and click listener set here replace whatever
        // super applied.
        applyPreDownloadState();
    }

    @Override
    protected void showOpenStatus(AppInfo appInfo) {
        super.showOpenStatus(appInfo);
        markStatFlag("installed_button");
    }

    @Override
    protected void showUpdateStatus(AppInfo appInfo) {
        super.showUpdateStatus(appInfo);
        markStatFlag("update_button");
    }

    @Override
    protected void showGetStatus(AppInfo appInfo) {
        super.showGetStatus(appInfo);
        markStatFlag("get_button");
    }

}

/*
 * Horizontal screenshot strip built on ScreenView. The constructor reads sizes, an offset and how
 * many screens to load, then installs a loader as the screen change listener. Each snap calls that
 * loader, which fills the ImageSwitcher children from the target screen onward. Clicking a loaded
 * screenshot opens the full-screen screenshot activity at its index.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageSwitcher;

import app.image.ImageUtils;

import com.xiaomi.discover.R;
import com.xiaomi.market.R$styleable;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.ui.AppScreenshotsActivity;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;

import java.util.List;

public class AppScreenView extends ScreenView {
    private boolean supportFullScreen = true;
    private AppScreenView.OnScreenChangeListener screenChangeListener;
    private List<String> screenUrls = CollectionUtils.newArrayListOf();
    private int screenshotHeight;
    private int screenshotWidth;
    private int horizontalPadding;
    /**
     * How many consecutive screens, starting at the snapped one, are loaded on each change.
     */
    private int screenCount;
    private int screenOffset;
    private AppInfo appInfo;

    public AppScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index from the AppScreenView styleable. Missing ones fall back to
        // dimension and integer resources, and the offset defaults to 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R$styleable.AppScreenView);
        Resources resources = context.getResources();
        this.screenshotHeight = array.getDimensionPixelSize(2, resources.getDimensionPixelSize(R.dimen.screenshot_height));
        this.screenshotWidth = array.getDimensionPixelSize(4, resources.getDimensionPixelSize(R.dimen.screenshot_width));
        this.screenCount = array.getInt(1, resources.getInteger(R.integer.num_app_detail_screenshots));
        this.horizontalPadding = array.getDimensionPixelSize(0, resources.getDimensionPixelSize(R.dimen.screenview_horizontal_padding));
        this.screenOffset = array.getDimensionPixelSize(3, 0);
        this.setupScreens();
        array.recycle();
    }

    private ImageSwitcher getScreenSwitcher(int index) {
        // Returns null while appInfo is unset. Indexes outside the screenshot list return null,
        // and loadScreenshot then skips them.
        if (this.appInfo != null && this.appInfo.screenShot != null && index >= 0 && index < this.appInfo.screenShot.size()) {
            // Video children wrap their own ImageSwitcher. Any other child must be an
            // ImageSwitcher for the cast to succeed.
            View switcher = this.getChildAt(index);
            return switcher instanceof VideoScreenshotView ? ((VideoScreenshotView)switcher).getImageSwitcher() : (ImageSwitcher)switcher;
        } else {
            return null;
        }
    }

    private void setupScreens() {
        this.setOverScrollRatio(0.2F);
        this.setOvershootTension(0.0F);
        this.setScreenAlignment(0);
        // Loads index through index + screenCount - 1. For example, with a count of 3, a snap to 2
        // loads 2, 3 and 4; indexes past the list are skipped.
        this.setScreenChangeListener(new AppScreenView.OnScreenChangeListener() {
            @Override
            public void onScreenChanged(int index) {
                for(int i = 0; i < AppScreenView.this.screenCount; ++i) {
                    AppScreenView.this.loadScreenshot(index + i);
                }

            }
        });
        this.setScreenOffset(this.screenOffset);
    }

    /**
     * index is final because the click listener keeps it, to pass as screen_index along with the
     * full screenshot list.
     */
    private void loadScreenshot(final int index) {
        ImageSwitcher switcher = this.getScreenSwitcher(index);
        if (switcher != null) {
            ImageUtils.loadScreenshot(switcher, this.appInfo, index, R.drawable.place_holder_screen, false);
            if (this.supportFullScreen) {
                switcher.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("screen_index", index);
                        intent.putStringArrayListExtra("screenshot", AppScreenView.this.appInfo.screenShot);
                        intent.setFlags(67108864);
                        AppScreenshotsActivity.start(AppScreenView.this.getContext(), intent);
                    }
                });
            }

        }
    }

    /**
     * Replaces the loader installed in setupScreens, so a caller's listener stops automatic
     * loading unless it loads screens itself.
     */
    public void setScreenChangeListener(AppScreenView.OnScreenChangeListener listener) {
        this.screenChangeListener = listener;
    }

    public void setSupportFullScreen(boolean enable) {
        this.supportFullScreen = enable;
    }

    @Override
    protected void snapToScreen(int whichScreen, int velocity, boolean settle) {
        LogUtils.debug("AppScreenView", "snapToScreen: " + whichScreen);
        if (this.screenChangeListener != null) {
            this.screenChangeListener.onScreenChanged(whichScreen);
        }

        super.snapToScreen(whichScreen, velocity, settle);
    }

    public interface OnScreenChangeListener {
        void onScreenChanged(int screen);
    }
}

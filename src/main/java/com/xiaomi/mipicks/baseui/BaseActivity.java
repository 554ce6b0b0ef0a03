package com.xiaomi.mipicks.baseui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import event.EventBuilder;

import miuix.appcompat.app.AppCompatActivity;

/**
 * Parent of the mipicks page activities. onCreate sets the view from createContentView (by default
 * the layout of getLayoutRes), then runs initOverlay and onPageInit; the page keeps one tracking
 * event builder, and subclasses override the page flags.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final EventBuilder eventBuilder = EventBuilder.create();
    private boolean immersiveMode;

    /** The page's layout; 0 leaves the content to the subclass. */
    protected int getLayoutRes() {
        return 0;
    }

    protected View createContentView() {
        int layout = getLayoutRes();
        return layout == 0 ? null : getLayoutInflater().inflate(layout, null);
    }

    protected void initOverlay() {
    }

    public void onPageInit() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = createContentView();
        if (content != null) {
            setContentView(content);
        }
        initOverlay();
        onPageInit();
    }

    /** Records the mode; returns whether it changed. */
    public boolean setImmersiveMode(boolean enabled) {
        boolean changed = immersiveMode != enabled;
        immersiveMode = enabled;
        return changed;
    }

    public boolean isImmersiveMode() {
        return immersiveMode;
    }

    public boolean isTransparentStatus() {
        return false;
    }

    public void markActive() {
    }

    /** A page with a custom bar draws its own title instead of the action bar. */
    public void setCustomBar(boolean hasCustomBar) {
        if (getSupportActionBar() != null) {
            if (hasCustomBar) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getPageTag() {
        return getPageName();
    }

    public boolean isAutoTrack() {
        return true;
    }

    public boolean isHandleBack() {
        return false;
    }

    public EventBuilder getEventBuilder() {
        return eventBuilder;
    }

    public void setWindowBackgroundColor(int color) {
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }
}

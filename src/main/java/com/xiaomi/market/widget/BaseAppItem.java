/*
 * List item view bound to one AppInfo. bind drops the previous binding, registers for updates, and
 * runs updateContent and updateStatus, which call the onContentChanged and onStatusChanged hooks
 * only when the update is for the bound app. The first child draw after a bind schedules an
 * exposure callback. A click not handled by a listener opens the app detail. The onExposed and
 * onItemClick hooks are reached only when tracking is on, and unbind removes the listener and
 * cancels a pending exposure.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.AppGlobals;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.util.TraceUtils;

public class BaseAppItem extends RelativeLayout {
    protected boolean trackExposureAndClick = false;
    protected long exposureDelay = 800L;
    protected boolean exposed = false;
    protected AppInfo appInfo;
    protected boolean exposureScheduled = false;
    protected RefInfo refInfo;
    /**
     * Callbacks are posted through ThreadUtils2 rather than run on the caller's thread.
     * updateContent and updateStatus then drop them if the item was rebound in the meantime.
     */
    private AppInfo.AppInfoUpdateListener updateListener = new AppInfo.AppInfoUpdateListener() {
        @Override
        public void onContentUpdate(AppInfo info) {
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    BaseAppItem.this.updateContent(info);
                }
            });
        }

        @Override
        public void onStatusUpdate(AppInfo info) {
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    BaseAppItem.this.updateStatus(info);
                }
            });
        }
    };

    public BaseAppItem(Context context) {
        // Only the code-created path sets clickable here; inflated items get it in
        // onFinishInflate.
        super(context);
        this.setClickable(true);
    }

    public BaseAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAppItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void cancelExposure() {
        // Does nothing when tracking is off; otherwise it clears the scheduled flag even if
        // nothing was posted.
        if (this.trackExposureAndClick) {
            if (this.exposureScheduled) {
                AppGlobals.getMainHandler().removeCallbacks(this.exposureRunnable);
            }

            this.exposureScheduled = false;
        }
    }

    protected void onItemClick() {
    }

    protected void onExposed() {
    }

    protected void onContentChanged() {
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // drawChild runs for every child on every frame, so this flag limits exposure to the first
        // draw after each bind.
        if (!exposed) {
            startExposure();
            exposed = true;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    protected void onStatusChanged() {
    }

    protected void openDetail() {
        Context context = this.getContext();
        String appId = this.appInfo.appId;
        AppFlags.startActivityWithRef(context, appId, null, this.refInfo, false);
    }

    public void bind(AppInfo appInfo, RefInfo refInfo) {
        // Unbinding first removes the listener from the previous AppInfo before the new one is
        // stored. appInfo must be non-null because refreshContent registers on it.
        this.unbind();
        this.appInfo = appInfo;
        this.refInfo = refInfo;
        this.refreshContent();
    }

    protected void refreshContent() {
        this.appInfo.addUpdateListener(this.updateListener, true);
        this.updateContent(this.appInfo);
        this.updateStatus(this.appInfo);
    }

    protected Runnable exposureRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks tracking again when it runs, since it may have been turned off during the
            // delay.
            if (BaseAppItem.this.trackExposureAndClick) {
                BaseAppItem.this.onExposed();
            }

        }
    };

    protected void startExposure() {
        if (this.trackExposureAndClick) {
            this.exposureScheduled = true;
            ThreadUtils2.postDelayed(this.exposureRunnable, this.exposureDelay);
        }
    }

    public void unbind() {
        TraceUtils.beginSection("BaseAppItem.unbind");
        if (this.appInfo != null) {
            this.appInfo.removeUpdateListener(this.updateListener);
        }

        this.cancelExposure();
        // Resetting exposed lets the next bind schedule exposure again.
        this.exposed = false;
        this.appInfo = null;
        this.refInfo = null;
        TraceUtils.endSection();
    }

    protected void updateContent(AppInfo info) {
        // Compares app ids, so a queued update for a previously bound app is ignored, as is any
        // update after unbind. info itself must be non-null.
        if (this.appInfo != null && TextUtils.equals(this.appInfo.appId, info.appId)) {
            TraceUtils.beginSection("updateViewContent");
            this.onContentChanged();
            TraceUtils.endSection();
        }
    }

    protected void updateStatus(AppInfo info) {
        if (this.appInfo != null && TextUtils.equals(this.appInfo.appId, info.appId)) {
            TraceUtils.beginSection("updateViewStatus");
            this.onStatusChanged();
            TraceUtils.endSection();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TraceUtils.beginSection("onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        TraceUtils.endSection();
    }

    @Override
    public boolean performClick() {
        // A registered click listener takes priority. Otherwise an unbound item reports the click
        // as unhandled.
        if (super.performClick()) {
            return true;
        } else if (this.appInfo == null) {
            return false;
        } else {
            this.openDetail();
            if (this.trackExposureAndClick) {
                this.onItemClick();
            }

            return true;
        }
    }

    public void setExposureDelay(long exposureDelay) {
        this.exposureDelay = exposureDelay;
    }

    public void setTrackExposureAndClick(boolean trackExposureAndClick) {
        this.trackExposureAndClick = trackExposureAndClick;
    }
}

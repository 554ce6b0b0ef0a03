/*
 * Maps the download and install callbacks for one app onto a progress button. Each callback
 * chooses a numeric state through the subclass's setState, an enabled flag, a click listener and a
 * label, and subclasses paint the result in drawContent. Progress is clamped to 0–100 and can be
 * shown as a percent label. In states 1, 4 and 5 the label can cycle trailing dots: onDraw posts
 * dotRunnable, and dotRunnable redraws, which posts the next frame. Accessibility descriptions go
 * through setAccessibilityContentDescription, which times each announcement by the current state
 * and uses progressRunnable to repeat the download percent.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;

import com.xiaomi.discover.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.ui.ActionProgressArea;
import com.xiaomi.market.util.BitmapCache;
import com.xiaomi.market.util.DensityUtils;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.ThemeUtils;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.util.ViewDebugUtils;
import com.xiaomi.market.util.ViewUtils3;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;

public abstract class ActionProgressButton extends ActionProgressArea {
    /**
     * Carries progress, state and label across view recreation. writeToParcel and the Parcel
     * constructor must keep the same field order (progress, state, text), or restored values land
     * in the wrong fields.
     */
    public static  class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private int progress;
        private int state;
        private String text;

        public SavedState(Parcelable saveParcelable, int progress, int state, String text) {
            super(saveParcelable);
            this.progress = progress;
            this.state = state;
            this.text = text;
        }
        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
            this.state = in.readInt();
            this.text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(progress);
            dest.writeInt(state);
            dest.writeString(text);
        }
    }
    /**
     * Shared by all instances so the font is loaded once while any view holds it. The weak
     * reference lets it be collected, and getTypeFace then loads it again.
     */
    private static WeakReference<Typeface> typefaceRef;
    private Bitmap miBitmap;
    private Bitmap gpBitmap;
    protected RectF progressRect = new RectF();
    protected float strokeWidth;
    protected float textPadding;
    protected float maxWidth;
    protected float progressDimension;
    protected int minWidth;
    protected int currentWidth;
    protected int fillColor;
    protected int backgroundColor;
    protected int hintColor;
    protected int textColor;
    protected int textEndColor;
    protected int disableTextColor;
    protected int updateTextColor;
    protected float progressPercent;
    protected float progressValue = 0f;
    protected float cornerRadius;
    protected float textSize;
    protected int unusedColor;
    protected int unusedDimension;
    protected volatile Paint textPaint;
    protected Paint bgPaint;
    protected Paint borderPaint;
    protected CharSequence currentText;
    protected int installColor;
    protected boolean useLargeText = false;
    /**
     * True while the button offers an update rather than a fresh install. showUpdateStatus sets
     * it, showGetStatus clears it, and isInstallable reads it.
     */
    protected boolean updatedFlag = false;
    protected int pressedColor;
    protected int fillTextColor;
    protected float fontScale;
    protected float maxProgress;
    protected boolean showGpIcon;
    private boolean darkMode = false;
    private boolean showDownSize = false;
    private Typeface typeface;

    /**
     * Frames appended to dotBaseText in turn. A dotIndex of -1 shows the bare text, which gives a
     * four-frame cycle.
     */
    private final String[] dotSuffixes = {".", "..", "..."};
    private String dotBaseText;
    /**
     * Index of the next suffix to append; -1 means the bare base text comes next.
     */
    private int dotIndex = -1;
    /**
     * True while dotRunnable is posted, so repeated onDraw calls do not post it twice.
     */
    private boolean dotScheduled;

    /**
     * Keep a description from being announced again on every callback, and nothing in this class
     * clears them. downloadingShown is bypassed once after a cancel, see lastState.
     */
    private boolean downloadingShown = false;
    private boolean installingShown = false;
    private boolean subscribeShown = false;
    private boolean subscribedShown = false;
    /**
     * Set to 8 by onDownloadCancelled so the next onDownloadPaused announces downloading again; it
     * is then reset to -1.
     */
    private int lastState = -1;

    /**
     * Delays in milliseconds that stagger the accessibility descriptions: the status phrase after
     * shortDelay, and the follow-up or repeated progress after longDelay.
     */
    private int shortDelay = 500;
    private int longDelay = 2000;

    public ActionProgressButton(Context context) {
        this(context, null);
    }

    /**
     * Attributes must be read before initPaints so subclasses can build their paints from the
     * resolved colors and sizes. In the layout editor both steps are skipped, and onDraw skips
     * drawing as well.
     */
    public ActionProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            ViewUtils3.setForceDarkAllowed(this, false);
            this.readAttributes(context, attrs);
            this.initPaints();
        }
    }

    /**
     * Resolves colors, dimensions and text size from XML, with theme-dependent defaults. darkMode
     * chooses between the light and dark color resources.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.ActionProgressButton);

        try {
            // Read from a separate array whose indexes follow this int array: 0 is maxWidth and 1
            // is minWidth. Each is 0 when absent.
            TypedArray sizeAttrs = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxWidth, android.R.attr.minWidth});
            this.maxWidth = sizeAttrs.getDimensionPixelSize(0, 0);
            this.minWidth = sizeAttrs.getDimensionPixelSize(1, 0);
            sizeAttrs.recycle();

            darkMode = ThemeUtils.isAttrTrue(getContext(), R.attr.pageInDarkMode);
            this.fillColor = styled.getColor(R.styleable.ActionProgressButton_progressFillColor, context.getResources().getColor(
                    ViewUtils3.selectThemeResource(R.color.progress_btn_background_color, R.color.progress_btn_background_color_dark,
                            darkMode)));
            this.backgroundColor = styled.getColor(R.styleable.ActionProgressButton_progressBackgroundColor, context.getResources().getColor(R.color.day_night_search_style_get_second_color));
            this.hintColor = styled.getColor(R.styleable.ActionProgressButton_progressHintColor, context.getResources().getColor(R.color.progress_detail_btn_background_hint_color));
            this.progressDimension = styled.getDimension(R.styleable.ActionProgressButton_progressDimension, 100f);
            this.textColor = styled.getColor(R.styleable.ActionProgressButton_progressTextColor, context.getResources().getColor(R.color.progress_detail_btn_text_color));
            this.textEndColor = styled.getColor(R.styleable.ActionProgressButton_progressTextEndColor,
                    context.getResources().getColor(
                            ViewUtils3.selectThemeResource(R.color.progress_btn_text_end_color, R.color.progress_btn_text_end_color_dark,
                                    darkMode)));
            this.installColor = styled.getColor(R.styleable.ActionProgressButton_progressInstallColor,
                    context.getResources().getColor(
                            ViewUtils3.selectThemeResource(R.color.progress_main_btn_install_color, R.color.progress_main_btn_install_color, darkMode)));
            this.disableTextColor = styled.getColor(R.styleable.ActionProgressButton_progressDisableTextColor, context.getResources().getColor(R.color.progress_detail_btn_text_disable_color));
            this.updateTextColor = styled.getColor(R.styleable.ActionProgressButton_progressUpdateTextColor, context.getResources().getColor(R.color.progress_detail_update_text_color));
            this.strokeWidth = styled.getDimension(R.styleable.ActionProgressButton_progressStrokeWidth, DensityUtils.dpToPx(1.35f));

            this.textPadding = styled.getDimension(R.styleable.ActionProgressButton_progressTextPadding, context.getResources().getDimension(R.dimen.download_btn_text_padding));
            this.useLargeText = styled.getBoolean(R.styleable.ActionProgressButton_useLargeText, false);
            // Without useLargeText the small size is fixed, and any progressTextSize attribute is
            // ignored.
            if (!this.useLargeText) {
                this.textSize = context.getResources().getDimension(R.dimen.download_btn_text_size_small);
            } else {
                this.textSize = styled.getDimension(R.styleable.ActionProgressButton_progressTextSize, context.getResources().getDimension(R.dimen.download_btn_text_size));
            }
        } finally {
            // Recycled in finally so the styled array is released even if a resource lookup
            // throws.
            styled.recycle();
        }
    }

    @Override
    public void unbind() {
        // Also returns the button to state 0 with zero progress, so a reused view does not show
        // the previous app's progress.
        super.unbind();
        resetProgress();
    }

    protected abstract void setState(int state);

    protected abstract void initPaints();

    @Override
    protected void onDownloadConnecting(AppInfo appInfo, DownloadProgress progress) {
        // Handled the same way as onDownloadPaused.
        onDownloadPaused(appInfo, progress);
    }

    @Override
    protected void onDownloadPaused(AppInfo appInfo, DownloadProgress progress) {
        this.setState(7);
        this.setEnabled(true);
        this.setOnClickListener(this.pauseClickListener);
        this.setProgressText(progress == null ? 0 : progress.getPreciseProgress());
        if (!downloadingShown || this.lastState == 8) {
            setAccessibilityContentDescription(this.getContext().getString(R.string.progress_downloading));
            downloadingShown = true;
            lastState = -1;
        }
    }

    @Override
    protected void onDownloadFailed(AppInfo appInfo, DownloadProgress progress) {
        this.setState(5);
        this.setContentDescription(String.valueOf(this.getProgressPercent()));
        this.setEnabled(false);
        this.setAnimatedText(this.getContext().getString(R.string.btn_installing), false);
        if (!installingShown) {
            setAccessibilityContentDescription(this.getContext().getString(R.string.btn_installing));
            installingShown = true;
        }
        markStatFlag("installing_button");
    }

    @Override
    protected void onDownloadCancelled(AppInfo appInfo, DownloadProgress progress) {
        this.setState(8);
        this.setEnabled(true);
        this.setOnClickListener(this.resumeClickListener);
        this.setProgressNoText(progress.getPreciseProgress());
        this.setCurrentText(this.getContext().getString(R.string.btn_resume));
        lastState = 8;
    }

    @Override
    protected void onDownloadStart(AppInfo appInfo, DownloadProgress progress) {
        this.setState(3);
        this.setEnabled(true);
        this.setCurrentText(this.getContext().getString(R.string.btn_pending));
        this.setOnClickListener(this.pauseClickListener);
    }

    @Override
    protected void onDownloadSucceeded(AppInfo appInfo, DownloadProgress progress) {
        this.setState(4);
        this.setEnabled(false);
        this.setAnimatedText(this.getContext().getString(R.string.btn_verifying), false);
        setAccessibilityContentDescription(this.getContext().getString(R.string.btn_verifying));
    }

    @Override
    protected void onDownloadWaiting(AppInfo appInfo, DownloadProgress progress) {
        this.setState(6);
        this.setEnabled(false);
        this.setCurrentText(this.getContext().getString(R.string.btn_holding));
    }

    /**
     * Swaps only the listener and the label; state, enabled flag and progress stay as they were.
     */
    public void showRetry() {
        this.setOnClickListener(this.retryClickListener);
        this.setCurrentText(this.getContext().getString(R.string.btn_retry));
    }

    /**
     * Drops the cached reference so the next getGpBitmap call fetches the bitmap from BitmapCache
     * again.
     */
    protected void clearGpBitmap() {
        this.gpBitmap = null;
    }

    /**
     * Dots run only in states 1, 5 and 4, and only after setAnimatedText has supplied a non-empty
     * base text.
     */
    protected boolean shouldAnimateDots() {
        return (this.getState() == 1 ||
                this.getState() == 5 ||
                this.getState() == 4) &&
                !StringUtils.isEmpty(this.dotBaseText);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the repeating progress announcement and the pending dot frame, so neither keeps
        // posting for a detached view.
        super.onDetachedFromWindow();
        ThreadUtils2.removeCallbacks(this.progressRunnable);
        this.stopDotAnimation();
    }

    /**
     * True only for a plain install: not an update, not an intent or URL click, and state 0.
     */
    protected boolean isInstallable() {
        return !this.updatedFlag && !this.isIntentOrUrlClick && this.downloadState == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.isInEditMode()) {
            this.drawContent(canvas);
            this.updateDotAnimation();
        }

        ViewDebugUtils.dump(this);
    }

    protected abstract void drawContent(Canvas canvas);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.minWidth == 0) {
            this.minWidth = this.getMeasuredWidth();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.downloadState = ss.state;
        this.progressValue = (float)ss.progress;
        this.currentText = ss.text;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Progress is truncated to int, so 42.7 is saved as 42. A null or empty label is saved as
        // an empty string.
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, (int) this.progressValue, this.downloadState, StringUtils.isEmpty(this.currentText) ? "" : this.currentText.toString());
    }

    @Override
    protected void showGetStatus(AppInfo appInfo) {
        this.setState(0);
        this.setOnClickListener(this.downloadClickListener);
        this.setEnabled(true);
        String label = this.getInstallText();
        if (appInfo != null && appInfo.isGameOpeningTime()) {
            label = this.getContext().getString(R.string.btn_pre_install);
        }

        if (this.isOfficial) {
            label = this.getContext().getString(R.string.btn_official_website);
        }

        if (!this.isIntentOrUrlClick && this.showDownSize && appInfo != null) {
            long totalSize = appInfo.size + appInfo.expansionSize;
            label = label + "(" + StringUtils.formatFileSizeWithPrecisions(totalSize, 1, 1) + ")";
        }
        this.setCurrentText(label);
        this.updatedFlag = false;
    }

    @Override
    protected void showInstallingStatus(AppInfo appInfo) {
        // Raises the state to at least 2 but keeps a higher one, so a state 4 or 5 from the
        // download callbacks is not lowered, while state 0 becomes 2.
        this.setState(Math.max(2, this.getState()));
        this.setEnabled(false);
    }

    @Override
    protected void showOpenStatus(AppInfo appInfo) {
        // true allows one delayed retry if the launch intent is not available yet.
        this.updateInstalledState(appInfo, true);
    }

    @Override
    protected void showUpdateStatus(AppInfo appInfo) {
        this.setState(0);
        this.setOnClickListener(this.downloadClickListener);
        this.setEnabled(true);
        this.setCurrentText(this.getContext().getString(R.string.btn_update));
        this.updatedFlag = true;
    }

    /**
     * Timing depends on downloadState, so call this after setState. State 5 cancels the progress
     * repeat and announces installing after shortDelay. State 7 announces the start after
     * shortDelay and starts progressRunnable after longDelay. State 9 announces completion, then
     * the given text. States 11 and 12 announce once each per view. Any other state cancels the
     * repeat and sets the text at once. The argument is used only by state 9 and the default
     * branch.
     */
    public void setAccessibilityContentDescription(CharSequence contentDescription) {
        int state = this.downloadState;
        switch(state) {
            case 5:
                ThreadUtils2.removeCallbacks(this.progressRunnable);
                ThreadUtils2.postDelayed(() -> {
                    this.setContentDescription(this.getResources().getString(R.string.status_installing));
                }, (long) this.shortDelay);
                break;
            case 7:
                ThreadUtils2.postDelayed(() -> {
                    this.setContentDescription(this.getResources().getString(R.string.status_download_starts));
                }, (long) this.shortDelay);
                ThreadUtils2.postDelayed(this.progressRunnable, (long) this.longDelay);
                break;
            case 9:
                ThreadUtils2.postDelayed(() -> {
                    this.setContentDescription(this.getResources().getString(R.string.status_install_done));
                }, (long) this.shortDelay);
                ThreadUtils2.postDelayed(() -> {
                    this.setContentDescription(contentDescription);
                }, (long) this.longDelay);
                break;
            case 11:
                if (!this.subscribeShown) {
                    this.setContentDescription(this.getContext().getString(R.string.game_sub_subscribe));
                    this.subscribeShown = true;
                }
                break;
            case 12:
                if (!this.subscribedShown) {
                    this.setContentDescription(this.getContext().getString(R.string.game_sub_subscribed));
                    this.subscribedShown = true;
                }
                break;
            default:
                ThreadUtils2.removeCallbacks(this.progressRunnable);
                this.setContentDescription(contentDescription);
        }

    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // The shader is cleared so the solid color replaces any shader fill. bgPaint must already
        // exist from initPaints.
        this.backgroundColor = color;
        this.bgPaint.setColor(this.backgroundColor);
        this.bgPaint.setShader(null);
        this.invalidate();
    }

    public void setCurrentText(CharSequence text) {
        // Used for fixed labels. It also feeds the accessibility description, so each call may
        // post announcements.
        this.currentText = text;
        this.setAccessibilityContentDescription(this.currentText);
        this.postInvalidate();
    }

    public void setDotCurrentText(CharSequence text) {
        // Used by dot frames. It updates the label without touching the accessibility description,
        // so a frame is not announced again.
        this.currentText = text;
        this.postInvalidate();
    }

    /**
     * Keeps at most one dotRunnable posted, 500 ms ahead. When dots no longer apply, it clears the
     * flag and removes any pending frame.
     */
    private void updateDotAnimation() {
        if (this.shouldAnimateDots()) {
            if (!this.dotScheduled) {
                this.dotScheduled = true;
                ThreadUtils2.postDelayed(this.dotRunnable, 500L);
            }
        } else {
            this.stopDotAnimation();
        }
    }

    public void setProgressNoText(float progress) {
        // Clamps to 0–100, so 130 becomes 100 and -5 becomes 0. The label is left unchanged.
        this.progressValue = Math.max(progress, 0f);
        this.progressValue = Math.min(this.progressValue, 100f);
        this.invalidate();
    }

    public void setProgressText(float progress) {
        this.applyProgress("", progress);
    }

    public void setShowDownSize(boolean showDownSize) {
        this.showDownSize = showDownSize;
    }

    @Override
    public void setTextColor(int color) {
        // The normal and the update text colors both take the new value.
        this.textColor = this.updateTextColor = color;
        this.textPaint.setColor(this.textColor);
        this.invalidate();
    }

    private void resetProgress() {
        // Clears progress but leaves the label and listeners as they were.
        this.setState(0);
        this.progressValue = 0f;
        this.progressPercent = 0f;
    }

    private void stopDotAnimation() {
        this.dotScheduled = false;
        ThreadUtils2.removeCallbacks(this.dotRunnable);
    }

    /**
     * Clamps like setProgressNoText, then replaces the label with a percent that has at least one
     * fraction digit. For example, 42.5 becomes 0.425 and shows as 42.5% in an English locale.
     */
    private  void applyProgress(String textCall, float progress) {
        this.progressValue = Math.max(progress, 0f);
        this.progressValue =Math.min(this.progressValue, 100f);
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(1);
        this.currentText = nf.format((double) (this.progressValue / 100f));
        this.invalidate();
    }

    /**
     * Returns true only when it changes the layout width. The first call that matches a min width
     * already laid out just records it, avoiding a relayout. For example, with minWidth 200 and a
     * view 200 wide, applyWidth(200) stores 200 and returns false; a later applyWidth(260) sets
     * the layout params and returns true.
     */
    protected boolean applyWidth(int newWidth) {
        if (this.currentWidth != newWidth) {
            if (this.currentWidth == 0 && newWidth == this.minWidth && this.getWidth() == this.minWidth) {
                this.currentWidth = this.minWidth;
                return false;
            } else {
                ViewGroup.LayoutParams lp = this.getLayoutParams();
                this.currentWidth = newWidth;
                lp.width = newWidth;
                this.setLayoutParams(lp);
                return true;
            }
        } else {
            return false;
        }
    }

    public CharSequence getCurrentText() {
        return this.currentText;
    }

    protected Bitmap getGpBitmap() {
        // Fetched lazily from BitmapCache and kept until clearGpBitmap.
        if (this.gpBitmap == null) {
            this.gpBitmap = BitmapCache.getBitmap(this.getResources(), R.drawable.icon_gp_large);
        }

        return this.gpBitmap;
    }

    protected String getInstallText() {
        // Intent or URL clicks use the btn_install string; other installs use the install string.
        int resId = this.isIntentOrUrlClick ? R.string.btn_install : R.string.install;
        return this.getContext().getString(resId);
    }

    protected Bitmap getMiBitmap() {
        if (this.miBitmap == null) {
            this.miBitmap = BitmapCache.getBitmap(this.getResources(), R.drawable.icon_mi_small);
        }

        return this.miBitmap;
    }

    public float getProgressPercent() {
        return this.progressPercent;
    }

    public int getState() {
        return this.downloadState;
    }

    public Typeface getTypeFace() {
        // Uses this view's font first, then the shared weak reference. Only when both are empty is
        // the font loaded and the shared reference replaced.
        if (this.typeface == null) {
            if (typefaceRef != null) {
                this.typeface = typefaceRef.get();
            }

            if (this.typeface == null || typefaceRef == null) {
                this.typeface = ResourcesCompat.getFont(this.getContext(), R.font.misanslatin_medium);
                typefaceRef = new WeakReference(this.typeface);
            }
        }

        return this.typeface;
    }

    public void launchApp(Intent actionIntent) {
        // Only stores the intent on the launch listener; the app starts when that listener handles
        // a click.
        this.launchClickListener.setLaunchIntent(actionIntent);
    }

    /**
     * Each autoNext call advances one frame. For base X the frames run X, X., X.., X..., then back
     * to X, because dotIndex 3 exceeds the last suffix index 2 and resets to -1. A new base text
     * restarts at the bare text. autoNext false shows the bare text and stops scheduled frames.
     */
    public void setAnimatedText(CharSequence text, boolean autoNext) {
        if (!StringUtils.isEqual(text, this.dotBaseText)) {
            this.dotBaseText = text.toString();
            this.dotIndex = -1;
        }

        if (autoNext) {
            if (this.dotIndex > this.dotSuffixes.length - 1) {
                this.dotIndex = -1;
            }

            if (this.dotIndex >= 0) {
                text = text.toString() + this.dotSuffixes[this.dotIndex];
            }

            ++this.dotIndex;
        } else {
            this.stopDotAnimation();
        }

        this.setDotCurrentText(text);
    }

    /**
     * Shows one dot frame. setAnimatedText triggers a redraw, and clearing dotScheduled afterwards
     * lets that onDraw post the next frame. When dots no longer apply, the flag is left for
     * onDraw's stopDotAnimation to clear.
     */
    private Runnable dotRunnable = new Runnable() {
        public void run() {
            if (ActionProgressButton.this.shouldAnimateDots()) {
                ActionProgressButton.this.setAnimatedText(ActionProgressButton.this.dotBaseText, true);
                ActionProgressButton.this.dotScheduled = false;
            }

        }
    };
    /**
     * Ignores calls for an app that is no longer bound. Without a launch intent, the button shows
     * the installed label, is enabled only for intent or URL clicks, and retries once after 1 s;
     * the stat flag is marked only when that retry also finds no intent. With an intent, it
     * becomes a launch button.
     */
    private void updateInstalledState(final AppInfo info, final boolean retryFetchIntent) {
        if (info != this.appInfo) {
            return;
        }
        this.setState(9);
        Intent intent = null;
        if (info != null) {
            intent = LocalAppManager.getInstance().getLaunchIntent(info.packageName);
        }

        if (intent == null) {
            this.setEnabled(this.isIntentOrUrlClick);
            this.setOnClickListener(this.urlClickListener);
            this.setCurrentText(this.getContext().getString(R.string.btn_installed));
            if (retryFetchIntent) {
                this.postDelayed(() -> ActionProgressButton.this.updateInstalledState(info, false), 1000L);
            } else {
                this.markStatFlag("installed_button");
            }
        } else {
            this.launchApp(intent);
            this.setOnClickListener(this.launchClickListener);
            this.setEnabled(true);
            this.setCurrentText(this.getContext().getString(R.string.btn_launch));
        }

    }
    /**
     * Repeats the downloading announcement with the percent every longDelay while the state stays
     * 7 and progressPercent is below 100. Otherwise it stops and does not post again.
     */
    private Runnable progressRunnable = new Runnable() {
        public void run() {
            if ((double) ActionProgressButton.this.getProgressPercent() < 100.0 && ActionProgressButton.this.getState() == 7) {
                ActionProgressButton.this.setContentDescription(String.format(ActionProgressButton.this.getResources().getString(R.string.status_downloading), NumberFormat.getPercentInstance().format(ActionProgressButton.this.progressPercent)));
                MarketApp.getHandler().postDelayed(this, (long) ActionProgressButton.this.longDelay);
            }

        }
    };
}

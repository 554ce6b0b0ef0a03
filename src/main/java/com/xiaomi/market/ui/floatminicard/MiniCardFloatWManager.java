/*
 * Turns card requests from intents into one floating card at a time. handleIntent reads the
 * extras, replaces a card that shows another package, builds the layout params and calls attach,
 * which creates the card and presenter, adds the root view to the window and slides it in. A
 * single layoutParams object is changed in place by the entry and exit animations, moveBy and
 * resetPosition, and each change is pushed through updateLayout. Removal clears cardView and
 * presenter, which makes isAttached false. Configuration callbacks are registered only for
 * non-install cards and unregistered under the same condition.
 */
package com.xiaomi.market.ui.floatminicard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.AppGlobals;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.ui.minicard.data.MiniCardStyle;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.DensityUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.DeviceUtils2;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.NotificationDisplayer;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.ThreadUtils2;

import java.lang.ref.WeakReference;

/**
 * 负责创建和管理小卡片界面。
 * 通过WindowManager添加view到window，以达到悬浮窗的效果。对其内部View通过MiniCardView接口与外部实现解耦。
 */
public class MiniCardFloatWManager implements ComponentCallbacks {
    private MiniCardPresenter2 presenter;
    private MiniCardView cardView;
    private Intent intent;
    private WeakReference activityRef;
    /**
     * Rebuilt for each accepted intent. Its y is the distance in pixels from the top or bottom
     * edge named by gravity.
     */
    private WindowManager.LayoutParams layoutParams;
    // 1: 顶部显示, 2: 底部显示
    private int overlayPosition = 1;
    private WindowManager windowManager;
    private Context context;
    /**
     * Set when the card is added to the window; while it is true, handleIntent drops every intent.
     * updateLayout clears it on each call that reaches the window, and removeView clears it too.
     */
    private boolean shown;
    private String packageName;
    /**
     * Decides whether the package must be installed, whether configuration callbacks are
     * registered, and whether a big card sits flush at the bottom.
     */
    private boolean installNotification;
    private String cardStyle;
    private NotificationDisplayer.NotifyDisplayBean notifyBean;

    private static volatile MiniCardFloatWManager instance = null;

    public static MiniCardFloatWManager getInstance() {
        return getInstance(AppGlobals.getApplication());
    }

    public static MiniCardFloatWManager getInstance(Context context) {
        // The context of the first call is kept for the singleton's lifetime; later arguments are
        // ignored.
        if (instance == null) {
            synchronized (MiniCardFloatWManager.class) {
                if (instance == null) {
                    instance = new MiniCardFloatWManager(context);

                }
            }
        }

        return instance;
    }

    private MiniCardFloatWManager(Context context) {
        // The context is assigned before getSystemService, so a VerifyError leaves the context set
        // and windowManager null, which updateLayout, isLandscape and removeView check for.
        try {
            this.context = context;
            windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        } catch (VerifyError e) {
            e.printStackTrace();
        }
    }

    private Context getContext() {
        return context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.debug("MiniCardFloatWManager", "onConfigurationChanged");
        // Registration happens in attach after createLayoutParams, so layoutParams exists here.
        if (!installNotification) {
            layoutParams.y = getTopOffset();
            updateLayout(getRootView(), layoutParams);
        }
    }

    @Override
    public void onLowMemory() {
        //暂时什么都不用做
    }


    public void resetPosition() {
        if (!isAttached()) {
            return;
        }

        // Puts the window back at the resting offset for its edge and drops any translation left
        // by moveBy.
        int yPos = overlayPosition == 2 ? getBottomOffset() : getTopOffset();

        getRootView().setTranslationY(0.0F);
        layoutParams.y = yPos;
        updateLayout(getRootView(), layoutParams);
    }

    private View getRootView() {
        if (cardView != null) {
            return cardView.getRoot();
        }
        return null;
    }

    public void handleIntent(Intent newIntent) {
        if (shown) {
            // 现在是有其他通知就忽略掉
            return;
        }

        if (newIntent == null || newIntent.getExtras() == null) {
            return;
        }
        this.intent = newIntent;

        Bundle extras = newIntent.getExtras();
        String intentPackageName = extras.getString("packageName");
        packageName = intentPackageName;
        notifyBean = extras.getParcelable("mini_card_notify_bean");
        if (isAttached()) {
            // A request for the package already on screen keeps the current card; a request for
            // any other package replaces it at once, without an exit animation.
            if (StringUtils.isEqual(intentPackageName, presenter.getPackageName())) {
                return;
            } else {
                // 立即取消掉当前的view
                dismissAnimated(false);
            }
        }

        // These are read only after the old card is removed, so removeView used the old card's
        // installNotification when deciding whether to unregister callbacks.
        overlayPosition = extras.getInt("overlayPosition", 1);
        installNotification = newIntent.getBooleanExtra("installNotification", false);
        if (installNotification) {
            // An install card for a package that AppInfo does not know is not shown; its pending
            // notification is cancelled instead.
            boolean installed = AppInfo.getByPackageName(packageName) != null;
            if (!installed) {
                cancelNotification();
                return;
            }
        }


        // Read as a String, while attach reads the same key as a MiniCardStyle Parcelable. Bundle
        // returns the default or null when the stored type differs, so at most one of the two
        // reads takes effect per intent.
        cardStyle = extras.getString("miniCardStyle", "card_default");

        int orientation = AppGlobals.getResources().getConfiguration().orientation;
        createLayoutParams(overlayPosition, orientation);

        attach();

    }

    private static class Offsets {
        private Offsets(int top, int bottom) {
            this.top = top;
            this.bottom = bottom;
        }

        private final int top;
        private final int bottom;
    }

    /**
     * Built once with the singleton, so the bar heights are captured at that time. The landscape
     * set is chosen whenever DeviceInfo.isNotch() is true, not by rotation.
     */
    private final Offsets portraitOffsets = new Offsets(
            AppFlags.getStatusBarHeight(),
            DensityUtils.dp2px(12)
    );

    private final Offsets landscapeOffsets = new Offsets(
            0,
            DeviceUtils2.getNavigationBarHeight() + DensityUtils.dp2px(12)
    );

    private void createLayoutParams(int overlayPosition, int orientation) {
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        }

        int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape width is three quarters of the screen width, dividing first: 2400 gives
            // 600 * 3 = 1800, and 2401 also gives 1800.
            layoutWidth = DeviceUtils2.getScreenWidth(context) / 4 * 3;
        }

        layoutParams =
                new WindowManager.LayoutParams(layoutWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        type,
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

        if (overlayPosition == 2) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.y = getBottomOffset();
        } else {
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            if (!DeviceInfo.isNotch()) {
                // On devices without a notch, the top card is laid out against the full screen, so
                // y counts from the very top edge.
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
            layoutParams.y = getTopOffset();
        }
    }

    private int getTopOffset() {
        // Example with an 80px status bar in portrait and getTopSpacing() of 8 converting to 24px:
        // 80 + 24 = 104. When the display is rotated to landscape, the spacing adds 0, and on
        // notch devices the base is 0.
        int statusBarHeight = DeviceInfo.isNotch() ? landscapeOffsets.top : portraitOffsets.top;
        if (cardView != null) {
            LogUtils.debug("MiniCardFloatWManager", "FloatTopCard顶部间距： " + cardView.getTopSpacing());
            int topSpacingPx = DensityUtils.dp2px(cardView.getTopSpacing());
            statusBarHeight += isLandscape() ? 0 : topSpacingPx;
        }
        return statusBarHeight;
    }

    private int getBottomOffset() {
        // A big install card sits flush against the bottom edge. Other bottom cards keep 12dp,
        // plus the navigation bar height on notch devices.
        if (installNotification && "card_big".equals(cardStyle)) {
            return 0;
        } else {
            if (DeviceInfo.isNotch()) {
                return landscapeOffsets.bottom;
            } else {
                return portraitOffsets.bottom;
            }
        }
    }

    private boolean isLandscape() {
        if (windowManager != null) {
            int currentRotation = windowManager.getDefaultDisplay().getRotation();
            return currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_270;
        }
        return false;
    }


    public void dismissIfPackageMatches(String packageName, boolean existRelatedInstallUpdate) {
        // Runs on the main thread because it may remove the window view. The card closes only for
        // the same non-empty package, and only when the caller reports a related install or update
        // or the card is an install card.
        ThreadUtils2.runOnMainThread(() -> {
            if (existRelatedInstallUpdate || installNotification) {
                if (!StringUtils.isEmpty(this.packageName)
                        && this.packageName.equals(packageName)) {
                    dismiss();
                }
            }
        });
    }

    public void dismiss() {
        if (isAttached()) {
            hide();
            return;
        }
    }

    public void show() {
        addToWindow();
    }

    public void hide() {
        MiniCardView currentCard = cardView;
        if (currentCard != null) {
            TrackUtils.trackPageEnd(currentCard.getTrackInfo());
        }
        removeView(false);
    }

    /**
     * @param animated true:带有切出动画
     */
    public void dismissAnimated(boolean animated) {
        if (cardView == null) {
            return;
        }
        if (animated) {
            animateOut();
        } else {
            hide();
        }
    }

    private void addToWindow() {
        if (cardView == null) {
            return;
        }
        // y is reset to 0 so the window starts at its edge; animateIn then carries it out to the
        // resting offset.
        shown = true;
        layoutParams.y = 0;
        windowManager.addView(getRootView(), layoutParams);
        getRootView().requestFocus();
        animateIn();
    }

    /**
     * 入场动画：先平移view，越过76dp之后再移动window位置。
     */
    private void animateIn() {
        // Example at density 3 for a top card with offset 104: the animator runs from 0 to 228 +
        // 104 = 332 over 250 ms. Up to 228, the window stays at y 0 and translationY goes from
        // -228 to 0, sliding the card in. Past 228, translation stays 0 and y becomes the value
        // minus 228, ending at 104. For bottom cards the translation has the opposite sign.
        updateLayout(getRootView(), layoutParams);

        ValueAnimator positionAnim = new ValueAnimator();
        if (overlayPosition == 2) {
            positionAnim.setIntValues(0, DensityUtils.dp2px(76) + getBottomOffset());
        } else {
            positionAnim.setIntValues(0, DensityUtils.dp2px(76) + getTopOffset());
        }

        positionAnim.setDuration(250L)
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animation keeps running after the card is removed, so frames for a
                        // detached card are ignored.
                        if (!isAttached()) {
                            return;
                        }
                        int animatedYPos = (Integer) animation.getAnimatedValue();
                        if (animatedYPos <= DensityUtils.dp2px(76)) {
                            if (overlayPosition == 2) {
                                getRootView().setTranslationY(DensityUtils.dp2px(76) - animatedYPos);
                            } else {
                                getRootView().setTranslationY(animatedYPos - DensityUtils.dp2px(76));
                            }

                        } else {
                            getRootView().setTranslationY(0);
                            layoutParams.y = animatedYPos - DensityUtils.dp2px(76);
                            updateLayout(getRootView(), layoutParams);
                        }
                    }

                });
        positionAnim.start();

    }

    /**
     * 出场动画，结束后移除view。
     */
    private void animateOut() {

        ValueAnimator positionAnim = new ValueAnimator();
        // Runs from the current y to -76dp. The cancelNotification call below runs as soon as the
        // animation starts, not when it ends.
        positionAnim.setIntValues(layoutParams.y, -DensityUtils.dp2px(76));
        positionAnim.setDuration(250L)
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (!isAttached()) {
                            return;
                        }
                        int animatedYPos = (Integer) animation.getAnimatedValue();
                        layoutParams.y = animatedYPos;
                        updateLayout(getRootView(), layoutParams);

                        // Once the window reaches its edge, the view is also translated by the
                        // remaining distance, up for top cards and down for bottom cards, so it
                        // leaves the screen.
                        if (animatedYPos <= 0) {
                            if (overlayPosition == 2) {
                                getRootView().setTranslationY(getRootView().getY() + Math.abs(animatedYPos));
                            } else {
                                getRootView().setTranslationY(getRootView().getY() + animatedYPos);
                            }
                        }
                    }
                });
        positionAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (cardView != null) {
                    getRootView().setVisibility(View.GONE);
                }
                hide();
            }
        });
        positionAnim.start();
        cancelNotification();
    }

    private void updateLayout(View view, WindowManager.LayoutParams params) {
        // updateViewLayout throws for a view that is not in the window, so unattached views are
        // skipped; other failures are reported through TrackUtils.
        if (view == null || windowManager == null || !view.isAttachedToWindow()) {
            return;
        }
        shown = false;
        try {
            windowManager.updateViewLayout(view, params);
        } catch (Exception e) {
            TrackUtils.trackException(e, null, null);
        }
    }

    private void removeView(boolean isForcedByMoving) {
        // Clearing cardView and presenter makes isAttached false from here on. Unregistering uses
        // the same condition that attach used to register the callbacks.
        if (isAttached()) {
            if (windowManager != null) {
                windowManager.removeView(getRootView());
                cardView = null;
                presenter = null;
                shown = false;
                if (!installNotification) {
                    context.unregisterComponentCallbacks(this);
                }

                if (!isForcedByMoving && activityRef != null) {
                    // Nothing sets activityRef, so this reads nothing.
                    activityRef.get();
                }
            }

        }
    }

    private void cancelNotification() {
        // Cancels only a notification that belongs to the current package; an empty package or a
        // missing bean does nothing.
        if (StringUtils.isEmpty(packageName) || notifyBean == null || !packageName.equals(notifyBean.getPackageName())) {
            return;
        }

        NotificationDisplayer.Companion.cancel(notifyBean);
    }

    private void attach() {
        // The card is styled and the presenter attached before show adds the card to the window;
        // bindIntent runs last, once the card is in place.
        cardView = new FloatMiniCard(getContext());
        cardView.bindStyle(cardStyle, installNotification);
        Bundle b = intent.getExtras();
        if (b != null) {
            MiniCardStyle style = b.getParcelable("miniCardStyle");
            if (style != null) {
                cardView.setDisplayMode(style.getHeight());
            }
        }

        presenter = new MiniCardPresenter();

        presenter.attachView(cardView);
        show();
        if (!installNotification) {
            context.registerComponentCallbacks(this);
        }
        presenter.bindIntent(intent);
    }

    public String getPackageName() {
        if (presenter != null) {
            return presenter.getPackageName();
        }
        return packageName;
    }

    public boolean isAttached() {
        if (cardView == null || presenter == null) {
            return false;
        }
        return getRootView().getWindowToken() != null && getRootView().getParent() != null && getRootView().isAttachedToWindow();
    }


    /**
     * Drags the card by a scroll amount. Bottom card with 12dp = 36px: a scroll of 20 gives y 16;
     * a scroll of 50 gives -14, so y becomes 0 and the view is translated 14px down. Scrolling the
     * other way calls resetPosition.
     */
    public void moveBy(int currentScroll) {
        if (!isAttached()) {
            return;
        }
        if (overlayPosition == 2) {
            if (currentScroll < 0) {
                resetPosition();
            } else {
                int newYPos = getBottomOffset() - currentScroll;
                if (newYPos > 0) {
                    layoutParams.y = newYPos;
                } else {
                    layoutParams.y = 0;
                    getRootView().setTranslationY(Math.abs(newYPos));
                }
                updateLayout(getRootView(), layoutParams);
            }
        } else {
            if (currentScroll > 0) {
                resetPosition();
            } else {
                // Top card with offset 104: a scroll of -30 gives y 74; a scroll of -150 gives
                // -46, so y is 0 and the view is translated 46px up.
                int newYPos = getTopOffset() - Math.abs(currentScroll);
                if (newYPos > 0) {
                    layoutParams.y = newYPos;
                } else {
                    layoutParams.y = 0;
                    getRootView().setTranslationY(newYPos);
                }
                updateLayout(getRootView(), layoutParams);
            }
        }
    }
}

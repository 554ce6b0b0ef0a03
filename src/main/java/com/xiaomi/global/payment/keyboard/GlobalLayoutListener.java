package com.xiaomi.global.payment.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

/**
 * 键盘可见状态检测，由{@link KeyboardVisibilityObserver}注册
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;
    public final KeyboardVisibilityObserver.KeyboardVisibilityListener listener;
    public boolean keyboardVisible;
    public final Rect visibleFrame;


    public GlobalLayoutListener(View view, KeyboardVisibilityObserver.KeyboardVisibilityListener listener) {
        this.view = view;
        this.listener = listener;
        this.visibleFrame = new Rect();
    }

    @Override
    public final void onGlobalLayout() {
        this.view.getRootView().getWindowVisibleDisplayFrame(visibleFrame);
        // Height of the root view below the visible frame, less the stable bottom system inset
        // (navigation bar). For example, a 2400 px root with frame bottom 1500 and no bottom bar gives 900.
        int obscuredHeight = view.getRootView().getHeight() - visibleFrame.bottom;
        WindowInsets insets = view.getRootWindowInsets();
        if (insets != null) {
            obscuredHeight -= insets.getStableInsetBottom();
        }
        // Any positive obscured height counts as visible.
        boolean visible = obscuredHeight > 0;
        // Reports only changes. keyboardVisible starts false, so nothing is reported until part of
        // the root is first obscured.
        if (visible != keyboardVisible) {
            keyboardVisible = visible;
            if (listener != null) {
                listener.onVisibilityChanged(visible, obscuredHeight);
            }
        }
    }
}

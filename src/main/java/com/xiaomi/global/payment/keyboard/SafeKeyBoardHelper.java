package com.xiaomi.global.payment.keyboard;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.xiaomi.global.payment.R;

import app.util.DeviceUtils;

/**
 * Helper class for safe keyboard functionality
 * Handles focus management, keyboard display/hide operations, and input view setup
 */
public abstract class SafeKeyBoardHelper {

    /**
     * Hide the safe keyboard
     *
     * @param view The view that triggered the keyboard hide operation
     */
    public static void hideKeyboard(View view) {
        // Lookup goes through the root view, so any view in the same window can reach the shared
        // keyboard.
        SafeKeyBoardViewWrapper safeKeyBoardViewWrapper = view.getRootView().findViewById(R.id.safe_keyboard);
        // Nothing to do when the keyboard is absent or already hidden; this makes repeated hide
        // calls harmless.
        if (safeKeyBoardViewWrapper == null || safeKeyBoardViewWrapper.getVisibility() != View.VISIBLE) {
            return;
        }
        safeKeyBoardViewWrapper.setVisibility(View.GONE);
        // Disabling along with hiding keeps the gone keyboard from acting on input.
        safeKeyBoardViewWrapper.setEnabled(false);
    }

    /**
     * Callback for handling back key press events
     *
     * @param v     The view that triggered the key event
     * @param keyCode The key code
     * @param event The key event
     * @return true if the event was handled
     */
    public static boolean onBackKey(View v, int keyCode, KeyEvent event) {
        // Only a back key press (ACTION_DOWN) is handled; returning false lets other handlers and
        // the matching ACTION_UP proceed.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN || v.getRootView().findViewById(R.id.safe_keyboard) == null) {
            return false;
        }
        View viewSafeKeyboard = v.getRootView().findViewById(R.id.safe_keyboard);
        if (viewSafeKeyboard == null || viewSafeKeyboard.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The back press is consumed only when it actually closed a visible keyboard.
        hideKeyboard(v);
        return true;
    }

    /**
     * Data class to store soft input state information
     */
    public static final class SoftInputState {
        /**
         * The soft input mode of the window before the safe keyboard took over
         */
        public int softInputMode;

    }

    /**
     * Handle focus change events for safe keyboard
     *
     * @param mOnFocusChangeListener Listener for additional focus changes
     * @param v                      The view that triggered the focus change
     * @param hasFocus              Whether the view has focus
     */
    public static void handleFocusChange(View.OnFocusChangeListener mOnFocusChangeListener, View v, boolean hasFocus) {
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
        SafeKeyBoardViewWrapper safeKeyBoardViewWrapper = v.getRootView().findViewById(R.id.safe_keyboard);
        if (safeKeyBoardViewWrapper == null) {
            return;
        }
        if (hasFocus) {
            SafeKeyBoardViewWrapper safeKeyBoardViewWrapper2 = v.getRootView().findViewById(R.id.safe_keyboard);
            // The tag holds the window's soft input mode from the first focus. Later focus changes
            // reuse it, so the mode is not overwritten by a value set while the keyboard was up.
            SoftInputState softInputState = (SoftInputState) safeKeyBoardViewWrapper2.getTag();
            if (softInputState == null) {
                softInputState = new SoftInputState();
                // Assumes the keyboard's context is an Activity; any other context throws
                // ClassCastException.
                softInputState.softInputMode = ((Activity) safeKeyBoardViewWrapper2.getContext()).getWindow().getAttributes().softInputMode;
                safeKeyBoardViewWrapper2.setTag(softInputState);
            }
            DeviceUtils.hideKeyboard(v.getContext(), v);
            // The mask 0x0f keeps only the state bits of the mode and drops the adjust bits. If
            // the window asked for the input to stay hidden, the safe keyboard is not shown
            // either.
            int softInputMode = softInputState.softInputMode & 0x0f;
            if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    || softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                return;
            }
            showKeyboard(v);
            return;
        }
        SafeKeyBoardViewWrapper v2 = v.getRootView().findViewById(R.id.safe_keyboard);
        if (v2 != null) {
            SoftInputState softInputState2 = (SoftInputState) v2.getTag();
            // Restores the saved mode and clears the tag, so the next focus captures a fresh
            // state.
            if (softInputState2 != null) {
                ((Activity) v.getContext()).getWindow().setSoftInputMode(softInputState2.softInputMode);
                v2.setTag(null);
            }
        }
        hideKeyboard(v);
    }

    /**
     * Show the safe keyboard for the given view
     *
     * @param view The view that needs keyboard input
     */
    public static void showKeyboard(View view) {
        SafeKeyBoardViewWrapper safeKeyBoardViewWrapper = view.getRootView().findViewById(R.id.safe_keyboard);
        // A keyboard already on screen keeps its current input view.
        if (safeKeyBoardViewWrapper == null || safeKeyBoardViewWrapper.isShown()) {
            return;
        }
        safeKeyBoardViewWrapper.inputView = view;
        // While keyboardVisible is set, showing is deferred through pendingShow instead of
        // happening at once.
        if (safeKeyBoardViewWrapper.keyboardVisible) {
            safeKeyBoardViewWrapper.pendingShow = true;
            DeviceUtils.hideKeyboard(view.getContext(), view);
        } else {
            safeKeyBoardViewWrapper.showKeyboard();
        }
    }

    /**
     * Setup a view to be a safe editable for keyboard input
     *
     * @param view             The view to setup as safe editable
     * @param mOnFocusChangeListener Listener for focus changes
     */
    public static void setupSafeEditable(View view, View.OnFocusChangeListener mOnFocusChangeListener) {
        // This view's tag is used as a marker, so it cannot hold other data.
        view.setTag("MipaySafeEditable");
        view.setOnFocusChangeListener((View.OnFocusChangeListener) (v, hasFocus) -> handleFocusChange(mOnFocusChangeListener, v, hasFocus));
        view.setOnKeyListener(SafeKeyBoardHelper::onBackKey);


        view.setOnTouchListener(new View.OnTouchListener() {
            public long mTouchTime;
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTouchTime = System.currentTimeMillis();
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    long mCurrentTime = System.currentTimeMillis();
                    // Only a tap shorter than the long-press timeout opens the keyboard, so a long
                    // press does not.
                    if ((mCurrentTime - mTouchTime) < ViewConfiguration.getLongPressTimeout()) {
                        showKeyboard(view);
                    }
                }
                // Returning false leaves normal touch handling, such as focus and cursor
                // placement, in place.
                return false;
            }
        });


    }
}

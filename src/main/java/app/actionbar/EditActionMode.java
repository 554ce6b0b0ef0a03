/*
 * Runs an edit-mode ActionMode whose title lives in an ActionBarContextView held through viewRef,
 * and speaks accessibility announcements around the mode. The start text is announced only when
 * the base startEditMode reports success, while the finish text is announced after the base finish
 * without checking any result. Both texts fall back to string resources when no custom description
 * is set; subtitle and custom view setters do nothing.
 */
package app.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;

import miuix.appcompat.R;
import miuix.appcompat.internal.app.widget.ActionBarContextView;
import miuix.appcompat.internal.app.widget.v_2;

/**
 * 1. 持有ActionBarContextView，setTitle(title) 设置到 ActionBarContextView
 * 2. 有文案播报动作
 */
public class EditActionMode extends ActionModeBase {
    /**
     * Gates both announcements; it starts as true.
     */
    private boolean announceEnabled = true;
    private String startEditDescription;
    private String finishEditDescription;

    public EditActionMode(Context context, ActionMode.Callback callback) {
        super(context, callback);
    }

    /**
     * A null or empty description counts as unset, so the resource string is returned instead.
     */
    private String getFinishEditText() {
        if (TextUtils.isEmpty(finishEditDescription)) {
            return context.getResources().getString(R.string.miuix_appcompat_accessibility_finish_edit_action_mode);
        }
        return finishEditDescription;
    }

    private String getStartEditText() {
        if (TextUtils.isEmpty(startEditDescription)) {
            return context.getResources().getString(R.string.miuix_appcompat_accessibility_start_edit_action_mode);
        }
        return startEditDescription;
    }

    @Override
    public boolean startEditMode() {
        // The base call runs first so that only a successful start is announced.
        boolean result = super.startEditMode();
        if (announceEnabled && result) {
            announce(getStartEditText());
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        if (announceEnabled) {
            announce(getFinishEditText());
        }
    }

    @Override
    public CharSequence getTitle() {
        // The cast is unchecked, so the held view must be an ActionBarContextView and still
        // referenced.
        return ((ActionBarContextView) viewRef.get()).getTitle();
    }

    public void announce(String text) {
        v_2 view = (v_2) viewRef.get();
        // A cleared reference gives null, which fails instanceof, so nothing is announced then.
        if (view instanceof ActionBarContextView) {
            ((ActionBarContextView)view).announceForAccessibility(text);
        }
    }

    @Override
    public void setCustomView(View customView) {}

    @Override
    public void setSubtitle(CharSequence subtitle) {}

    @Override
    public void setTitle(CharSequence title) {
        ((ActionBarContextView) viewRef.get()).setTitle(title);
    }

    @Override
    public void setSubtitle(int resId) {}

    @Override
    public void setTitle(int resId) {
        // Resolves the id to text and routes through setTitle(CharSequence), so both overloads
        // reach the context view.
        setTitle(context.getResources().getString(resId));
    }
}

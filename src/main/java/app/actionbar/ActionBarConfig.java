/*
 * Reads action bar settings from a Context's resources, application info and theme attributes.
 * Instances come only from create(), and each getter looks its value up again on every call, so
 * results follow the Context that was passed in.
 */
package app.actionbar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.os.Build;

import theme.ThemeAttributes;

import miuix.appcompat.R;

public class ActionBarConfig {

    private Context context;

    private ActionBarConfig(Context context) {
        this.context = context;
    }

    public static ActionBarConfig create(Context context) {
        return new ActionBarConfig(context);
    }

    /**
     * True when the app's targetSdkVersion is below ICE_CREAM_SANDWICH, so a target of 13 gives
     * true and 14 gives false.
     */
    public boolean isLegacyTargetSdk() {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo.targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public int getStackedTabMaxWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_bar_stacked_tab_max_width);
    }

    public int getActionBarHeight() {
        int height = 0;
        // The tab bar style's height is read first, and getLayoutDimension yields the passed
        // default of 0 when the attribute is absent. Each TypedArray is recycled before the next
        // obtainStyledAttributes call.
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.ActionBar, android.R.attr.actionBarTabBarStyle, 0);
        height = a.getLayoutDimension(R.styleable.ActionBar_android_height, 0);
        a.recycle();
        // Fall back to the action bar style when the tab bar style defines no height
        if (height <= 0) {
            a = context.obtainStyledAttributes(null, R.styleable.ActionBar, android.R.attr.actionBarStyle, 0);
            height = a.getLayoutDimension(R.styleable.ActionBar_android_height, 0);
            a.recycle();
        }
        return height;
    }

    /**
     * False is passed as the fallback for each theme boolean lookup here and below.
     */
    public boolean isEmbedTabs() {
        return ThemeAttributes.resolveBoolean(context, R.attr.actionBarEmbedTabs, false);
    }

    public boolean isTightTitle() {
        return ThemeAttributes.resolveBoolean(context, R.attr.actionBarTightTitle, false);
    }

    /**
     * Reports support unconditionally; nothing is checked.
     */
    public boolean isSupported() {
        return true;
    }

    public boolean isTitleEllipsisEnabled() {
        return ThemeAttributes.resolveBoolean(context, R.attr.actionBarTitleEnableEllipsis, false);
    }
}

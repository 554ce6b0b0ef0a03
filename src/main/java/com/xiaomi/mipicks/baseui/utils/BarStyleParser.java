/*
 * Applies action bar, navigation bar and status bar styling to an activity from a JSON string,
 * turning each recognized key into a WindowStyles call. Each method parses the JSON once and acts
 * only on keys that are present, or on colors that are non-empty. Settings whose key is missing
 * are left as they were. Null or empty input does nothing, and JSON or color parse errors are
 * logged at debug level instead of thrown.
 */
package com.xiaomi.mipicks.baseui.utils;

import android.text.TextUtils;

import com.xiaomi.mipicks.baseui.BaseActivity;
import com.xiaomi.mipicks.common.gson.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;

public abstract class BarStyleParser {
    private static final String TAG = "MarketUIController";

    /**
     * Only this method also skips a null activity; the other two pass the activity straight
     * through to WindowStyles.
     */
    public static void applyActionBarStyle(BaseActivity activity, String jsonStyle)
    {
        if(jsonStyle != null && !jsonStyle.isEmpty() && activity != null)
        {
            try
            {
                JSONObject json = new JSONObject(jsonStyle);
                String bgColor;
                // optString yields an empty string for a missing key, which the isEmpty check
                // below then skips.
                bgColor = json.optString("backgroundColor");
                if(!TextUtils.isEmpty(bgColor))
                {
                    // A malformed color here is caught inside setActionBarColor, so it does not
                    // stop the remaining keys from being applied.
                    WindowStyles.setActionBarColor(activity, bgColor);
                }
                bgColor = json.optString("windowBackgroundColor");
                // The inner catch keeps a malformed window color from skipping the hide and
                // layoutAsHide keys that follow.
                if(!TextUtils.isEmpty(bgColor))
                    try
                    {
                        activity.setWindowBackgroundColor(ColorParser.parseColor(bgColor));
                    }
                    catch(NumberFormatException exception)
                    {
                        Logger.debugWithThrowable(TAG, (new StringBuilder())
                                .append("setActionBarStyle: ").append(jsonStyle).toString(), exception);
                    }
                if(json.has("hide"))
                {
                    // "hide" is inverted into visibility: {"hide":true} hides the action bar and
                    // {"hide":false} shows it.
                    WindowStyles.setActionBarVisible(activity, !json.optBoolean("hide", false));
                }
                if (json.has("layoutAsHide")) {
                    WindowStyles.setLayoutStable(activity, JsonUtils.getBoolean(json,
                            "layoutAsHide", false));
                }

            }
            catch(JSONException exception)
            {
                Logger.debugWithThrowable(TAG, (new StringBuilder())
                        .append("setActionBarStyle: ").append(jsonStyle).toString(), exception);
            }
            catch(NumberFormatException exception)
            {
                Logger.debugWithThrowable(TAG, (new StringBuilder())
                        .append("setActionBarStyle: ").append(jsonStyle).toString(), exception);
            }
        }
    }

    public static void applyNavigationBarStyle(BaseActivity activity, String jsonStyle)
    {
        if(jsonStyle != null && !jsonStyle.isEmpty())
        {
            try
            {
                JSONObject json = new JSONObject(jsonStyle);
                String bgColor = json.optString("backgroundColor");
                // A malformed backgroundColor throws NumberFormatException out to the outer catch,
                // so none of the later keys in this object are applied.
                if(!TextUtils.isEmpty(bgColor))
                    WindowStyles.setNavigationBarColor(activity, ColorParser.parseColor(bgColor));
                if(json.has("hide"))
                    WindowStyles.setNavigationHidden(activity, JsonUtils.getBoolean(json, "hide", false));
                if (json.has("layoutAsHide")) {
                    WindowStyles.setLayoutHideNavigation(activity, JsonUtils.getBoolean(json,
                            "layoutAsHide", false));
                }
                // The key is spelled "transcluent" here and in the status bar method, and the JSON
                // must use that exact spelling.
                if(json.has("transcluent"))
                    WindowStyles.setTranslucentNavigation(activity, JsonUtils.getBoolean(json, "transcluent", false));
                if(json.has("lowProfile"))
                    WindowStyles.setLowProfile(activity, JsonUtils.getBoolean(json, "lowProfile", false));
                if(json.has("immersive"))
                    WindowStyles.setImmersive(activity, JsonUtils.getBoolean(json, "immersive", false));
                if(json.has("immersiveSticky"))
                    WindowStyles.setImmersiveSticky(activity, JsonUtils.getBoolean(json, "immersiveSticky", false));
            }
            catch(JSONException exception)
            {
                Logger.debugWithThrowable(TAG, (new StringBuilder()).append("setNavigationBarStyle: ").append(jsonStyle).toString(), exception);
            }
            catch(NumberFormatException exception)
            {
                Logger.debugWithThrowable(TAG, (new StringBuilder()).append("setNavigationBarStyle: ").append(jsonStyle).toString(), exception);
            }
        }
    }

    public static void applyStatusBarStyle(BaseActivity activity, String jsonStyle)
    {
        if(jsonStyle != null && !jsonStyle.isEmpty())
        {
            try
            {
                JSONObject json = new JSONObject(jsonStyle);
                // As in the navigation method, a malformed color here stops every key after it.
                String bgColor = json.optString("backgroundColor");
                if(!TextUtils.isEmpty(bgColor))
                    WindowStyles.setStatusBarColor(activity, ColorParser.parseColor(bgColor));
                if(json.has("hide"))
                    WindowStyles.setFullscreen(activity, JsonUtils.getBoolean(json, "hide", false));
                // One key drives two system UI bits. A true value lays content out both stable and
                // behind the status bar, and a false value clears both bits.
                if (json.has("layoutAsHide")) {
                    boolean layoutAsHide = json.optBoolean("layoutAsHide", false);
                    WindowStyles.setLayoutStable(activity, layoutAsHide);
                    WindowStyles.setLayoutFullscreen(activity, layoutAsHide);
                }
                if(json.has("transcluent"))
                    WindowStyles.setTranslucentStatus(activity, JsonUtils.getBoolean(json, "transcluent", false));
                // An explicit darkMode wins. Without it, dark mode is switched on only when
                // immersiveSticky and hide are both true, as in
                // {"hide":true,"immersiveSticky":true}; otherwise it is left unchanged.
                if(json.has("darkMode"))
                    WindowStyles.setStatusBarDarkMode(activity, JsonUtils.getBoolean(json, "darkMode", false));
                else if(JsonUtils.getBoolean(json, "immersiveSticky", false) && JsonUtils.getBoolean(json, "hide", false))
                    WindowStyles.setStatusBarDarkMode(activity, true);
                if(json.has("lowProfile"))
                    WindowStyles.setLowProfile(activity, JsonUtils.getBoolean(json, "lowProfile", false));
                if(json.has("immersive"))
                    WindowStyles.setImmersive(activity, JsonUtils.getBoolean(json, "immersive", false));
                if(json.has("immersiveSticky"))
                    WindowStyles.setImmersiveSticky(activity, JsonUtils.getBoolean(json, "immersiveSticky", false));
                // Defaults to -1 when the key is missing, so a missing key is distinguished from
                // mode 0; any value of 0 or more is passed to setNotchMode.
                int useNotch = json.optInt("useNotch", -1);
                if(useNotch >= 0)
                    WindowStyles.setNotchMode(activity, useNotch);
            }
            catch(JSONException exception)
            {
                Logger.debugWithThrowable(TAG, (new StringBuilder()).append("setStatusBarStyle: ").append(jsonStyle).toString(), exception);
            }
            catch(NumberFormatException exception)
            {
                Logger.debugWithThrowable(TAG, (new StringBuilder()).append("setStatusBarStyle: ").append(jsonStyle).toString(), exception);
            }
        }
    }
}

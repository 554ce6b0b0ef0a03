/*
 * Answers mini card style and package-list questions from remote values read through
 * FirebaseConfig. Each list check reads a JSON array under its config key and scans it for the
 * package name. When the key yields no array, it falls back to a built-in list, or to false for
 * the white list, which has none. Style checks accept any card type name known to
 * DownloadAuthManager.CardType, plus the literals super and normal.
 */
package com.xiaomi.market.model;

import com.xiaomi.market.data.DownloadAuthManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class MiniCardConfig {
    public static String LOCAL_DEFAULT_MINI_CARD_STYLE = "bottom";
    private static final List<String> launcherList = Arrays.asList("com.mi.android.globalminusscreen",
            "com.miui.home",
            "com.mi.android.globallauncher",
            "com.gogo.launcher");

    private static final List<String> adsWhiteList = Arrays.asList("com.facebook.lite"
            , "com.facebook.katana");

    public static String getConfigDefaultMiniCardStyle(){
        return FirebaseConfig.getPrimitiveValue("miniCardDefStyle", "");
    }

    public static String getMiniCardForceStyle(){
        return FirebaseConfig.getPrimitiveValue("miniCardForceStyle", "");
    }
    /**
     * check if {@param packageName} is in ads NoRec List, should not show recommend on mini card
     */
    public static boolean isInAdsWhiteList(String packageName){
        return isInArrayConfig("miniCardNoRecList", packageName, adsWhiteList);
    }

    /**
     * A null package is never listed. A remote array, even an empty one, replaces the built-in
     * list entirely; for example, an empty miniCardLaunchList makes every launcher check return
     * false.
     */
    private static boolean isInArrayConfig(String configKey, String packageName, List<String> defaultList){
        if(packageName==null)
            return false;
        JSONArray launcherArray = FirebaseConfig.getJsonArrayConfig(configKey);
        if(launcherArray == null) {
            if(defaultList != null)
                return defaultList.contains(packageName);
            else
                return false;
        }
        for(int i = 0;i< launcherArray.length();i++){
            // Only exact, case-sensitive matches count.
            if(packageName.equals(launcherArray.optString(i)))
                return true;
        }
        return false;
    }

    /**
     * check if {@param packageName} is in fireBase launcher list.
     */
    public static boolean isInLauncherList(String packageName){
        return isInArrayConfig("miniCardLaunchList", packageName, launcherList);
    }

    public static boolean isInWhiteList(String packageName){
        return isInArrayConfig("mini_card_white_list",packageName,null);
    }

    public static boolean isStyleSupported(String style){
        // The literals are accepted alongside the card type names, so "super" passes even when
        // CardType does not list it.
        return DownloadAuthManager.CardType.isCardName(style) || "super".equals(style) || "normal".equals(style);
    }

}

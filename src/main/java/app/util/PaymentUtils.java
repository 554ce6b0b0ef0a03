/*
 * Shared payment helpers. They cover discount icon lookup, the process name read by reflection,
 * filling the app config from a reflected info JSON, and an "unknown orders" JSON array in shared
 * preferences that is saved with a duplicate check and pruned after four days. The rest are
 * clipboard, receiver registration, toasts, cookie sync for a domain list, and null or empty
 * checks. The order store is read straight from the "shareP_Name" preferences under
 * "unknown_orders" but written through KeyValueStore.put. isAnyEmpty treats the text "null" as
 * empty, and the other files rely on that.
 */
package app.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.xiaomi.global.payment.R;

import config.Constants2;

import config.AppConfig;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.checkout.model.PayInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PaymentUtils {
    /**
     * Domains that syncCookies writes the cookie to, one entry per domain.
     */
    public static final List<String> domains = Arrays.asList("miglobalpay.com");
    public static final int[] discountIcons = {
            R.drawable.iap_discounts_level_1_icon,
            R.drawable.iap_discounts_level_2_icon,
            R.drawable.iap_discounts_level_3_icon,
            R.drawable.iap_discounts_level_4_icon,
            R.drawable.iap_discounts_level_5_icon,
            R.drawable.iap_discounts_level_6_icon,
            R.drawable.iap_discounts_level_7_icon,
            R.drawable.iap_discounts_level_8_icon,
            R.drawable.iap_discounts_level_9_icon,
            R.drawable.iap_discounts_level_10_icon
    };

    public static int getDiscountIcon(int type) {
        // Levels 1 to 10 map to index type-1; for example, 3 gives index 2, the level-3 icon, and
        // 0 or 11 give the default icon.
        return type >= 1 && type <= 10 ? discountIcons[type - 1] : R.drawable.iap_discounts_level_default_icon;
    }

    public static String getMainProcessName() {
        String processName = getCurrentProcessName();
        // Drops any ":suffix" part, so "pkg:remote" gives "pkg"; an unknown name gives "".
        return isAnyEmpty(processName) ? "" : processName.split(":")[0];
    }

    public static String getCurrentProcessName() {
        String processName = "";
        try {
            // Loads the hidden ActivityThread class without initializing it; any Throwable or a
            // non-String result leaves the name as "".
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            Object currentProcessName = declaredMethod.invoke(null);
            if (currentProcessName instanceof String) {
                processName = (String) currentProcessName;
            }
        } catch (Throwable e) {
            e.getMessage();
            String tag = Constants2.TAG;
        }
        return processName;
    }

    public static void applyGaidInfo() {
        String miPicksInfo = MiPayBridge.fetchMiPicksInfo();
        String tag = Constants2.TAG;
        // Invalid or empty info leaves the config untouched; a parse error throws before any field
        // is assigned.
        if (!JsonUtils.isInvalidJson(miPicksInfo)) {
            try {
                JSONObject infoJson = new JSONObject(miPicksInfo);
                AppConfig appConfig = AppConfig.Holder.INSTANCE;
                // Each field becomes "" when its key is missing or JSON null.
                appConfig.gaid = !infoJson.isNull("gaid") ? infoJson.optString("gaid") : "";
                appConfig.brandName = !infoJson.isNull("brandName") ? infoJson.optString("brandName") : "";
                appConfig.expIds = !infoJson.isNull("expIds") ? infoJson.optString("expIds") : "";
            } catch (JSONException e) {
                //do nothing - continue
            }
        }
    }

    /**
     * Removes expired entries from the stored array and always writes the array back when parsing
     * succeeds, even if nothing was removed.
     */
    public static void cleanExpiredOrders(Context context) {
        String unknownOrders = context.getApplicationContext().getSharedPreferences("shareP_Name", Context.MODE_PRIVATE).getString("unknown_orders", "");
        if (!isAnyEmpty(new String[]{unknownOrders})) {
            try {
                JSONArray jSONArray = new JSONArray(unknownOrders);
                int length = jSONArray.length();
                int i = 0;
                while (i < length) {
                    if (isOrderExpired(jSONArray.optJSONObject(i).optLong("orderTime"))) {
                        // remove shifts later elements down, so decrementing i and length makes
                        // the loop check the same index again; for [old A, new B], A is removed
                        // and B is then checked at index 0 and kept.
                        jSONArray.remove(i);
                        i--;
                        length--;
                    }
                    i++;
                }
                KeyValueStore.put(context, "unknown_orders", jSONArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Orders older than four days count as expired
    public static boolean isOrderExpired(long timeInMillis) {
        // 345,600,000 ms is 4 × 86,400,000; the comparison is strict, so an order exactly four
        // days old is not yet expired.
        return new Date().getTime() - timeInMillis > 345600000;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // On API 33 and later the receiver is registered with the exported flag, so broadcasts
        // from other apps can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    public static void showToast(Context context, String message) {
        // Empty or "null" text shows nothing; the application context keeps the toast independent
        // of any activity.
        if (!isAnyEmpty(message)) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The duplicate test is a substring search over the raw stored JSON text, so orderId found
     * anywhere in that text skips the save. An empty store starts from "[]".
     */
    public static void saveUnknownOrder(Context context, String pkg, String orderId) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("shareP_Name", Context.MODE_PRIVATE);
        String unknownOrders = sharedPreferences.getString("unknown_orders", "");
        if (!unknownOrders.contains(orderId)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // orderTime is the value cleanExpiredOrders compares against the four-day window.
                jsonObject.put("orderTime", new Date().getTime());
                jsonObject.put("orderId", orderId);
                jsonObject.put("pkg", pkg);
                if (isAnyEmpty(unknownOrders)) {
                    unknownOrders = "[]";
                }
                JSONArray array = new JSONArray(unknownOrders);
                array.put(jsonObject);
                KeyValueStore.put(context, "unknown_orders", array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isActiveState(PayInfo payInfo) {
        // Only state 1 counts as active; a null PayInfo gives false.
        return payInfo != null && payInfo.state == 1;
    }

    public static boolean listContains(List<String> list, String value) {
        // An empty or "null" value gives false even if the list holds it.
        return list != null && !isAnyEmpty(value) && list.contains(value);
    }

    public static void syncCookies(String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String domain : domains) {
            // Example: cookie "a=b" is stored as "a=b; Domain=.<domain>; Path=/" for each listed
            // domain; flush then writes the cookies to storage.
            cookieManager.setCookie(domain, cookie + "; Domain=." + domain + "; Path=/");
        }
        CookieManager.getInstance().flush();
    }

    public static void onCookiesRemoved(Boolean removed) {
        // Receives the removal result and ignores it.
        String tag = Constants2.TAG;
    }

    public static void clearAllCookies() {
        // Removal is asynchronous; the result arrives later through onCookiesRemoved.
        CookieManager.getInstance().removeAllCookies(PaymentUtils::onCookiesRemoved);
    }

    public static boolean anyNull(Object... values) {
        // Returns true at the first null; called with no arguments, it returns false.
        for (Object value : values) {
            if (value == null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnyEmpty(String... values) {
        // Null, "" and the literal "null" count as empty; called with no arguments, it returns
        // false.
        for (String value : values) {
            if (TextUtils.isEmpty(value) || TextUtils.equals(value, "null")) {
                return true;
            }
        }
        return false;
    }
}

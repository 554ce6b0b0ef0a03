/*
 * Groups device and environment helpers: network state, the shown brand name, a device-info JSON
 * built from locale, region, time zone, user agent and screen size, and saving a bitmap to a
 * public folder and the media store. It also handles the soft keyboard, reads system properties by
 * reflection, keeps a per-device id in global settings with a static cache, and checks whether
 * touch exploration is on. getDeviceInfoJson builds on getLanguage and getRegion, and getRegion on
 * getSystemProperty.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.xiaomi.global.payment.R;

import config.Constants2;

import config.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    /**
     * Resolved once when the class loads; it ends with a slash so file names can be appended to
     * it.
     */
    public static String screenshotDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/screenshot/";
    /**
     * Cache for getIapSettingId; once it holds a non-empty value, the settings store is not read
     * again.
     */
    public static String settingId;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Returns false when there is no active network; a network that is still connecting counts
        // as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static String getSdkName() {
        String appName = AppConfig.Holder.INSTANCE.brandName;
        // isAnyEmpty also treats the text "null" as empty, so a missing or "null" brand name falls
        // back to the default literal.
        return PaymentUtils.isAnyEmpty(appName) ? "GetApps" : appName;
    }

    public static String replaceAppName(String text) {
        // Replaces every occurrence; when no brand is configured, the text is replaced with the
        // same literal and comes back unchanged.
        return text.replaceAll("GetApps", DeviceUtils.getSdkName());
    }

    public static JSONObject getDeviceInfoJson(Context context) {
        // A device-info object preset in the config wins; otherwise a new object is built on every
        // call and is not stored.
        JSONObject deviceInfoJson = AppConfig.Holder.INSTANCE.deviceInfo;
        if (deviceInfoJson != null) {
            return deviceInfoJson;
        }
        JSONObject deviceInfo = new JSONObject();
        try {
            DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
            // The agent CommonWebView sends: the default one with "/iapPay" added.
            String userAgent = WebSettings.getDefaultUserAgent(context) + "/iapPay";
            // If the display metrics are null, the method returns an empty object; after a JSON
            // error it returns whatever fields were already put.
            if (displayMetrics != null) {
                // Example: language "en" and region "IN" give "en-IN".
                deviceInfo.put("language", getLanguage() + "-" + getRegion());
                // Date.getTimezoneOffset is in minutes and positive west of UTC, so UTC+8 gives
                // -480.
                deviceInfo.put("timeZoneOffset", new Date().getTimezoneOffset());
                deviceInfo.put("userAgent", userAgent);
                deviceInfo.put("colorDepth", "24");
                deviceInfo.put("screenHeight", displayMetrics.heightPixels);
                deviceInfo.put("screenWidth", displayMetrics.widthPixels);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by the current milliseconds, inserts a copy
     * into the media store, asks the media scanner to index the file, and shows a success toast; a
     * file or IO failure shows the failure toast instead.
     */
    public static void saveBitmapToGallery(Activity activity, Bitmap bitmap) {
        FileOutputStream fileOutputStream;
        try {
            File file = new File(screenshotDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File imageFile = new File(screenshotDir, System.currentTimeMillis() + ".jpg");
            fileOutputStream = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                fileOutputStream.close();
            }
            // The image inserted is decoded back from the saved file, so the gallery gets what was
            // actually written to disk.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), BitmapFactory.decodeFile(imageFile.getAbsolutePath()), imageFile.getName(), null);
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(imageFile));
            activity.sendBroadcast(intent);
            Toast.makeText(activity, activity.getString(R.string.iap_brazil_save_tax_bill_success), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            Log.i(TAG, e.getMessage());
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.iap_brazil_save_tax_bill_failure), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.iap_brazil_save_tax_bill_failure), Toast.LENGTH_LONG).show();
        }
    }

    public static void hideKeyboard(Context context, View view) {
        // The window token comes from the view, so a null view makes this a no-op.
        if (view == null) {
            return;
        }
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getScreenHeight(Context context) {
        int[] screenSize = new int[2];
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenSize[0] = displayMetrics.heightPixels;
        screenSize[1] = displayMetrics.widthPixels;
        String str = Constants2.TAG;
        // Both dimensions are gathered, but only the height in pixels is returned.
        return screenSize[0];
    }

    public static String getLanguage() {
        // Takes the first entry of the system-wide locale list, not the app's own resource locale.
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    public static String getSystemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // Calls the platform's get(key, default) with "" as the default, so an unset key and
            // any reflection failure both give "".
            return (String) cls.getMethod("get", new Class[]{String.class, String.class}).invoke(cls, key, "");
        } catch (Exception unused) {
            return "";
        }
    }

    public static String getRegion() {
        String systemProperty = getSystemProperty("ro.miui.region");
        // An empty property falls back to the default locale's country code.
        return TextUtils.isEmpty(systemProperty) ? Locale.getDefault().getCountry() : systemProperty;
    }

    /**
     * Looks in this order: the static cache, a fixed id for one named process, the global setting,
     * and finally a new id that is written back to the setting. A new id is the current
     * millisecond count followed by ten random characters.
     */
    public static String getIapSettingId(Context context) {
        if (!PaymentUtils.isAnyEmpty(settingId)) {
            return settingId;
        }
        if (TextUtils.equals(PaymentUtils.getMainProcessName(), "com.service.test")) {
            return "123456";
        }
        settingId = Settings.Global.getString(context.getContentResolver(), "iapSettingId");
        if (PaymentUtils.isAnyEmpty(settingId)) {
            settingId = System.currentTimeMillis() + randomAlphanumeric();
            Settings.Global.putString(context.getContentResolver(), "iapSettingId", settingId);
        }
        return settingId;
    }

    public static String randomAlphanumeric() {
        Random random = new Random();
        StringBuffer stringBuffer = new StringBuffer();
        String alphabet = "0123456789abcdefghijklmnopqrstuvwxyz";
        // Ten picks from 36 symbols; nextInt(36) gives an index from 0 to 35, which covers the
        // whole alphabet string.
        for (int i = 0; i < 10; i++) {
            stringBuffer.append(alphabet.charAt(random.nextInt(36)));
        }
        return stringBuffer.toString();
    }

    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return false;
        }
        // True only when accessibility and touch exploration are both on; a missing manager gives
        // false.
        return accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }
}

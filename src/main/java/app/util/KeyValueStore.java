package app.util;

import android.content.Context;

/**
 * The payment part's small string store: the "shareP_Name" preferences that PaymentUtils also
 * reads (unknown orders, ids, the billing host setting).
 */
public abstract class KeyValueStore {
    public static final String FILE = "shareP_Name";

    /** Empty when nothing is stored under the key. */
    public static String get(Context context, String key) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

package com.xiaomi.market.util;

/**
 * The name part of the code uses for AppUtils, with the system service look-up.
 */
public abstract class MarketUtils extends AppUtils {

    public static Object getSystemService(String name) {
        return getSystemServiceByName(name);
    }
}

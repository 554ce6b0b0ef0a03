/*
 * Answers connectivity questions from the system connectivity service, which each method fetches
 * afresh through AppFlags. isNetworkConnected is the base check: getNetworkAccessibility, the
 * metered checks and getNetworkClass call it first. Most methods catch exceptions, log them and
 * return a negative or unknown value instead of throwing. Accessibility is graded from the active
 * network's capabilities. getNetworkType maps the radio subtype to a generation and falls back to
 * transport checks.
 */
package app.compat2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import app.AppGlobals;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.mipicks.platform.net.NetworkAccessibility;
import com.xiaomi.mipicks.platform.net.NetworkType;
import com.xiaomi.market.util.TraceUtils;

public abstract class ConnectivityCompat {

    /**
     * A network that is still connecting counts as connected; a null active network info means no
     * network.
     */
    public static boolean isNetworkConnected() {
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) AppFlags.getSystemServiceByName("connectivity")).getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ConntivityManager", e.getMessage(), e);
            return false;
        }
    }

    public static NetworkAccessibility getNetworkAccessibility() {
        TraceUtils.beginSection("getNetworkAccessibility");
        try {
            // Checked first, so a disconnected device gets NOT_CONNECTED without a capabilities
            // query.
            if (!isNetworkConnected()) {
                return NetworkAccessibility.NOT_CONNECTED;
            }

            NetworkCapabilities capabilities = getActiveNetworkCapabilities();
            if (capabilities == null) {
                return NetworkAccessibility.UNKNOWN;
            }

            // Validated internet is checked before the captive-portal flag. A network with
            // INTERNET but without VALIDATED goes on to the portal check, and otherwise ends as
            // OTHER_UNACCESSIBLE.
            if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                return NetworkAccessibility.ACCESSABLE;
            } else if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
                return NetworkAccessibility.CAPTIVE_PORTAL;
            } else {
                return NetworkAccessibility.OTHER_UNACCESSIBLE;
            }
        } finally {
            // Closes the trace section on every return path, including the early ones.
            TraceUtils.endSection();
        }
    }

    public static boolean isNetworkAccessible() {
        return getNetworkAccessibility() == NetworkAccessibility.ACCESSABLE;
    }

    /**
     * Returns null when the service lookup or the capability query throws; getNetworkAccessibility
     * maps that null to UNKNOWN.
     */
    public static NetworkCapabilities getActiveNetworkCapabilities() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppFlags.getSystemServiceByName("connectivity");
            return connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ConntivityManager", e.getMessage(), e);
            return null;
        }
    }

    /**
     * False also when disconnected, so false here does not mean the network is unmetered;
     * isUnmeteredNetwork answers that.
     */
    public static boolean isMeteredNetwork() {
        if (!isNetworkConnected())
            return false;
        try {
            return ((ConnectivityManager) AppFlags.getSystemServiceByName("connectivity")).isActiveNetworkMetered();
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ConntivityManager", e.getMessage(), e);
            return false;
        }
    }

    public static boolean isUnmeteredNetwork() {
        if (!isNetworkConnected())
            return false;
        try {
            return !((ConnectivityManager) AppFlags.getSystemServiceByName("connectivity")).isActiveNetworkMetered();
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ConntivityManager", e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns 2 for a connected unmetered network, 1 for any other connected network, and 0 when
     * disconnected. For example, metered cellular makes isUnmeteredNetwork false and
     * isNetworkConnected true, giving 1.
     */
    public static int getNetworkClass() {
        try {
            if (isUnmeteredNetwork()) {
                return 2;
            } else if (isNetworkConnected()) {
                return 1;
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ConntivityManager", e.getMessage(), e);
        }
        return 0;
    }

    public static NetworkType getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppFlags.getSystemServiceByName("connectivity");
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Unlike isNetworkConnected, a network that is still connecting fails this check and
            // yields TYPE_UNKNOWN.
            if (networkInfo != null && networkInfo.isConnected()) {
                // Results 1, 2 and 3 of the subtype classification become 2G, 3G and 4G; any other
                // result goes to the default branch.
                switch (TelephonyManagerCompat.getNetworkClass(networkInfo.getSubtype())) {
                    case 1: {
                        return NetworkType.TYPE_2G;
                    }
                    case 2: {
                        return NetworkType.TYPE_3G;
                    }
                    case 3: {
                        return NetworkType.TYPE_4G;
                    }
                    default: {
                        // An unmetered connection whose subtype is not classified is reported as
                        // Wi-Fi; metered ones are resolved from the transport instead.
                        if (!cm.isActiveNetworkMetered()) {
                            return NetworkType.TYPE_WIFI;
                        }
                        return getNetworkTypeWithContext(AppGlobals.getApplication());
                    }
                }
            } else {
                return NetworkType.TYPE_UNKNOWN;
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ConntivityManager", e.getMessage(), e);
            return NetworkType.TYPE_UNKNOWN;
        }
    }

    /**
     * Wi-Fi transport is checked before cellular. A cellular network is typed by meteredness
     * rather than radio: unmetered gives TYPE_3G and metered gives TYPE_4G. Any other transport, a
     * missing service or missing capabilities give TYPE_UNKNOWN.
     */
    public static NetworkType getNetworkTypeWithContext(Context context) {
        // Unlike the other methods, this one has no try block, so exceptions go to the caller; in
        // getNetworkType they land in its catch.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (nc != null) {
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return NetworkType.TYPE_WIFI;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) {
                        return NetworkType.TYPE_3G;
                    } else {
                        return NetworkType.TYPE_4G;
                    }
                }
            }
        }

        return NetworkType.TYPE_UNKNOWN;
    }

    /**
     * Uses isAvailable rather than the connection state, so this can be true while no connection
     * is established yet.
     */
    public static boolean isNetworkAvailable() {
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) AppFlags.getSystemServiceByName(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ConntivityManager", e.getMessage(), e);
            return false;
        }
    }
}

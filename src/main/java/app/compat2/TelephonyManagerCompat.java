/*
 * Reads the SIM operator and maps a network type to a coarse class number. The path depends on the
 * SDK level: up to Android Q it reflects the hidden TelephonyManager.getNetworkClass, and above Q
 * it reflects getBitMaskForNetworkType and groups the mask into 1, 2 or 3. Every path returns 0
 * when the reflective result is null or unmatched. All three network methods are synchronized on
 * the class.
 */
package app.compat2;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.AppGlobals;
import com.xiaomi.market.util.ReflectUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.LogUtils;

public abstract class TelephonyManagerCompat {

    public static String getSimOperatorName() {
        try {
            TelephonyManager manager = (TelephonyManager) AppGlobals.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator returns the numeric operator code, not a display name; a failure such
            // as a null service is logged and yields "".
            return manager.getSimOperator();
        } catch (Exception e) {
            LogUtils.errorWithThrowable("TelephonyManagerCompat", e.getMessage(), e);
        }
        return "";
    }

    public static synchronized int getNetworkClass(int networkType) {
        // Q is API 29, so Android 10 and lower take the legacy reflective path.
        if (DeviceInfo.getSdkInt() <= Build.VERSION_CODES.Q) {
            return getNetworkClassLegacy(networkType);
        } else {
            return getNetworkClassFromBitMask(networkType);
        }
    }

    private static synchronized int getNetworkClassLegacy(int networkType) {
        String signature = ReflectUtils.getSignature(Integer.TYPE, Integer.TYPE);
        Object[] args = new Object[]{networkType};
        Integer result = (Integer) ReflectUtils.invokeMethodWithResult(TelephonyManager.class, TelephonyManager.class,
                "getNetworkClass", signature, args);
        // A null result from the reflective call becomes 0.
        return result == null ? 0 : result;
    }

    private static synchronized int getNetworkClassFromBitMask(int networkType) {
        // These three masks are tested against the returned bit mask in the order 2G, 3G, 4G.
        final long NETWORK_GROUP_2G = 0x804bL;
        final long NETWORK_GROUP_3G = 0x16bb4L;
        final long NETWORK_GROUP_4G = 0x61000L;
        String signature = ReflectUtils.getSignature(Long.TYPE, int.class);
        Object[] args = new Object[]{
                networkType
        };
        Long result = (Long) ReflectUtils.invokeMethodWithResult(TelephonyManager.class, TelephonyManager.class, "getBitMaskForNetworkType",
                signature, args);
        if (result != null) {
            // The first group with any shared bit wins, so a mask that overlaps both the 2G and 3G
            // groups returns 1.
            if ((result & NETWORK_GROUP_2G) != 0) {
                return 1;
            } else if ((result & NETWORK_GROUP_3G) != 0) {
                return 2;
            } else if ((result & NETWORK_GROUP_4G) != 0) {
                return 3;
            }
        }
        // Also reached when the reflective call returned null or the mask matched none of the
        // three groups.
        return 0;
    }
}

// Stand-in for the maker's miuix.core.util.DeviceUtils (library never fetched): the device's
// performance level, taken from its processor count.
package miuix.core.util;

public class DeviceUtils {
    private DeviceUtils() {
    }

    /** 0 for a low-end device, 1 for a middle one, 2 for a high-end one. */
    public static int getLevel() {
        int cores = Runtime.getRuntime().availableProcessors();
        return cores >= 8 ? 2 : cores >= 4 ? 1 : 0;
    }
}

// Stand-in for the maker's miui.os.Build (system library never fetched): the platform's Build plus
// the MIUI build flags the callers read, taken from system properties.
package miui.os;

public class Build extends android.os.Build {
    /** A build made for compatibility testing. */
    public static final boolean IS_CTS_BUILD =
            "1".equals(android.os.SystemProperties.get("ro.miui.cts"));
}

// Stand-in for the maker's miuix.core.util.SystemProperties (library never fetched): reads system
// properties through the platform's android.os.SystemProperties.
package miuix.core.util;

public class SystemProperties {
    private SystemProperties() {
    }

    public static String get(String key) {
        return android.os.SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return android.os.SystemProperties.getBoolean(key, def);
    }
}

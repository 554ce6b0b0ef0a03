/*
 * Holds string keys and a true value for stat parameters, plus a shared static map that setParams
 * replaces wholesale.
 */
package stats;

import com.xiaomi.market.util.CollectionUtils;

import java.util.Map;

public abstract class StatParams implements Cloneable {
    public static String TAG_KEY = "tag";
    public static String FILE_REQUEST_KEY = "isFileRequest";
    public static String THIRD_PARTY_KEY = "isThirdPartyCall";

    public static String TRUE_VALUE = "true";

    private static final Map params = CollectionUtils.newHashMap();
    public static void setParams(Map params) {
        // Clearing and copying under the map's lock makes the swap atomic for code locking it; a
        // null argument leaves the map empty.
        synchronized (StatParams.params) {
            StatParams.params.clear();
            if (params != null) {
                StatParams.params.putAll(params);
            }
        }
    }
}

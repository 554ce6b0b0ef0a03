package stats;

import app.track.TrackParams;
import com.xiaomi.market.track.TrackUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports the opening of an app's details page and keeps, per package, the page category
 * (the source) it was opened from, until the activation that follows reads and clears it.
 */
public abstract class StatsReporter {
    private static final Map<String, String> pageCategories = new ConcurrentHashMap<>();

    public static void trackOpenDetails(String packageName, String source) {
        pageCategories.put(packageName, source);
        TrackUtils.track("open_details", TrackParams.create()
                .put("package_name", packageName).put("cur_page_category", source));
    }

    public static String getCurrentPageCategory(String packageName) {
        return packageName == null ? null : pageCategories.get(packageName);
    }

    public static void clearCurrentPageCategory(String packageName) {
        if (packageName != null) {
            pageCategories.remove(packageName);
        }
    }
}

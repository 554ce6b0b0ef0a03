/*
 * Turns a download count into a localized short label, picking a thousand, million or billion unit
 * by magnitude and rounding counts under a thousand down to the hundred.
 */
package com.xiaomi.market.util;

import com.xiaomi.discover.R;
import app.AppGlobals;

public abstract class DownloadCountFormatter {
    // counts under 100 display the less-than-minimal text
    public static String formatDownloadCountOrLess(long downloadCount) {
        // Counts under 100, including zero and negatives, get a less-than label with 100 instead
        // of the plus label.
        if (downloadCount < 100) {
            return AppGlobals.getApplication().getString(R.string.download_unit_symbol_less_than, 100);
        }
        return formatDownloadCount(downloadCount);
    }

    public static String formatDownloadCount(long downloadCount) {
        // Integer division truncates: 1,999,999 yields 1 with the million unit, and 250 in the
        // hundreds branch yields 200 with the plus unit.
        if (downloadCount >= 1000000000) {
            return AppGlobals.getApplication().getString(R.string.download_unit_billion, downloadCount / 1000000000);
        } else if (downloadCount >= 1000000) {
            return AppGlobals.getApplication().getString(R.string.download_unit_million, downloadCount / 1000000);
        } else if (downloadCount >= 1000) {
            return AppGlobals.getApplication().getString(R.string.download_unit_thousand, downloadCount / 1000);
        } else if (downloadCount >= 100) {
            return AppGlobals.getApplication().getString(R.string.download_unit_symbol_plus, downloadCount / 100 * 100);
        } else {
            return AppGlobals.getApplication().getString(R.string.download_unit_symbol_plus, 100);
        }
    }
}

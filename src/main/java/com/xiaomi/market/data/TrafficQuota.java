/*
 * Checks whether a planned download on a metered network fits the daily and monthly update traffic
 * limits. The limits come from client config and the amounts used so far come from preferences.
 * dump prints the used amounts against the limits.
 */
package com.xiaomi.market.data;

import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.util.DateUtils2;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.StringUtils;

import java.io.PrintWriter;

public class TrafficQuota {
    /**
     * Byte limit. A value of zero or below disables the check, as canConsume reads it.
     */
    public long dayConsumed = -1;
    public long monthConsumed = -1;

    public static abstract class QuotaCheck {
        // Stored consumption only counts against a quota while still in the same day/month as the last consume.
        public static boolean canConsume(long size) {
            long currentTimeMillis = System.currentTimeMillis();
            long lastConsumeTime = PrefUtils.getLongWithDefault("metered_update_quota_last_consume_time", 0);
            if (DateUtils2.isSameDayMillis(currentTimeMillis, lastConsumeTime)) {
                long dayConsume = PrefUtils.getLongWithDefault("metered_update_quota_day_consume", 0);
                long dayQuota = ClientConfig.get().meteredUpdateTrafficQuota.dayConsumed;
                // Example: with a limit of 100 MB, 80 MB already used today and a 30 MB download,
                // 110 MB > 100 MB, so the download is refused.
                if (dayQuota > 0 && dayConsume + size > dayQuota) {
                    return false;
                }
            }
            // If the last consume was in an earlier month, the stored totals are stale and the
            // download is allowed.
            if (!DateUtils2.isSameMonthMillis(currentTimeMillis, lastConsumeTime)) {
                return true;
            }
            long monthConsume = PrefUtils.getLongWithDefault("metered_update_quota_month_consume", 0);
            long monthQuota = ClientConfig.get().meteredUpdateTrafficQuota.monthConsumed;
            // Example: with a limit of 1000 MB and 990 MB used, a 10 MB download fits exactly
            // (1000 <= 1000) and is allowed.
            if (monthQuota <= 0 || monthConsume + size <= monthQuota) {
                return true;
            }
            return false;
        }
    }

    public static void dump(PrintWriter printWriter) {
        printWriter.println();
        printWriter.println("TrafficQuota: ");
        printWriter.println("Metered update month: " + StringUtils.formatFileSize(PrefUtils.getLongWithDefault("metered_update_quota_month_consume", 0)) + " / " + StringUtils.formatFileSize(ClientConfig.get().meteredUpdateTrafficQuota.monthConsumed));
        printWriter.println("Metered update day: " + StringUtils.formatFileSize(PrefUtils.getLongWithDefault("metered_update_quota_day_consume", 0)) + " / " + StringUtils.formatFileSize(ClientConfig.get().meteredUpdateTrafficQuota.dayConsumed));
    }
}

package report;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.db.room.MiniCardEventReport;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.ThreadUtils;

import kotlin.Pair;

/**
 * Sends the download and install events that a MiniCardEventReport has recorded to its
 * reportUrl, off the calling thread, in the order they were recorded.
 */
public class ReportHelper {
    private static final String TAG = "ReportHelper";

    public static final ReportHelper reporter = new ReportHelper();

    /** A step or result came for a package that has no event report: nothing is sent. */
    public static void logMissing() {
        LogUtils.d(TAG, "no event report for this task");
    }

    /**
     * Sends every recorded event not yet reported. A sent event moves lastReportedIndex on; a
     * failed one counts a retry and stops this round. An exhausted report is dropped.
     */
    public void reportSuccess(final MiniCardEventReport report) {
        if (report.isReporting()) {
            return;
        }
        report.setReporting(true);
        ThreadUtils.runInAsyncTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Pair<Integer, Long> event;
                    while ((event = report.nextEvent()) != null) {
                        int type = event.getFirst();
                        RequestParams params = baseParams(report);
                        params.putInt("type", type);
                        params.putParam("time", String.valueOf(event.getSecond()));
                        if (send(report, params)) {
                            report.updateLastReportedIndex(type);
                        } else {
                            report.recordRetry(type);
                            break;
                        }
                    }
                    if (report.isExhausted()) {
                        report.discard();
                    }
                } finally {
                    report.setReporting(false);
                }
            }
        });
    }

    /**
     * A failure is sent only when its code is among the report's error types; the recorded
     * events are left as they are.
     */
    public void updateFailure(final MiniCardEventReport report, final int errorCode, final int reason) {
        boolean monitored = false;
        for (String type : report.getErrorTypesStr().split(",")) {
            if (type.trim().equals(String.valueOf(errorCode))) {
                monitored = true;
            }
        }
        if (!monitored) {
            return;
        }
        ThreadUtils.runInAsyncTask(new Runnable() {
            @Override
            public void run() {
                RequestParams params = baseParams(report);
                params.putInt("type", errorCode);
                params.putInt("reason", reason);
                params.putParam("time", String.valueOf(System.currentTimeMillis()));
                send(report, params);
            }
        });
    }

    private static RequestParams baseParams(MiniCardEventReport report) {
        RequestParams params = new RequestParams();
        params.putParam("packageName", report.getPackageName());
        params.putInt("versionCode", report.getVersionCode());
        params.putParam("ref", report.getRef());
        return params;
    }

    private static boolean send(MiniCardEventReport report, RequestParams params) {
        Connection connection = ConnectionBuilder.createConnection(report.getReportUrl()).build();
        connection.setParams(params);
        Connection.NetworkError error = connection.requestString();
        LogUtils.d(TAG, "report " + report.getPackageName() + " " + params + ": " + error);
        return error == Connection.NetworkError.OK;
    }
}

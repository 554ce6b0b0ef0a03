/*
 * Each broadcast asks KeepAliveService for a keep-alive tagged "waitBugReportDump" lasting
 * KEEP_ALIVE_TIME, and a later broadcast makes a fresh request.
 */
package com.xiaomi.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.market.data.KeepAliveService;

/**
 * 提供一段时间的后台保活时间以等待bugreport结果
 */
public class BugReportDumpReceiver extends BroadcastReceiver {
    // 保活 5 分钟的时间
    private static final long KEEP_ALIVE_TIME = 5 * 60 * 1000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        KeepAliveService.acquireKeepAlive("waitBugReportDump", KEEP_ALIVE_TIME);
    }
}

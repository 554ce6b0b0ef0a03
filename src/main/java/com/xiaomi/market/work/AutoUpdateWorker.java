package com.xiaomi.market.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.xiaomi.market.data.CheckUpdateWorker;

/**
 * The work that AutoUpdateScheduler2 enqueues. Its tag "com.xiaomi.discover-auto_normal" or
 * "com.xiaomi.discover-auto_instant" names the update source ("auto_normal", "auto_instant") that
 * the check runs with; CheckUpdateWorker books the next normal run for "auto_normal".
 */
public class AutoUpdateWorker extends Worker {
    private static final String TAG_PREFIX = "com.xiaomi.discover-";

    public AutoUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @NonNull
    @Override
    public Result doWork() {
        String tag = getInputData().getString("tag");
        if (tag == null || !tag.startsWith(TAG_PREFIX)) {
            return Result.failure();
        }
        CheckUpdateWorker.enqueueCheck(tag.substring(TAG_PREFIX.length()), null);
        return Result.success();
    }
}

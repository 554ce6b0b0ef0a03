/*
 * Foreground IntentService that, on its worker thread, runs queued Runnables from a static list
 * until the list is empty, and stops itself when the system reports a foreground-service timeout.
 */
package com.xiaomi.mipicks.common.foregroundservice;

import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.Logger;

public class ForegroundRunnableService extends ForegroundIntentService
{
    /**
     * Static, so queued work is shared by all instances; copy-on-write, so adds and removals from
     * different threads need no lock.
     */
    private static final List sPendingRunnables = new CopyOnWriteArrayList();

    private static final String TAG = "ForegroundRunnableService";

    public ForegroundRunnableService()
    {
        super("ForegroundRunnableService");
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Emptiness is checked again on every pass, so entries added while earlier ones run are
        // drained too.
        while (!sPendingRunnables.isEmpty())
        {
            ((Runnable)sPendingRunnables.remove(0)).run();
        }
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        Logger.debug(TAG, "dataSync foreground service timeout reached");
        stopSelf();
    }
}

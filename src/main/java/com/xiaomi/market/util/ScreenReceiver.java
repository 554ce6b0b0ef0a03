/*
 * Turns screen-on, screen-off and unlock broadcasts into messages on a background HandlerThread,
 * where the matching work runs off the main thread. Each broadcast first clears every pending
 * message, so a new screen event cancels delayed work scheduled by an earlier one. The thread and
 * handler are created on the first broadcast, and broadcasts arrive only after register() is
 * called on the shared instance.
 */
package com.xiaomi.market.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.AppGlobals;
import app.track.TrackParams;
import com.xiaomi.market.data.AutoUpdateManager;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.MarketPackageManager;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.service.SelfUpdateService;
import com.xiaomi.market.track.TrackEventNames;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.ui.floatminicard.MiniCardManager;
import market.home.HomeUpdatePromo;

public class ScreenReceiver extends BroadcastReceiver {
    /**
     * These what codes route messages in ScreenHandler.handleMessage; only the unlock and
     * auto-update messages are ever sent with a delay.
     */
    private static final int DELAY_SCREEN_ON_CHECK = 0x1001;
    private static final int DELAY_SCREEN_OFF_CHECK = 0x1002;
    private static final int DELAY_HANDLE_APPS_AFTER_UNLOCK = 0x1003;
    private static final int DELAY_AUTO_UPDATE_AFTER_LOCK_SCREEN = 0x1004;

    /**
     * Created lazily in onReceive and kept for the receiver's lifetime, so the instance from
     * getInstance reuses one background thread.
     */
    private Handler handler;
    private static ScreenReceiver instance;

    private static class ScreenHandler extends Handler {

        ScreenHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_SCREEN_ON_CHECK:
                    handleScreenOn();
                    break;
                case DELAY_SCREEN_OFF_CHECK:
                    handleScreenOff();
                    break;
                case DELAY_HANDLE_APPS_AFTER_UNLOCK:
                    // The exception is reported rather than rethrown, so a failure here does not
                    // escape handleMessage on the handler thread.
                    try {
                        MiniCardManager.notifyUnActiveApps(AppGlobals.getApplication());
                    } catch (Exception e) {
                        ExceptionReporter.reportException("notifyUnActiveApps", e);
                    }
                    break;
                case DELAY_AUTO_UPDATE_AFTER_LOCK_SCREEN:
                    AutoUpdateManager.getInstance().startAutoUpdate("lockScreenEvent", "");
                    break;
            }
        }

        private void handleScreenOn() {
            DownloadInstallManager.getInstance().scheduleReloadCheck();
        }

        private void handleScreenOff() {
            if (FirebaseConfig.enableUninstallUpdate()) {
                MarketPackageManager.uninstallProblemApps();
            }

            SelfUpdateService.startSelfUpdateIfNeeded("screen_off");
            DownloadInstallManager.getInstance().cancelReloadCheck();
            // Removing first keeps at most one pending auto-update; it fires 10 seconds later
            // unless another broadcast clears the queue first, e.g. screen off at 0 s and on at 4
            // s cancels it.
            removeMessages(DELAY_AUTO_UPDATE_AFTER_LOCK_SCREEN);
            sendEmptyMessageDelayed(DELAY_AUTO_UPDATE_AFTER_LOCK_SCREEN, 10 * 1000);
            HomeUpdatePromo.checkHomeUpdate();
            boolean enableMiPickStatus = PrefUtils.getBoolean("pref_key_mipick_enable_status", false,
                    PrefUtils.PrefFile.MINI_CARD);
            // The flag is stored as true right after the tracking call, so only the first
            // screen-off with the flag unset sends this event.
            if (!enableMiPickStatus) {
                //上报一次mipick安装状态
                TrackParams trackParams = TrackParams.newInstance();
                trackParams.put("enableMiPicks", AppFlags.isMiPicksInstalled());
                trackParams.put("installMiPicks", LocalAppManager.getInstance().isInstalled(
                        "com.xiaomi.mipicks"));
                TrackUtils.trackDev(TrackEventNames.GA_DISABLED_EVENT, trackParams);
                PrefUtils.putBoolean("pref_key_mipick_enable_status", true,
                        PrefUtils.PrefFile.MINI_CARD);
            }
        }
    }

    public static ScreenReceiver getInstance() {
        if (instance == null) {
            instance = new ScreenReceiver();
        }
        return instance;
    }

    /**
     * HandlerThread.getLooper waits until the started thread has its looper, so the handler is
     * bound to it before any message is sent.
     */
    private void initHandler() {
        HandlerThread handlerThread = new HandlerThread("ScreenHandlerThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        handler = new ScreenHandler(looper);
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        BroadcastUtils.registerReceiver(AppGlobals.getApplication(), this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler == null) {
            initHandler();
        }

        // in case there are some old messages waiting to be handled
        handler.removeCallbacksAndMessages(null);
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    LogUtils.debug("ScreenReceiver", "Screen is on!");
                    handler.sendEmptyMessage(DELAY_SCREEN_ON_CHECK);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    LogUtils.debug("ScreenReceiver", "Screen is off!");
                    handler.sendEmptyMessage(DELAY_SCREEN_OFF_CHECK);
                    break;
                case Intent.ACTION_USER_PRESENT:
                    if (AppFlags.isStaging) {
                        LogUtils.info("ScreenReceiver", "Screen is unLocked!");
                    }
                    // With the 2000 ms delay, a screen-off or screen-on broadcast within two
                    // seconds of unlocking removes this message before it runs.
                    handler.sendEmptyMessageDelayed(DELAY_HANDLE_APPS_AFTER_UNLOCK, 2000);
                    break;
            }
        }
    }
}

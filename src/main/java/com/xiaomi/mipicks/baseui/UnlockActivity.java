/*
 * Appears over the lock screen to get the device unlocked, then fires a PendingIntent built from
 * the pendingIntentAction extra. onCreate listens for ACTION_USER_PRESENT and either broadcasts
 * the secure keyguard action or sets window flags to wake the screen and dismiss the keyguard. It
 * then schedules a 2-second timeout. User presence, the timeout and onDestroy all call
 * sendPendingIntent, and its pendingSent flag lets the send happen once.
 */
package com.xiaomi.mipicks.baseui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.platform.util.ThreadUtils;

import device.DeviceInfo;
import app.log.Logger;

@Route(path = "/baseui/unlock")
public class UnlockActivity extends Activity {
    private final long timeoutMillis = 2000;
    private boolean pendingSent = false;
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug("UnlockActivity", "timeout runnable run");
            // Skipped once the activity is finishing, for example after the user-present receiver
            // has already sent and finished.
            if (!isFinishing()) {
                UnlockActivity.this.sendPendingIntent();
                UnlockActivity.this.finish();
            }
        }
    };

    private void sendPendingIntent() {
        // Without extras nothing is sent and pendingSent stays false, so a later call can still
        // send once onNewIntent supplies an intent with extras.
        if (!pendingSent && getIntent() != null && getIntent().getExtras() != null) {
            pendingSent = true;
            Intent pendingIntentAction = (Intent) getIntent().getExtras().get("pendingIntentAction");
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for request code 0 so the
            // current extra is used; FLAG_MUTABLE lets the fill-in intent be merged at send time.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    pendingIntentAction,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            try {
                Intent fillInIntent = new Intent();
                // The send runs from the application context, which cannot start an activity
                // without FLAG_ACTIVITY_NEW_TASK.
                fillInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pendingIntent.send(getApplicationContext(), 0, fillInIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String secureKeyguardAction = "xiaomi.intent.action.SHOW_SECURE_KEYGUARD";
    BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                UnlockActivity.this.sendPendingIntent();
                UnlockActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        BaseApp.registerAppReceiver(this, userPresentReceiver, filter);

        if (DeviceInfo.INSTANCE.hasOsVersion()) {
            sendBroadcast(new Intent(secureKeyguardAction));
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            );

        }

        ThreadUtils.postDelayed(timeoutRunnable, timeoutMillis);


    }

    @Override
    protected void onDestroy() {
        // Makes the action still fire if the activity goes away before unlock or timeout; a send
        // that already happened is not repeated.
        sendPendingIntent();
        super.onDestroy();
        this.unregisterReceiver(userPresentReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }
}

/*
 * Runs a one-second countdown on the main-thread handler and shows the time left in the host
 * activity's SMS input. Each tick works out the remaining time from the shared static start time
 * and duration, writes it to the input, and posts itself again while time is left. On the final
 * tick it clears the host's timer flag, shows the "reacquire code" text and drops all pending
 * handler work. The caller must set startTime, durationSeconds, timeFormat and a
 * BindCardActivity.CodeTimerCallback before the first post, because run casts callback to that
 * type.
 */
package app.util;

import android.os.Handler;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.ui.BindCardActivity;

import config.Constants2;

import java.text.SimpleDateFormat;

public abstract class CountdownTimer {

    public static final Handler handler = new Handler();
    public static SimpleDateFormat timeFormat;
    /**
     * Total countdown length in seconds; run converts it to milliseconds before comparing it with
     * the elapsed time.
     */
    public static long durationSeconds;

    /**
     * Wall-clock start in milliseconds; each tick measures from it, so a late tick cannot make the
     * shown time drift.
     */
    public static long startTime;
    public static boolean running;
    public static CountdownCallback callback;
    public static final CountdownTask countdown = new CountdownTask();

    public interface CountdownCallback {
        void callBack(long timeOutSeconds);
    }

    public static void removeCallbacks() {
        // A null token matches everything, so this removes every callback and message on the
        // shared handler, not only the countdown task.
        handler.removeCallbacksAndMessages(null);
    }

    public static final class CountdownTask implements Runnable {
        @Override
        public final void run() {
            long currentTime = System.currentTimeMillis() - startTime;
            long durationMillis = CountdownTimer.durationSeconds * 1000L;
            // Example: a 60 s duration with 59,500 ms elapsed leaves 500 ms; any elapsed time past
            // the duration clamps to 0.
            long j = durationMillis < currentTime ? 0L : durationMillis - currentTime;
            CountdownCallback callback = CountdownTimer.callback;
            String timeRemaining = CountdownTimer.timeFormat.format(j);
            String activityTag = ((BindCardActivity.CodeTimerCallback) callback).host.tag;
            String tag = Constants2.TAG;
            ((BindCardActivity.CodeTimerCallback) callback).host.smsInput.setSmsText(timeRemaining + "s", ((BindCardActivity.CodeTimerCallback) callback).host.timerActive);
            // While time is left, the task reposts itself one second later; at 0 the final text is
            // already shown, so it falls through to cleanup.
            if (j > 0) {
                CountdownTimer.handler.postDelayed(this, 1000);
                return;
            }
            CountdownTimer.running = false;
            BindCardActivity.CodeTimerCallback callback2 = (BindCardActivity.CodeTimerCallback) CountdownTimer.callback;
            String finishTag = callback2.host.tag;
            BindCardActivity.setTimerActive(callback2.host, false);
            callback2.host.smsInput.setSmsText(callback2.host.getString(R.string.iap_reacquire_message_code), !callback2.host.smsFieldFocused);
            CountdownTimer.removeCallbacks();
        }
    }


}

/*
 * Counts down from the given milliseconds, writing the remaining time into the activity's
 * deadlineView each tick. Hours, minutes and seconds become plural unit strings that, after an
 * empty first argument, fill iap_limit_time. onFinish writes the same text with all three counts
 * set to zero.
 */
package payment.listeners;

import android.content.res.Resources;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.ui.CouponRetainActivity;

import java.util.List;

import app.util.PaymentUtils;

public final class CouponCountDownTimer extends CountDownTimer {

    public final CouponRetainActivity activity;

    public CouponCountDownTimer(CouponRetainActivity instance, long millis) {
        // The 1000 ms interval makes onTick run about once a second.
        super(millis, 1000L);
        this.activity = instance;
    }

    @Override
    public final void onFinish() {
        Object[] args = new Object[4];
        args[0] = "";
        CouponRetainActivity activity = this.activity;
        TextView deadlineView = activity.deadlineView;
        List domains = PaymentUtils.domains;
        Resources resources = activity.getResources();
        String hourText = resources.getQuantityString(R.plurals.iap_time_hour_unit, 0, 0);
        Resources minuteResources = activity.getResources();
        String minuteText = minuteResources.getQuantityString(R.plurals.iap_time_minute_unit, 0, 0);
        Resources secondResources = activity.getResources();
        args[1] = hourText;
        args[2] = minuteText;
        args[3] = secondResources.getQuantityString(R.plurals.iap_time_seconds_unit, 0, 0);
        deadlineView.setText(activity.getString(R.string.iap_limit_time, args));
    }

    @Override
    public final void onTick(long millis) {
        Object[] args = new Object[4];
        args[0] = "";
        CouponRetainActivity activity = this.activity;
        TextView deadlineView = activity.deadlineView;
        List domains = PaymentUtils.domains;
        // Integer division truncates, so 999 ms left shows 0 seconds. Example: 3,725,000 ms gives
        // 3725 s, which is 1 hour, 125 % 3600 / 60 = 2 minutes and 5 seconds. Hours are not
        // capped, so 90,000 s shows 25 hours.
        long second = millis / 1000L;
        long hour = second / 3600L;
        long minuet = second % 3600L / 60L;
        long seconds = second % 60L;
        Resources resources = activity.getResources();
        // getQuantityString takes an int, and the same count is used both to pick the plural form
        // and as its format argument.
        int hourCount = (int) hour;
        String hourText = resources.getQuantityString(R.plurals.iap_time_hour_unit, hourCount, hourCount);
        Resources minuteResources = activity.getResources();
        int minuteCount = (int) minuet;
        String minuteText = minuteResources.getQuantityString(R.plurals.iap_time_minute_unit, minuteCount, minuteCount);
        Resources secondResources = activity.getResources();
        int secondCount = (int) seconds;
        args[1] = hourText;
        args[2] = minuteText;
        args[3] = secondResources.getQuantityString(R.plurals.iap_time_seconds_unit, secondCount, secondCount);
        // The argument order, an empty string then hour, minute and second, must match the
        // placeholders in iap_limit_time.
        deadlineView.setText(activity.getString(R.string.iap_limit_time, args));
    }
}

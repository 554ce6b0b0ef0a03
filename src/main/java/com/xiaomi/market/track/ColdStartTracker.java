/*
 * Measures cold-start timing from SystemClock.uptimeMillis marks. markApplicationCreated and
 * markActivityCreated record two timestamps, onActivityCreated counts activities and notes whether
 * the join screen appeared, and reportTtid and reportTtfd each send one tracking event built from
 * the differences between those marks and the current uptime. The three static flags are shared by
 * every instance: disabled blocks logging and both reports, and each reported flag, once set,
 * stops its own event from being sent again, since nothing in this class clears them.
 */
package com.xiaomi.market.track;

import android.app.Activity;
import android.os.SystemClock;

import app.track.TrackParams;
import com.xiaomi.market.util.LogUtils;

/**
 * Tracks cold start timings: time to initial display (TTID) and time to full display (TTFD).
 */
public class ColdStartTracker {

    /**
     * Set by onActivityCreated and read by logTimeline, reportTtfd and reportTtid, so one late
     * first activity silences all of them.
     */
    public static boolean disabled;
    public static boolean ttfdReported;
    public static boolean ttidReported;

    /**
     * Uptime milliseconds, or 0 until the matching mark method runs; every cost below is a
     * difference of these, so an unmarked field makes that cost equal the raw uptime.
     */
    private long applicationCreateTime = 0;
    private long activityCreateTime = 0;
    private int activityCount = 0;
    private boolean joinActivityShown = false;

    public long getApplicationCreateTime() {
        return applicationCreateTime;
    }

    public long getActivityCreateTime() {
        return activityCreateTime;
    }

    /**
     * Logs the same three costs that reportTtid sends, but only to the debug log, and stops once
     * TTID has been reported.
     */
    public void logTimeline() {
        if (disabled || ttidReported) {
            return;
        }
        LogUtils.debug("Timeline", "application_cost:" + (activityCreateTime - applicationCreateTime)
                + ",activity_create_cost:" + (SystemClock.uptimeMillis() - activityCreateTime)
                + ",ttid_cost:" + (SystemClock.uptimeMillis() - applicationCreateTime));
    }

    /**
     * The late-start check compares against activityCreateTime, so markActivityCreated should run
     * first; if it has not, the field is 0 and the check measures total uptime instead.
     */
    public void onActivityCreated(Activity activity) {
        // a first activity created more than 2000 ms later disables the tracker
        if (activityCount == 0 && SystemClock.uptimeMillis() - activityCreateTime > 2000) {
            disabled = true;
        }
        activityCount++;
        // Matched by exact class-name string, so a renamed or subclassed join screen is not
        // counted.
        if (activity.getClass().getName().equals("com.xiaomi.market.ui.JoinActivity")) {
            joinActivityShown = true;
        }
    }

    public void markApplicationCreated() {
        applicationCreateTime = SystemClock.uptimeMillis();
    }

    public void markActivityCreated() {
        activityCreateTime = SystemClock.uptimeMillis();
    }

    /**
     * Same as the two-argument form with a null page category.
     */
    public void reportTtfd(int source) {
        reportTtfd(source, null);
    }

    /**
     * Sends the TTFD event at most once, and only for a direct cold start into the first screen.
     */
    public void reportTtfd(int source, String pageCategory) {
        if (disabled || ttfdReported) {
            return;
        }
        // Proceeds only when exactly one activity was created, or exactly two with the join screen
        // among them; for example count 2 without the join screen, or count 3, returns without
        // reporting.
        if ((2 != this.activityCount || !this.joinActivityShown) && 1 != this.activityCount) {
            return;
        }
        TrackParams trackParams = TrackParams.newInstance();
        trackParams.put("source", source);
        // Example: application marked at 1000, activity at 1400, now 2600 gives application_cost
        // 400, content_request_cost 1200 and ttfd_cost 1600.
        trackParams.put("application_cost", this.activityCreateTime - this.applicationCreateTime);
        trackParams.put("content_request_cost", SystemClock.uptimeMillis() - this.activityCreateTime);
        trackParams.put("ttfd_cost", SystemClock.uptimeMillis() - this.applicationCreateTime);
        trackParams.put("remain", 0);
        trackParams.put("cur_page_category", pageCategory);
        TrackUtils.track("dev_native_cold_start_ttfd", trackParams);
        // Set only after the event is handed to TrackUtils, so an exception from track leaves
        // reporting possible on a later call.
        ttfdReported = true;
    }

    /**
     * Same as the two-argument form with a null page category.
     */
    public void reportTtid(int source) {
        reportTtid(source, null);
    }

    /**
     * Mirrors reportTtfd with the same gating, but records activity_create_cost and ttid_cost and
     * uses its own flag, so TTID and TTFD are each sent once independently.
     */
    public void reportTtid(int source, String pageCategory) {
        if (disabled || ttidReported) {
            return;
        }
        if ((2 != this.activityCount || !this.joinActivityShown) && 1 != this.activityCount) {
            return;
        }
        TrackParams trackParams = TrackParams.newInstance();
        trackParams.put("source", source);
        trackParams.put("application_cost", this.activityCreateTime - this.applicationCreateTime);
        trackParams.put("activity_create_cost", SystemClock.uptimeMillis() - this.activityCreateTime);
        trackParams.put("ttid_cost", SystemClock.uptimeMillis() - this.applicationCreateTime);
        trackParams.put("remain", 0);
        trackParams.put("cur_page_category", pageCategory);
        TrackUtils.track("dev_native_cold_start_ttid", trackParams);
        ttidReported = true;
    }
}

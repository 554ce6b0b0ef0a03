/*
 * Drives the check-update trace tool: it must show the client's instance id, build the server
 * trace URL for a typed package name and list the client log, narrowing it with a text search. The
 * instance id only exists after the app's deferred start work has run on the main looper, so the
 * test idles the looper and waits for it before opening the activity. Two log lines are written
 * first, and the search for "weather" must leave only the one that contains it.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.ui.debug.UpdateDebugLog;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trace tool builds the server trace URL and lists the client's check log, searchable. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateDebugActivityTest {
    @Test
    public void serverUrlAndClientLog() throws Exception {
        UpdateTestEnv.app();
        // The staging-mode pref is set to "4" before the deferred start work runs.
        PrefUtils.putString("pref_key_staging_mode", "4");
        // The main looper goes idle: the app's deferred start work starts Firebase, which hands out
        // the installation id.
        new Handler(Looper.getMainLooper()).post(() -> { });
        // Idling runs the posted empty task together with the work already queued ahead of it.
        shadowOf(Looper.getMainLooper()).idle();
        // The id is handed out asynchronously, so the test waits for a non-empty value instead of
        // reading it once.
        assertTrue(UpdateTestEnv.await(() -> !TextUtils.isEmpty(DeviceInfo.getClientInstanceId())));
        String id = DeviceInfo.getClientInstanceId();
        // Codes 64 and 16 give two entries; only the second contains "weather", which the search
        // step relies on.
        UpdateDebugLog.logCode(64, "com.example.notes | 11 ignored");
        UpdateDebugLog.logCode(16, "not in the database com.example.weather");
        // setup() takes the activity through create, start and resume, so its views are filled in.
        CheckUpdateDebugActivity activity = Robolectric.buildActivity(CheckUpdateDebugActivity.class).setup().get();

        assertEquals(id, text(activity, R.id.instanceId));
        ((TextView) activity.findViewById(R.id.pkgName)).setText("com.example.notes");
        activity.findViewById(R.id.copyServerTool).performClick();
        // Only the tail is compared, so the host in front of traceLatestDetail does not matter;
        // the id is the one read above.
        assertTrue(text(activity, R.id.serverToolURL).endsWith(
                "traceLatestDetail?packageName=com.example.notes&imei=" + id + "&imeiType=3"));

        activity.findViewById(R.id.clientTool).performClick();
        // Idling lets the log load and the adapter update before the item count is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView log = activity.findViewById(R.id.recycler_view);
        assertEquals(2, log.getAdapter().getItemCount());
        ((TextView) activity.findViewById(R.id.searchText)).setText("weather");
        // The search keeps only entries containing the typed text, so 2 entries drop to 1.
        activity.findViewById(R.id.searchBtn).performClick();
        assertEquals(1, log.getAdapter().getItemCount());
    }

    /**
     * Casts the found view to TextView; an id of any other kind of view fails with a
     * ClassCastException.
     */
    private static String text(CheckUpdateDebugActivity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}

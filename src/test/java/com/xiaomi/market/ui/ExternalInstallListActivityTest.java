/*
 * Opens ExternalInstallListActivity for a list of packages against the local market server and
 * checks the rows it builds. The first test waits until Notes and Weather appear in that order.
 * The second recreates the activity, as after a configuration change, and expects one fragment
 * rather than a second one added beside the restored one. names lays the list out and reads each
 * row's name text.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The install list fetches the given packages from the stand-in server and lists them. */
@RunWith(RobolectricTestRunner.class)
public class ExternalInstallListActivityTest {
    /**
     * Kept in a field so tearDown can stop whichever server the test started.
     */
    private MarketServer server;

    @After
    public void tearDown() {
        AppUtils.isStaging = false;
        server.stop();
    }

    @Test
    public void listsTheGivenPackages() throws Exception {
        Application app = UpdateTestEnv.app();
        server = UpdateTestEnv.startServer();
        // Arguments are the package list, one of its package names, the title "Preloads" and the
        // RefInfo.
        Intent intent = ExternalInstallListActivity.newIntent(app,
                new ArrayList<>(List.of("com.example.notes", "com.example.weather")),
                "com.example.weather", "Preloads", new RefInfo("preload", 0));
        ExternalInstallListActivity activity = Robolectric.buildActivity(ExternalInstallListActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        // Rows arrive after the server replies, so the test waits for the exact names in order.
        assertTrue("no rows", UpdateTestEnv.await(() -> names(list).equals(List.of("Notes", "Weather"))));
    }

    @Test
    public void recreatedActivityShowsOneList() throws Exception {
        Application app = UpdateTestEnv.app();
        server = UpdateTestEnv.startServer();
        Intent intent = ExternalInstallListActivity.newIntent(app,
                new ArrayList<>(List.of("com.example.notes")), "com.example.notes", "Preloads", new RefInfo("preload", 0));
        ActivityController<ExternalInstallListActivity> controller =
                Robolectric.buildActivity(ExternalInstallListActivity.class, intent).setup();
        // recreate destroys the activity and builds a new one from its saved state, which brings
        // back the fragments it had.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * Measures and lays the list out at 1080 by 1920 px so rows are bound, then reads each row's
     * name text in order; a row without R.id.name fails with a NullPointerException.
     */
    private static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            names.add(String.valueOf(name.getText()));
        }
        return names;
    }
}

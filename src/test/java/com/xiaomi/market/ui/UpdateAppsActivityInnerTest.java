package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** U1: the update page lists the installed apps the stand-in server has newer; ignore, update one. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppsActivityInnerTest {
    private MarketServer server;

    @After
    public void tearDown() {
        AppUtils.isStaging = false;
        server.stop();
    }

    @Test
    public void listsIgnoresAndUpdates() throws Exception {
        UpdateTestEnv.app();
        server = UpdateTestEnv.startServer();
        UpdateTestEnv.install("com.example.notes", 10);
        UpdateTestEnv.install("com.example.weather", 5);
        UpdateTestEnv.install("com.example.camera", 7); // as new as the catalog's

        UpdateAppsActivityInner activity = Robolectric.buildActivity(UpdateAppsActivityInner.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertTrue("no rows", UpdateTestEnv.await(() -> rowNames(list).size() == 2));
        assertEquals("[Notes, Weather]", rowNames(list).toString());

        row(list, "Weather").findViewById(R.id.ignore).performClick();
        assertTrue("ignored row stays", UpdateTestEnv.await(() -> rowNames(list).equals(List.of("Notes"))));

        row(list, "Notes").findViewById(R.id.download_progress_btn).performClick();
        assertTrue("no download started", UpdateTestEnv.await(
                () -> DownloadInstallInfo.getInfo("com.example.notes") != null));
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.name);
            if (view != null && name.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}

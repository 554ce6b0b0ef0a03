/*
 * Opens the update page under Robolectric with installed packages and newer catalog versions, then
 * reads rows through rowNames and row. rowNames lays the list out at 720 by 1920 so that ListView
 * creates its child views. The first test expands a change log, ignores one row, installs another
 * through the staging shadow and opens it from the history page. The second checks a system app's
 * row under its section header, and the third walks the three menu items. pickMenuItem taps the
 * more button and a popup item and returns the intent the page started, which each caller builds
 * into the next activity.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import app.install.session.InstallTestHost;
import app.install.session.ShadowStagingSession;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.UpdateRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The update page lists the installed apps the stand-in server has newer; ignore, update, change log, menu, open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStagingSession.class)
public class UpdateAppsActivityInnerTest {
    private InstallTestHost host;

    @After
    public void tearDown() {
        UpdateTestEnv.reset();
        if (host != null) {
            host.server.stop();
        }
    }

    /** A row's change log expands on a tap; ignore hides a row; update installs the app, which then opens from the history. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void listsExpandsIgnoresUpdatesAndOpens() throws Exception {
        // The packages are installed before the host is created, so its update check finds all
        // three.
        UpdateTestEnv.app();
        UpdateTestEnv.install("com.example.notes", 10);
        UpdateTestEnv.install("com.example.weather", 5);
        UpdateTestEnv.install("com.example.camera", 7); // as new as the catalog's
        host = new InstallTestHost(); // its start-up checks for updates
        // The page shows this same entry, as the change-log assertion below relies on, so setting
        // changeLog here changes the row's text.
        AppInfo weather = UpdateTestEnv.offeredUpdate("com.example.weather", 5);
        // a release note longer than the row's two lines (the stand-in server's own are one line)
        weather.changeLog = "Hourly forecasts for the next two days, with rain and wind for each hour.\n"
                + "Warnings for storms and heat near each saved place.\nA larger widget for the home screen.\n"
                + "Fixes for the radar map on small screens.";

        UpdateAppsActivityInner activity = Robolectric.buildActivity(UpdateAppsActivityInner.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // Only Notes and Weather qualify, since Camera matches the catalog, so two rows is the
        // settled state.
        assertTrue("no rows", UpdateTestEnv.await(() -> rowNames(list).size() == 2));
        assertEquals("[Notes, Weather]", rowNames(list).toString());

        TextView fullLog = row(list, "Weather").findViewById(R.id.tv_full_text);
        assertEquals(View.GONE, fullLog.getVisibility());
        // The expanded text begins with the change log and a newline, with more after it.
        row(list, "Weather").findViewById(R.id.update_details).performClick();
        assertEquals(View.VISIBLE, fullLog.getVisibility());
        assertTrue(fullLog.getText().toString(), fullLog.getText().toString().startsWith(weather.changeLog + "\n"));

        row(list, "Weather").findViewById(R.id.ignore).performClick();
        // The row goes only after the list refreshes, so the test polls instead of reading once.
        assertTrue("ignored row stays", UpdateTestEnv.await(() -> rowNames(list).equals(List.of("Notes"))));

        // download_progress_btn is the row's action button: on this page it starts the update, and
        // on the history page below it opens the app.
        row(list, "Notes").findViewById(R.id.download_progress_btn).performClick();
        assertTrue("not installed", host.await(() -> ShadowStagingSession.installed.contains("com.example.notes")));
        // The history record may arrive after the install, so it gets its own wait.
        assertTrue("no history", host.await(() -> !UpdateRecord.getAll().isEmpty()));
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        // A main activity with a launcher filter is registered here, so the history row has
        // something to open.
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // Position 0 is the history, as the menu test below confirms.
        Intent history = pickMenuItem(activity, 0);
        Activity historyPage = Robolectric.buildActivity(UpdateHistoryActivity.class, history).setup().get();
        ListView historyList = historyPage.findViewById(android.R.id.list);
        assertEquals("[Notes]", rowNames(historyList).toString());
        row(historyList, "Notes").findViewById(R.id.download_progress_btn).performClick();
        // The row's button starts the launcher activity registered above.
        assertEquals(main, shadowOf(historyPage).getNextStartedActivity().getComponent());
    }

    /** A system app's update is listed in the page's system section. */
    @Test
    public void listsASystemAppsUpdateInTheSystemSection() throws Exception {
        UpdateTestEnv.app();
        UpdateTestEnv.startServer();
        UpdateTestEnv.install("com.xiaomi.glgm", 3, true);
        LocalAppManager.getInstance().addOrUpdateLocalApp("com.xiaomi.glgm"); // as the package monitor learns of it
        assertTrue(UpdateTestEnv.await(() -> LocalAppManager.getInstance().hasLocalApp("com.xiaomi.glgm", true)));
        UpdateInfoManager.getInstance().refresh(true); // the page itself reuses a check less than a minute old
        UpdateAppsActivityInner activity = Robolectric.buildActivity(UpdateAppsActivityInner.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // Waits for the row by its label, Games.
        assertTrue("no row", UpdateTestEnv.await(() -> rowNames(list).contains("Games")));
        // Child 0 must be the section header and child 1 the app row, so the system section has to
        // come first in the list.
        TextView header = list.getChildAt(0).findViewById(R.id.header_title);
        assertEquals(activity.getString(R.string.update_title_miui_app_new), header.getText().toString());
        assertEquals("Games", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    /** The menu opens the update history, the settings and the download manager. */
    @Test
    public void menuOpensHistorySettingsAndDownloads() throws Exception {
        UpdateTestEnv.app();
        UpdateTestEnv.startServer();
        UpdateAppsActivityInner activity = Robolectric.buildActivity(UpdateAppsActivityInner.class).setup().get();

        List<String> opened = new ArrayList<>();
        // The more button is tapped again for each item, and each started screen is set up to
        // check that it opens.
        for (int item = 0; item < 3; item++) {
            Intent started = pickMenuItem(activity, item);
            // The package prefix is stripped so the list compares simple class names.
            opened.add(started.getComponent().getClassName().replace("com.xiaomi.market.ui.", ""));
            // asSubclass throws if the started component is not an Activity class on the test
            // classpath.
            Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                    started).setup();
        }
        assertEquals(List.of("UpdateHistoryActivity", "SettingsActivity", "DownloadListActivity"), opened);
    }

    /** Taps the page's more button, then the menu item at the position; returns the screen it starts. */
    private static Intent pickMenuItem(Activity activity, int position) {
        // getLatestListPopupWindow returns the popup most recently shown anywhere in the
        // application, so this relies on the tap having shown one.
        activity.findViewById(R.id.iv_setting).performClick();
        ListPopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // With a null view, position serves as both the position and the id.
        menu.getListView().performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Searches only attached children, so the list must already be laid out, as rowNames does;
     * throws AssertionError when no row matches.
     */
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
        // ListView creates children only during layout, so measuring and laying out at a fixed 720
        // by 1920 makes rows visible to getChildCount; rows below that height are not counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            // Headers and other rows without R.id.name are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}

/*
 * Follows one download through the download manager list against InstallTestHost's server, with
 * filePace slowing the file so a download can be caught mid-way. Notes is paused, shown to stay
 * paused for a second with nothing installed, then resumed with pacing off until it installs. Two
 * more downloads are started at the slow pace; Weather is cancelled from its row and Camera is
 * removed with the header's delete-all, each through a confirm dialog. The list is read through
 * texts, which lays the RecyclerView out and labels each row by its class and name, and the
 * staging shadow records what reached the installer.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.install.session.InstallTestHost;
import app.install.session.ShadowStagingSession;

import com.xiaomi.discover.R;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.widget.ActionDetailStyleProgressButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The download manager lists the running download; the user pauses it mid-way and resumes it
 * to the install, cancels another and deletes all that are left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStagingSession.class)
public class DownloadListActivityTest {
    /**
     * Kept in a field so tearDown can stop the host's server after the test.
     */
    private InstallTestHost host;

    @After
    public void tearDown() {
        AppUtils.isStaging = false;
        // Assumes the test assigned host; if it failed before that, this line throws a
        // NullPointerException.
        host.server.stop();
    }

    @Test
    public void listsPausesResumesCancelsAndDeletesAll() throws Exception {
        host = new InstallTestHost(); // it runs the download service the app starts
        host.server.filePace = 250; // a slow network: the file comes 32 bytes at a time
        InstallChecker.install(AppInfo.getFromServer("1001", null), new RefInfo("downloadqueue", 0));
        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.download_list_fragment);
        // The row appears once the download has started, so the test waits before reading the
        // exact list.
        assertTrue(host.await(() -> texts(list).contains("DownloadListItem:Notes")));
        // Row 0 is the header and row 1 is the Notes item, which the child indexes below rely on.
        assertEquals("[AppSheetTitleView:Downloading (1), DownloadListItem:Notes]", texts(list).toString());
        ActionDetailStyleProgressButton button = list.getChildAt(1).findViewById(R.id.download_progress_btn);
        TextView size = list.getChildAt(1).findViewById(R.id.completed_size);
        // The size text reads like "1024 B/4096 B" once bytes are flowing; the wait makes sure the
        // pause hits a running download.
        assertTrue("not downloading", host.await(() -> size.getText().toString().matches("\\d+ B/\\d+ B")));

        button.performClick(); // pause
        assertTrue("not paused", host.await(() -> "Resume".contentEquals(button.getCurrentText())));
        String paused = size.getText().toString();
        // "1024 B/4096 B" splits on " B/" and the trailing " B" into ["1024", "4096"].
        String[] bytes = paused.split(" B/| B");
        // Unequal counts show the pause came before the whole file had arrived.
        assertFalse(paused, bytes[0].equals(bytes[1])); // mid-way
        long later = System.currentTimeMillis() + 1000;
        // Used only as a one-second wait; its result is ignored.
        host.await(() -> System.currentTimeMillis() > later);
        // The size text must not change during that second while the download is paused.
        assertEquals("stays paused", paused, size.getText().toString());
        // Nothing may reach the installer while the download is paused.
        assertTrue(ShadowStagingSession.installed.isEmpty());

        // With pacing off, the resumed download finishes quickly.
        host.server.filePace = 0;
        button.performClick(); // resume
        // When nothing is left to download the list holds the empty view and the finished Notes
        // row.
        List<String> done = List.of("DownloadListEmptyView:", "UnActiveAppListView:Notes");
        assertTrue("not installed", host.await(() -> texts(list).equals(done)));
        assertEquals(List.of("com.example.notes"), ShadowStagingSession.installed);

        // The pace is slowed again so the next two downloads are still running when they are
        // cancelled and deleted.
        host.server.filePace = 250;
        InstallChecker.install(AppInfo.getFromServer("1002", null), new RefInfo("downloadqueue", 0));
        InstallChecker.install(AppInfo.getFromServer("1003", null), new RefInfo("downloadqueue", 1));
        assertTrue(host.await(() -> texts(list).contains("DownloadListItem:Camera")));
        // texts lays the list out and lists children in order, so its index is also the child
        // index of the Weather row.
        View weather = list.getChildAt(texts(list).indexOf("DownloadListItem:Weather"));
        TextView weatherSize = weather.findViewById(R.id.completed_size);
        assertTrue(host.await(() -> weatherSize.getText().toString().matches("\\d+ B/\\d+ B")));
        // The delete icon opens a confirm dialog; the cancel only happens after its positive
        // button is pressed.
        weather.findViewById(R.id.delete).performClick(); // cancel
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download record disappears once the cancel has gone through.
        assertTrue("not cancelled", host.await(() -> DownloadInstallInfo.getInfo("com.example.weather") == null));
        assertTrue(host.await(() -> texts(list).equals(List.of("AppSheetTitleView:Downloading (1)",
                "DownloadListItem:Camera", "UnActiveAppListView:Notes"))));

        // The header is row 0; its secondary title removes every download still in the list after
        // confirmation.
        list.getChildAt(0).findViewById(R.id.header_secondary_title).performClick(); // delete all
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("not deleted", host.await(() -> DownloadInstallInfo.getInfo("com.example.camera") == null
                && texts(list).equals(done)));
        // Neither removed download reached the installer; Notes is still the only install.
        assertEquals(List.of("com.example.notes"), ShadowStagingSession.installed);
    }

    /**
     * Measures and lays the list out at 1080 by 1920 px so the RecyclerView creates rows for its
     * current data, then labels each row as class name, colon and the text of its name or header
     * title. A row with neither gives an empty label, e.g. "DownloadListEmptyView:".
     */
    private static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.name);
            TextView title = row.findViewById(R.id.header_title);
            texts.add(row.getClass().getSimpleName() + ":" + (name != null ? name.getText() : title != null ? title.getText() : ""));
        }
        return texts;
    }
}

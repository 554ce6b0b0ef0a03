package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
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
import org.robolectric.shadows.ShadowDialog;

/** U4: the download manager lists the running download; delete all empties it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {
    private MarketServer server;

    @After
    public void tearDown() {
        AppUtils.isStaging = false;
        server.stop();
    }

    @Test
    public void listsAndDeletesAll() throws Exception {
        UpdateTestEnv.app();
        server = UpdateTestEnv.startServer();
        UpdateTestEnv.install("com.example.notes", 10);
        UpdateInfoManager.getInstance().refresh(true);
        assertTrue("no update", UpdateTestEnv.await(
                () -> LocalAppManager.getInstance().getUpdateAppInfo("com.example.notes") != null));
        AppInfo notes = LocalAppManager.getInstance().getUpdateAppInfo("com.example.notes");
        InstallChecker.install(notes, new RefInfo("downloadqueue", 0));
        assertTrue(UpdateTestEnv.await(() -> DownloadInstallInfo.getInfo("com.example.notes") != null));

        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.download_list_fragment);
        assertEquals("[AppSheetTitleView:Downloading (1), DownloadListItem:Notes]", texts(list).toString());

        list.getChildAt(0).findViewById(R.id.header_secondary_title).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("not deleted", UpdateTestEnv.await(() -> DownloadInstallInfo.getInfo("com.example.notes") == null));
        UpdateTestEnv.await(() -> texts(list).equals(List.of("DownloadListEmptyView:")));
        assertEquals("[DownloadListEmptyView:]", texts(list).toString());
    }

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

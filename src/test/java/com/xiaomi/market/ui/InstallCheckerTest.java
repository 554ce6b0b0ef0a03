/*
 * Offers an update for Notes, takes the network away and calls
 * InstallChecker.checkInstallWithCallback with a DownloadListActivity as host. The check must
 * return false, show the no-network notice as a toast and create no download record for the
 * package.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The install pre-check refuses an update while offline and tells the user why. */
@RunWith(RobolectricTestRunner.class)
public class InstallCheckerTest {
    @After
    public void tearDown() {
        UpdateTestEnv.reset();
    }

    @Test
    public void offlineUpdateIsRefusedWithANotice() throws Exception {
        Application app = UpdateTestEnv.app();
        UpdateTestEnv.startServer();
        // offeredUpdate returns the AppInfo of an update to version 10 of the package.
        AppInfo notes = UpdateTestEnv.offeredUpdate("com.example.notes", 10);
        // A real activity is passed as the host the checker reports through.
        DownloadListActivity host = Robolectric.buildActivity(DownloadListActivity.class).setup().get();

        // A null active network info means the device has no active connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(InstallChecker.checkInstallWithCallback(notes, new RefInfo("updates", 0), host));
        assertEquals(app.getString(com.xiaomi.discover.R.string.install_no_network_description),
                ShadowToast.getTextOfLatestToast());
        // A null record shows the refusal happened before any download was queued.
        assertNull(DownloadInstallInfo.getInfo("com.example.notes"));
    }
}

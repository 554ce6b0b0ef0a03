/*
 * Runs the store's download-and-install path against an InstallTestHost, whose server is stopped
 * after each test, with ShadowStagingSession in place of the platform's install session, recording
 * what it installs and its progress. One test installs a catalog app and checks success, full
 * progress and the version on the device; the other serves bytes that fail their hash and checks
 * the download fails before any install starts.
 */
package com.xiaomi.market.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.install.session.InstallTestHost;
import app.install.session.ShadowStagingSession;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.DownloadInstallResult;
import com.xiaomi.market.model.RefInfo;

import java.util.List;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStagingSession.class)
public class DownloadInstallManagerTest {
    /**
     * The sender the installs are made for; result codes are read back by this name.
     */
    private static final String CALLER = "com.example.caller";
    private InstallTestHost host;

    @Before
    public void setUp() throws Exception {
        // A fresh host per test, so result codes and the server do not carry over.
        host = new InstallTestHost();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void installAppDownloadsVerifiesAndInstallsThroughASession() throws Exception {
        // App id 1001 is com.example.notes at version 30, as the checks below expect.
        AppInfo appInfo = AppInfo.getFromServer("1001", null);

        assertTrue(DownloadInstallManager.getInstance().installWithSender(appInfo, new RefInfo("test", 0), CALLER));

        assertTrue(host.await(() -> host.resultCodes(CALLER).contains(DownloadInstallResult.CODE_INSTALL_SUCCESS)));
        assertEquals(List.of("com.example.notes"), ShadowStagingSession.installed);
        // The last progress the session reported is 1, so it ran to the end.
        assertEquals(1f, ShadowStagingSession.progress.get(ShadowStagingSession.progress.size() - 1), 0f);
        assertEquals(30, host.app.getPackageManager().getPackageInfo("com.example.notes", 0).versionCode);
    }

    @Test
    public void aFileThatFailsItsMd5IsNotInstalled() throws Exception {
        MarketServer.App broken = new MarketServer.App("1009", "com.example.broken", "Broken", 2, "2", "Tools");
        broken.apk[broken.apk.length - 1] ^= 1; // the served bytes no longer match the announced hash
        host.server.addApp(broken);
        AppInfo appInfo = AppInfo.getFromServer("1009", null);

        DownloadInstallManager.getInstance().installWithSender(appInfo, new RefInfo("test", 0), CALLER);

        assertTrue(host.await(() -> host.resultCodes(CALLER).contains(DownloadInstallResult.CODE_DOWNLOAD_FAIL)));
        // The md5 check fails the download, so the install never starts.
        assertFalse(host.resultCodes(CALLER).contains(DownloadInstallResult.CODE_INSTALL_START));
        // Nothing reached the session's install step.
        assertTrue(ShadowStagingSession.installed.isEmpty());
    }
}

/*
 * Checks that a download which fails because the server is unreachable is retried when
 * RetryService's job runs, and then installs. The app's info is fetched while the server is up.
 * The server is then stopped and the install started, and the test waits for the download failure
 * code and for a pending job with id 20000. Finally it restarts the server on the same port, runs
 * the job by hand and waits for the install success code.
 */
package com.xiaomi.market.downloadinstall.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;

import app.install.session.InstallTestHost;
import app.install.session.ShadowStagingSession;

import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.DownloadInstallResult;
import com.xiaomi.market.model.RefInfo;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStagingSession.class)
public class RetryServiceTest {
    private static final String CALLER = "com.example.caller";
    private InstallTestHost host;

    @After
    public void tearDown() {
        // Stops whatever server the test's host is running at the end, whether or not the test
        // passed.
        host.server.stop();
    }

    @Test
    public void aDownloadThatFailedOnTheNetworkIsRetriedByTheScheduledJob() throws Exception {
        host = new InstallTestHost();
        // Fetched before the server is stopped, so only the download meets the closed port.
        AppInfo appInfo = AppInfo.getFromServer("1002", null);
        int port = host.server.getPort();
        host.server.stop();
        JobScheduler jobs = host.app.getSystemService(JobScheduler.class);

        DownloadInstallManager.getInstance().installWithSender(appInfo, new RefInfo("test", 0), CALLER);

        assertTrue(host.await(() -> host.resultCodes(CALLER).contains(DownloadInstallResult.CODE_DOWNLOAD_FAIL)));
        assertTrue(host.await(() -> jobs.getPendingJob(20000) != null));
        // Restarting on the saved port lets the retried download reach the same address the first
        // try used.
        host.startServer(port);
        // The job is run directly with null parameters instead of waiting for JobScheduler to fire
        // it.
        Robolectric.buildService(RetryService.class).create().get().onStartJob(null);

        assertTrue(host.await(() -> host.resultCodes(CALLER).contains(DownloadInstallResult.CODE_INSTALL_SUCCESS)));
        assertEquals(List.of("com.example.weather"), ShadowStagingSession.installed);
    }
}

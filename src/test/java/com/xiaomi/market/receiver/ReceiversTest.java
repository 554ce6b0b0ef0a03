/*
 * Drives the app's broadcast receivers end to end under Robolectric. Each test prepares state
 * through UpdateTestEnv, such as installed packages and the local market server, and sends the
 * broadcast the system or another app would send. It then idles the main looper or polls with
 * await before checking the effect in LocalAppManager, the database, the server's counters,
 * started services or activities, or global settings. startApp must run before any broadcast aimed
 * at a receiver registered at run time, since such receivers exist only after start-up has run.
 * tearDown resets UpdateTestEnv after each test so packages, the server and stored records do not
 * carry over.
 */
package com.xiaomi.market.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.install.session.InstallTestHost;

import com.xiaomi.market.data.AppActiveStatWorker;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppActiveStatRecord;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.DataUploader;
import com.xiaomi.market.model.InstallRecord;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.service.AppActiveStatService;
import com.xiaomi.market.service.SelfUpdateService;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.DeviceInfo;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The receivers act on their broadcasts, sent as the system or another app sends them: those of the
 * manifest and those MarketApp's start-up registers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Package that most tests install or target; sendPackageBroadcast builds its package: URI from
     * it.
     */
    private static final String NOTES = "com.example.notes";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UpdateTestEnv.reset();
    }

    /** The main looper goes idle once the app has started: MarketApp's deferred start-up registers its receivers. */
    private static void startApp() {
        // The empty task gives the looper something to run; idle() then drains it together with
        // every start-up task queued ahead of it, so registration is done when this returns.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sendPackageBroadcast(String action, boolean replacing) {
        // The package: URI carries the package name as the system's package broadcasts do, and
        // EXTRA_REPLACING tells an update apart from a fresh install.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + NOTES)).putExtra(Intent.EXTRA_REPLACING, replacing));
        // Idling delivers the broadcast to receivers running on the main looper before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packageMonitorKeepsTheLocalAppList() {
        UpdateTestEnv.app();
        startApp();
        LocalAppManager apps = LocalAppManager.getInstance();
        UpdateTestEnv.install(NOTES, 10);
        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, false);
        assertEquals(10, apps.getLocalApp(NOTES).versionCode);

        UpdateTestEnv.install(NOTES, 11);
        // Reinstalling at version 11 with replacing set must update the stored entry in place
        // rather than leave version 10.
        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, true);
        assertEquals(11, apps.getLocalApp(NOTES).versionCode);

        // The package is removed from the shadow package manager before the broadcast, so the
        // receiver finds it gone when it looks.
        shadowOf(app.getPackageManager()).removePackage(NOTES);
        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, false);
        assertNull(apps.getLocalApp(NOTES));
    }

    @Test
    public void networkReturnUploadsTheHeldBackActivation() throws Exception {
        UpdateTestEnv.app();
        MarketServer server = UpdateTestEnv.startServer();
        // MarketApp read its client config before the test pointed it at the stand-in server.
        ClientConfig.get().appActiveStatUploadUrl = Constants.appActiveUrl;
        startApp();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see the device as offline; the original NetworkInfo
        // is kept in network so it can be restored below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UpdateTestEnv.install(NOTES, 30);
        // A cached install record with an app id, a ref info and an install time gives the
        // activation what it needs to build its upload for NOTES.
        InstallRecord.getTemp(NOTES).setAppId("1001").setRefInfo(new RefInfo("search", 1L))
                .setInstallTime(System.currentTimeMillis()).cache();
        // Activated while offline: the record is kept, its upload waits for the network.
        app.sendBroadcast(new Intent().setClassName(app, AppActiveReceiver.class.getName())
                .putExtra("package", NOTES).putExtra("installer", app.getPackageName()));
        // Once the activation worker has finished, exactly one stored AppActiveStatRecord shows
        // the upload was held back, not dropped.
        assertTrue(UpdateTestEnv.await(ReceiversTest::activationDone));
        assertEquals(1, Db.MAIN.queryAll(AppActiveStatRecord.class).size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restoring the network and then sending CONNECTIVITY_ACTION is what makes the app retry
        // the held-back upload.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idleFor moves the main looper clock forward two seconds, so tasks posted with a delay of
        // up to that also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Exactly one upload on the appactive path shows the held record was sent once and only
        // once.
        assertTrue(UpdateTestEnv.await(() -> server.getUploadCount("statistics/appactive") == 1));
    }

    @Test
    public void anUploadAnsweredWithoutJsonKeepsTheActivation() throws Exception {
        UpdateTestEnv.app();
        MarketServer server = UpdateTestEnv.startServer();
        // The configured upload address answers with something other than JSON: here, the image host's picture.
        ClientConfig.get().appActiveStatUploadUrl = "http://127.0.0.1:" + server.getPort() + "/thumbnail/appactive.png";
        startApp();
        UpdateTestEnv.install(NOTES, 30);
        InstallRecord.getTemp(NOTES).setAppId("1001").setRefInfo(new RefInfo("search", 1L))
                .setInstallTime(System.currentTimeMillis()).cache();
        // What the receiver's activation worker does (run here, so no work is left in the shared WorkManager).
        AppActiveStatService.activateApp(NOTES, app.getPackageName());
        // Uploads run one at a time: once this one runs, the activation's upload has been answered.
        CountDownLatch uploadsDone = new CountDownLatch(1);
        // Uploads run one at a time on this queue, so the counted-down operation runs only after
        // the activation's upload has been answered.
        DataUploader.INSTANCE.enqueOperation(uploadsDone::countDown);
        // The wait is bounded at twenty seconds; a false result fails the test instead of hanging
        // it.
        assertTrue(uploadsDone.await(20, TimeUnit.SECONDS));
        assertEquals("the record was dropped as uploaded", 1, Db.MAIN.queryAll(AppActiveStatRecord.class).size());
    }

    /**
     * Reports whether the first WorkManager entry tagged with AppActiveStatWorker's class name has
     * reached a finished state. An empty list means the receiver has not enqueued it yet, so the
     * result is false. Exceptions from the future are rethrown unchecked so that the method fits
     * await's lambda.
     */
    private static boolean activationDone() {
        try {
            List<WorkInfo> work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosByTag(AppActiveStatWorker.class.getName()).get();
            return !work.isEmpty() && work.get(0).getState().isFinished();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void screenOffStartsTheSelfUpdateCheck() throws Exception {
        UpdateTestEnv.app();
        startApp();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The service start does not happen at once, so await polls with peek, which leaves the
        // intent in place for getNextStartedService to take.
        assertTrue(UpdateTestEnv.await(() -> shadowOf(app).peekNextStartedService() != null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SelfUpdateService.class.getName(), started.getComponent().getClassName());
        // The source extra tells SelfUpdateService that the screen-off broadcast triggered the
        // check.
        assertEquals("screen_off", started.getStringExtra("source"));
    }

    @Test
    public void provisionCompleteRewritesTheUpdateBadge() {
        // Updates over a metered network wait for the user's consent in this region: the settings badge shows it.
        ShadowSystemProperties.override("ro.miui.region", "IN");
        UpdateTestEnv.app();
        startApp();
        // Seeds the badge map with 1, so the values asserted below show that the receiver rewrote
        // it rather than left the seed.
        Settings.Global.putInt(app.getContentResolver(), "com.android.settings.superscript_map", 1);
        app.sendBroadcast(new Intent().setClassName(app, ProvisionCompleteReceiver.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, Settings.Global.getInt(app.getContentResolver(), "com.android.settings.superscript_map", 0));
        assertEquals(2, Settings.Global.getInt(app.getContentResolver(), "com.android.settings.superscript_count", 0));
    }

    @Test
    public void selfUpdateInstalledDropsTheCachedApk() throws Exception {
        UpdateTestEnv.app();
        // market.apk in the files directory stands for the cached self-update package that the
        // install-finished receiver must delete.
        File cached = new File(app.getFilesDir(), "market.apk");
        assertTrue(cached.createNewFile());
        // What the package installer sends back through the session's status sender.
        app.sendBroadcast(new Intent("com.xiaomi.market.action.INSTALL_FINISHED").setPackage(app.getPackageName())
                .putExtra("packageName", app.getPackageName()).putExtra("selfUpdate", true)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        // The deletion is not done by the time sendBroadcast returns, so the test polls until the
        // file is gone.
        assertTrue(UpdateTestEnv.await(() -> !cached.exists()));
    }

    @Test
    public void installResultOfAnotherStoreAddsTheLocalApp() throws Exception {
        UpdateTestEnv.app();
        startApp();
        UpdateTestEnv.install(NOTES, 30);
        // The result for NOTES arrives with error code 4, and the receiver must then add NOTES to
        // the local list with the version 30 the package manager reports.
        app.sendBroadcast(new Intent("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT").setPackage(app.getPackageName())
                .putExtra("packageName", NOTES).putExtra("errorCode", 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, LocalAppManager.getInstance().getLocalApp(NOTES).versionCode);
    }

    @Test
    public void miniCardCancelStopsTheDownload() throws Exception {
        // InstallTestHost brings up its own server, which is stopped in finally so that a failure
        // does not leave it running.
        InstallTestHost host = new InstallTestHost();
        try {
            // Fetches app 1001 from that server; the waits below expect it to describe NOTES.
            AppInfo appInfo = AppInfo.getFromServer("1001", null);
            // installWithSender must accept the request, with "minicard" as the ref and
            // com.example.caller as the sender.
            assertTrue(DownloadInstallManager.getInstance().installWithSender(appInfo, new RefInfo("minicard", 0), "com.example.caller"));
            // The download waits for the engine's service, which nothing runs here.
            assertTrue(UpdateTestEnv.await(() -> DownloadInstallInfo.getInfo(NOTES) != null));
            app.sendBroadcast(new Intent("com.xiaomi.market.action.MINICARD_PACKAGE_CANCELED").setPackage(app.getPackageName())
                    .putExtra("packageName", NOTES));
            // The cancel broadcast must remove the download info for NOTES entirely, not just
            // pause it.
            assertTrue(UpdateTestEnv.await(() -> DownloadInstallInfo.getInfo(NOTES) == null));
        } finally {
            host.server.stop();
        }
    }

    @Test
    public void regionChangeUpdatesTheRegion() {
        // The system sends it, holding the permission the app's runtime receiver asks of senders.
        shadowOf(app).grantPermissions("miui.permission.USE_INTERNAL_GENERAL_API");
        // The system changes its region property, then tells the apps.
        ShadowSystemProperties.override("ro.miui.region", "IN");
        // The region also travels as an extra, but the property override is set first so a
        // receiver that reads the system property sees IN as well.
        app.sendBroadcast(new Intent("miui.intent.action.MIUI_REGION_CHANGED").putExtra("region", "IN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("IN", DeviceInfo.getRegion());
    }

    @Test
    public void installedNotificationClickOpensTheApp() throws Exception {
        // Builds a bare installed package with a launcher activity, so resolving its launch intent
        // finds com.example.notes.Main.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        shadowOf(app.getPackageManager()).installPackage(notes);
        ComponentName main = new ComponentName(notes.packageName, "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // createIntent builds the broadcast sent when the installed notification is clicked, here
        // for app id 1001 with null as the last argument.
        app.sendBroadcast(PendingNotificationReceiver.Companion.createIntent(notes.packageName, "1001", null));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        // The activity start is not recorded at once, so the loop polls up to 200 times at 25 ms
        // each, about five seconds, and stops as soon as a start is recorded.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(25);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(main, started.getComponent());
    }
}

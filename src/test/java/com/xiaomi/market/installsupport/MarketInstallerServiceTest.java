/*
 * Tests installing an APK through MarketInstallerService's binder for a caller app. The private
 * helper creates an InstallTestHost and installs a caller signed with the same key as the package
 * it hands over. It also grants the internal API permission, writes a generated Notes APK and sets
 * the archive info the shadow package manager reports. It then binds the service and calls
 * installPackage, waiting until the given receiver has heard back. Two tests read the result
 * bundle, one with the cache copy blocked, and one wraps an InstallCallback in a
 * MarketInstallObserver.
 */
package com.xiaomi.market.installsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import app.install.InstallCallback;
import app.install.session.InstallTestHost;
import installer.MarketInstallerService2;
import app.install.session.ShadowStagingSession;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStagingSession.class)
public class MarketInstallerServiceTest {
    /**
     * Set by the helper in each test and read by tearDown to stop its server.
     */
    private InstallTestHost host;

    @After
    public void tearDown() {
        host.server.stop();
    }

    /**
     * Builds a PackageInfo with name, uid and one signature made from the key string's bytes, so
     * two calls with the same key give equal signatures.
     */
    private static PackageInfo packageInfo(String packageName, String key) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Uses the current calling uid, so the package's uid matches the uid the binder call comes
        // from.
        info.applicationInfo.uid = Binder.getCallingUid();
        info.signatures = new Signature[] {new Signature(key.getBytes())};
        return info;
    }

    @Test
    public void anAppSignedLikeItsCallerIsInstalledThroughTheBinder() throws Exception {
        List<Bundle> results = installNotesThroughTheBinder(false);
        assertEquals("com.example.notes", results.get(0).getString("packageName"));
        // Return code 1 is what the test expects for a successful install.
        assertEquals(1, results.get(0).getInt("returnCode"));
        assertEquals(List.of("com.example.notes"), ShadowStagingSession.installed);
    }

    @Test
    public void anApkThatCannotBeCopiedToTheCacheIsInstalledFromItsOwnUri() throws Exception {
        // The install still succeeds with return code 1 and installs Notes, even though no cache
        // copy can be made.
        List<Bundle> results = installNotesThroughTheBinder(true);
        assertEquals(1, results.get(0).getInt("returnCode"));
        assertEquals(List.of("com.example.notes"), ShadowStagingSession.installed);
    }

    /** The service reports the install's result to the caller as progress, with the package's return code. */
    @Test
    public void aMarketInstallObserverReportsTheResultToItsCallback() throws Exception {
        List<String> reported = new CopyOnWriteArrayList<>();
        InstallCallback callback = new InstallCallback() {
            @Override
            public void onComplete(String packageName, int returnCode) {
                reported.add(packageName + ":" + returnCode);
            }

            @Override
            public void onProgress(String packageName, int returnCode, Bundle extra) {
                reported.add(packageName + ":" + returnCode);
            }

            @Override
            public void onStart() {
            }
        };
        // An empty anonymous subclass wraps the callback, and the wait ends as soon as anything is
        // reported.
        installNotesThroughTheBinder(false, new MarketInstallObserver(callback) {}, () -> !reported.isEmpty());
        // Exactly one entry is expected, so a second report of any kind would fail this.
        assertEquals(List.of("com.example.notes:1"), reported);
    }

    private List<Bundle> installNotesThroughTheBinder(boolean copyFails) throws Exception {
        List<Bundle> results = new CopyOnWriteArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultData);
            }
        };
        // The wait ends on the first result, and any later ones may still be added to the returned
        // list.
        installNotesThroughTheBinder(copyFails, receiver, () -> !results.isEmpty());
        return results;
    }

    /**
     * A caller hands Notes' APK to the binder, with the receiver of its result, until done; with
     * copyFails a folder stands where the service would copy it.
     */
    private void installNotesThroughTheBinder(boolean copyFails, ResultReceiver receiver, BooleanSupplier done)
            throws Exception {
        host = new InstallTestHost();
        Application app = host.app;
        // the caller, signed with the key of the APK it hands over, holds the installer permission
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.caller", "com.example.notes:key"));
        shadowOf(app).grantPermissions("miui.permission.USE_INTERNAL_GENERAL_API");
        // The subfolder is created first because Files.write does not create parent directories.
        File apk = new File(app.getFilesDir(), "shared/notes.apk");
        apk.getParentFile().mkdirs();
        // The APK bytes are generated by MarketServer.App for com.example.notes.
        Files.write(apk.toPath(), new MarketServer.App("1001", "com.example.notes", "Notes", 30, "3.0", "Tools").apk);
        // The cache file name is the decimal string of the hashCode of "notes.apk". The test
        // expects the service to copy the APK to this path.
        File copy = new File(app.getCacheDir(), String.valueOf("notes.apk".hashCode()));
        // A directory at the copy's path means no file can be written there. In that case the
        // archive info below is registered for the original APK instead of the copy.
        if (copyFails) {
            copy.mkdirs();
        }
        // what the platform's archive parser reads from the file the service installs
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(
                (copyFails ? apk : copy).getAbsolutePath(), packageInfo("com.example.notes", "com.example.notes:key"));
        Bundle args = new Bundle();
        // The caller's package name goes in the install arguments as well as arriving as the
        // calling uid.
        args.putString("extra_caller_package_name", "com.example.caller");
        Intent bind = new Intent("com.xiaomi.market.action.INSTALL");
        // The same action intent is used both to build the service and to bind it.
        IBinder binder = Robolectric.buildService(MarketInstallerService.class, bind).create().get().onBind(bind);

        // an in-process client gets the service's own binder object
        ((MarketInstallerService2) binder.queryLocalInterface("com.market.pm.IMarketInstallerService"))
                .installPackage(Uri.fromFile(apk), receiver, args);

        // If done never becomes true, await returns false and the assert fails.
        assertTrue(host.await(done));
    }
}

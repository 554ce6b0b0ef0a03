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

import app.install.session.InstallTestHost;
import installer.MarketInstallerService2;
import app.install.session.ShadowStagingSession;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    private InstallTestHost host;

    @After
    public void tearDown() {
        host.server.stop();
    }

    private static PackageInfo packageInfo(String packageName, String key) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = Binder.getCallingUid();
        info.signatures = new Signature[] {new Signature(key.getBytes())};
        return info;
    }

    @Test
    public void anAppSignedLikeItsCallerIsInstalledThroughTheBinder() throws Exception {
        host = new InstallTestHost();
        Application app = host.app;
        // the caller, signed with the key of the APK it hands over, holds the installer permission
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.caller", "com.example.notes:key"));
        shadowOf(app).grantPermissions("miui.permission.USE_INTERNAL_GENERAL_API");
        File apk = new File(app.getFilesDir(), "shared/notes.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new MarketServer.App("1001", "com.example.notes", "Notes", 30, "3.0", "Tools").apk);
        // what the platform's archive parser reads from the copy the service makes
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(
                app.getCacheDir().getAbsolutePath() + File.separator + "notes.apk".hashCode(),
                packageInfo("com.example.notes", "com.example.notes:key"));
        List<Bundle> results = new CopyOnWriteArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultData);
            }
        };
        Bundle args = new Bundle();
        args.putString("extra_caller_package_name", "com.example.caller");
        Intent bind = new Intent("com.xiaomi.market.action.INSTALL");
        IBinder binder = Robolectric.buildService(MarketInstallerService.class, bind).create().get().onBind(bind);

        // an in-process client gets the service's own binder object
        ((MarketInstallerService2) binder.queryLocalInterface("com.market.pm.IMarketInstallerService"))
                .installPackage(Uri.fromFile(apk), receiver, args);

        assertTrue(host.await(() -> !results.isEmpty()));
        assertEquals("com.example.notes", results.get(0).getString("packageName"));
        assertEquals(1, results.get(0).getInt("returnCode"));
        assertEquals(List.of("com.example.notes"), ShadowStagingSession.installed);
    }

    @Test
    public void anApkThatCannotBeCopiedToTheCacheIsInstalledFromItsOwnUri() throws Exception {
        host = new InstallTestHost();
        Application app = host.app;
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.caller", "com.example.notes:key"));
        shadowOf(app).grantPermissions("miui.permission.USE_INTERNAL_GENERAL_API");
        File apk = new File(app.getFilesDir(), "shared/notes.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new MarketServer.App("1001", "com.example.notes", "Notes", 30, "3.0", "Tools").apk);
        // a folder stands where the service would copy the apk, so the copy fails
        new File(app.getCacheDir(), String.valueOf("notes.apk".hashCode())).mkdirs();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(
                apk.getAbsolutePath(), packageInfo("com.example.notes", "com.example.notes:key"));
        List<Bundle> results = new CopyOnWriteArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultData);
            }
        };
        Bundle args = new Bundle();
        args.putString("extra_caller_package_name", "com.example.caller");
        Intent bind = new Intent("com.xiaomi.market.action.INSTALL");
        IBinder binder = Robolectric.buildService(MarketInstallerService.class, bind).create().get().onBind(bind);

        ((MarketInstallerService2) binder.queryLocalInterface("com.market.pm.IMarketInstallerService"))
                .installPackage(Uri.fromFile(apk), receiver, args);

        assertTrue(host.await(() -> !results.isEmpty()));
        assertEquals(1, results.get(0).getInt("returnCode"));
        assertEquals(List.of("com.example.notes"), ShadowStagingSession.installed);
    }
}

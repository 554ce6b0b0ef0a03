package com.xiaomi.market.data;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ClipData;
import android.content.pm.PackageInfo;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.AppGlobals;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.InstallRecord;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.ui.UpdateInfoManager;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.PrivacyUtils;
import com.xiaomi.mipicks.platform.BaseApp;

import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import marketserver.MarketServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/** Test set-up shared by the update part's tests: app globals, the stand-in server, packages. */
public final class UpdateTestEnv {
    private static MarketServer server;

    private UpdateTestEnv() {
    }

    /** Hands the test application to the globals MarketApp would set, with a background WorkManager. */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        BaseApp.Utility.setApplication(app);
        BaseApp.sApplication = app;
        WorkManagerImpl.setDelegate(null); // a fresh WorkManager for each test's application
        WorkManager.initialize(app, new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor()).build());
        PrivacyUtils.agreePrivacy(); // the user has agreed, as on the agreement screen
        return app;
    }

    /** Starts the stand-in server and points the app at it by its staging host setting. */
    public static MarketServer startServer() throws Exception {
        server = new MarketServer(0).start();
        PrefUtils.putString("pref_key_staging_mode", "4");
        PrefUtils.putString("pref_key_host", "127.0.0.1:" + server.getPort());
        AppUtils.isStaging = true;
        Constants.selectEnvironment();
        return server;
    }

    /** Undoes startServer after a test: stops the server and leaves the staging mode. */
    public static void reset() {
        AppUtils.isStaging = false;
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static void install(String packageName, int versionCode) {
        install(packageName, versionCode, false);
    }

    /** Puts the package on the device; a system app comes with the system image (FLAG_SYSTEM). */
    public static void install(String packageName, int versionCode, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        info.applicationInfo.flags = system ? android.content.pm.ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The parameters JobScheduler hands the job's service when the job is due (not forced by its deadline). */
    public static JobParameters jobParameters(JobInfo job) {
        return ReflectionHelpers.callConstructor(JobParameters.class, ClassParameter.from(IBinder.class, null),
                ClassParameter.from(String.class, null), ClassParameter.from(int.class, job.getId()),
                ClassParameter.from(PersistableBundle.class, job.getExtras()), ClassParameter.from(Bundle.class, null),
                ClassParameter.from(ClipData.class, null), ClassParameter.from(int.class, 0),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(Uri[].class, null),
                ClassParameter.from(String[].class, null), ClassParameter.from(Network.class, null));
    }

    /** Installs the package as the store did: on the device, with the install record the store keeps. */
    public static void installFromStore(String packageName, int versionCode) {
        install(packageName, versionCode);
        InstallRecord.getTemp(packageName).setRefInfo(new RefInfo("search", 1L))
                .setInstallTime(System.currentTimeMillis()).cache();
    }

    /** Installs the package at the given version and waits for its update check to end, offering the catalog's newer one. */
    public static AppInfo offeredUpdate(String packageName, int versionCode) throws InterruptedException {
        install(packageName, versionCode);
        long lastCheck = UpdateInfoManager.getInstance().getLastCheckTime();
        UpdateInfoManager.getInstance().refresh(true);
        // Until its check ends (it sets the check time last), a late answer would overwrite the offer's fields.
        if (!await(() -> LocalAppManager.getInstance().getUpdateAppInfo(packageName) != null
                && UpdateInfoManager.getInstance().getLastCheckTime() != lastCheck)) {
            throw new AssertionError("no update offered for " + packageName);
        }
        return LocalAppManager.getInstance().getUpdateAppInfo(packageName);
    }

    /** Runs the main looper until the condition holds or 20 s pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }
}

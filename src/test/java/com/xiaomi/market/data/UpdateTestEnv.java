package com.xiaomi.market.data;

import android.app.Application;
import android.content.pm.PackageInfo;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import android.app.job.JobScheduler;

import app.AppGlobals;
import app.compat2.JobSchedulerCompat;

import com.xiaomi.market.downloadinstall.MarketPackageManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.model.InstallRecord;
import com.xiaomi.market.model.UpdateAppList;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.PrivacyUtils;
import com.xiaomi.mipicks.platform.BaseApp;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import marketserver.MarketServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Test set-up shared by the update part's tests: app globals, the stand-in server, packages. */
public final class UpdateTestEnv {
    private UpdateTestEnv() {
    }

    /** Hands the test application to the globals MarketApp would set, with a background WorkManager. */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        BaseApp.Utility.setApplication(app);
        BaseApp.sApplication = app;
        resetProcessState(app);
        WorkManagerImpl.setDelegate(null); // a fresh WorkManager for each test's application
        WorkManager.initialize(app, new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor()).build());
        PrivacyUtils.agreePrivacy(); // the user has agreed, as on the agreement screen
        return app;
    }

    /**
     * Robolectric keeps one JVM for all tests, so the singletons a new process would start without
     * are cleared here, each test then runs as a fresh start of the app.
     */
    private static void resetProcessState(Application app) {
        try {
            set(LocalAppManager.class, "instance", null);
            set(UpdateAppList.class, "sInstance", null);
            ((java.util.Collection<?>) get(UpdateAppList.class, "mUpdatePkgList")).clear();
            ((java.util.Map<?, ?>) get(UpdateAppList.class, "mUpdateApps")).clear();
            set(ClientConfig.class, "sInstance", null);
            set(FirebaseConfig.class, "clientConfig", null);
            ((java.util.Map<?, ?>) get(InstallRecord.class, "sCache")).clear();
            set(InstallRecord.class, "sLoadFromDB", false);
            set(AppInfo.class, "sAppInfoCache", null);
            set(JobSchedulerCompat.class, "jobScheduler", app.getSystemService(JobScheduler.class));
            Field packageManager = MarketPackageManager.class.getDeclaredField("packageManager");
            packageManager.setAccessible(true);
            packageManager.set(get(MarketPackageManager.class, "defaultInstance"), app.getPackageManager());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the stand-in server and points the app at it by its staging host setting. */
    public static MarketServer startServer() throws Exception {
        MarketServer server = new MarketServer(0).start();
        PrefUtils.putString("pref_key_staging_mode", "4");
        PrefUtils.putString("pref_key_host", "127.0.0.1:" + server.getPort());
        AppUtils.isStaging = true;
        Constants.selectEnvironment();
        return server;
    }

    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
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

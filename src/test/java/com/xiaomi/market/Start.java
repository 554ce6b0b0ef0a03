package com.xiaomi.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start command: plays the host's part under Robolectric. Android creates the application
 * named by the manifest (constructor, attachBaseContext, onCreate); this runs the work it posts,
 * then sends one intent as Android would and follows the activities it starts.
 *
 * <pre>mvn -B test -Dtest=Start [-Dstart.kind=activity|service|broadcast]
 *     [-Dstart.component=pkg.Class] [-Dstart.action=A] [-Dstart.data=URI] [-Dstart.extras=k=v,k=int:4,k=bool:true,k=list:a;b]
 *     [-Dstart.result=ok|cancel] [-Dstart.server=true] [-Dstart.installed=pkg:version[:system],...] [-Dstart.agreed=true]
 *     [-Dstart.storeInstalled=pkg:version,...] [-Dstart.job=id]</pre>
 * With no intent given it sends the launcher intent. It prints the activity shown and saves its
 * screen under target/screens/. With start.result, an activity started for a result that no
 * activity of this app handles (another app's page) answers with it. With start.server, the
 * stand-in market server runs on this machine and the app's staging host setting points at it;
 * start.installed puts apps on the device first (":system" with the system image); start.agreed plays a
 * user who agreed to the privacy terms on an earlier start; start.storeInstalled puts apps there as the
 * store installed them, with its install record. The services the app starts run as Android runs them,
 * and the system installer installs what the app commits (ShadowStagingSession). With start.job, the
 * app's pending job of that id then runs as JobScheduler runs it when it is due.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = app.install.session.ShadowStagingSession.class)
public class Start {
    /** The app's services Android has created, by class name. */
    private static final Map<String, Service> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String app2 : System.getProperty("start.installed", "").split(",")) {
            if (!app2.isEmpty()) {
                com.xiaomi.market.data.UpdateTestEnv.install(app2.split(":")[0], Integer.parseInt(app2.split(":")[1]),
                        app2.endsWith(":system"));
            }
        }
        for (String app2 : System.getProperty("start.storeInstalled", "").split(",")) {
            if (!app2.isEmpty()) { // installed earlier by the store: with its install record
                com.xiaomi.market.data.UpdateTestEnv.installFromStore(app2.split(":")[0], Integer.parseInt(app2.split(":")[1]));
            }
        }
        if (Boolean.getBoolean("start.agreed")) {
            com.xiaomi.market.util.PrivacyUtils.agreePrivacy();
        }
        if (Boolean.getBoolean("start.server")) {
            System.out.println("START stand-in server on port " + com.xiaomi.market.data.UpdateTestEnv.startServer().getPort());
            // The client config MarketApp read named the built-in upload host; as read after the setting.
            com.xiaomi.market.model.ClientConfig.get().appActiveStatUploadUrl = com.xiaomi.market.util.Constants.appActiveUrl;
            // the device's storage, with room for downloads, and the download engine's service, which the app binds
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000);
            Service download = service(com.xiaomi.downloader.service.DownloadService.class.getName());
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, download.getClass()),
                    download.onBind(new Intent()));
        }
        idle();
        Intent intent = intentFromProperties(app);
        String kind = System.getProperty("start.kind", "activity");
        if (kind.equals("service")) {
            android.app.Service service = Robolectric.buildService(serviceClass(intent), intent).create().startCommand(0, 1).get();
            idle();
            // An intent service works on a thread of its own and stops itself when done (3 s at most here).
            for (int i = 0; i < 30 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(100);
                idle();
            }
            System.out.println("START service " + intent.getComponent().getClassName() + " started"
                    + (shadowOf(service).isStoppedBySelf() ? ", done: stopped itself" : ""));
        } else if (kind.equals("broadcast")) {
            app.sendBroadcast(intent);
            idle();
            settle();
            System.out.println("START broadcast " + intent + " delivered");
        } else {
            Activity shown = follow(app, intent);
            System.out.println("START shown activity: " + (shown == null ? "none" : shown.getClass().getName()));
            if (shown != null) {
                // What the screen loads from the server arrives on other threads.
                settle();
                save(shown);
            }
        }
        String job = System.getProperty("start.job");
        if (job != null) {
            JobInfo info = app.getSystemService(JobScheduler.class).getPendingJob(Integer.parseInt(job));
            System.out.println("START job " + job + (info == null ? ": none pending" : " of " + info.getService().getClassName() + " runs"));
            if (info != null) {
                ((JobService) service(info.getService().getClassName()))
                        .onStartJob(com.xiaomi.market.data.UpdateTestEnv.jobParameters(info));
                settle();
            }
        }
        for (String app2 : System.getProperty("start.installed", "").split(",")) {
            if (!app2.isEmpty()) {
                System.out.println("START installed " + app2.split(":")[0] + " version "
                        + app.getPackageManager().getPackageInfo(app2.split(":")[0], 0).versionCode);
            }
        }
    }

    /** The app's service of that class, created on first use as Android creates it. */
    private static Service service(String className) throws Exception {
        if (!services.containsKey(className)) {
            services.put(className, Robolectric.buildService(Class.forName(className).asSubclass(Service.class)).create().get());
        }
        return services.get(className);
    }

    /**
     * With the stand-in server, gives what the app sends it from other threads 3 s to go out,
     * running the services the app starts meanwhile.
     */
    private static void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; Boolean.getBoolean("start.server") && i < 30; i++) {
            Thread.sleep(100);
            idle();
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                    service(started.getComponent().getClassName()).onStartCommand(started, 0, 1);
                    System.out.println("START service " + started.getComponent().getClassName() + " started");
                }
            }
        }
    }

    /** Runs the main looper until it is idle, then its idle handlers, as Android's looper does. */
    private static void idle() {
        new android.os.Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent intentFromProperties(Application app) {
        String component = System.getProperty("start.component");
        String data = System.getProperty("start.data");
        // A link is viewed, as a browser or another app sends it.
        Intent intent = new Intent(System.getProperty("start.action", data != null ? Intent.ACTION_VIEW : Intent.ACTION_MAIN));
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        if (component != null) {
            intent.setComponent(new ComponentName(app.getPackageName(), component));
        } else if (data == null && intent.getAction().equals(Intent.ACTION_MAIN)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            String value = pair.substring(eq + 1);
            if (eq > 0 && value.startsWith("int:")) { // typed values: int:4, bool:true, list:a;b
                intent.putExtra(pair.substring(0, eq), Integer.parseInt(value.substring(4)));
            } else if (eq > 0 && value.startsWith("bool:")) {
                intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value.substring(5)));
            } else if (eq > 0 && value.startsWith("list:")) {
                intent.putStringArrayListExtra(pair.substring(0, eq), new java.util.ArrayList<>(List.of(value.substring(5).split(";"))));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), value);
            }
        }
        return intent;
    }

    /** Starts the activity the intent resolves to, then each one it starts in turn. */
    private static Activity follow(Application app, Intent intent) throws Exception {
        Activity shown = null;
        for (int hops = 0; intent != null && hops < 10; hops++) {
            if (intent.getComponent() == null) {
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
                if (found.isEmpty()) {
                    System.out.println("START no activity of this app handles " + intent);
                    break;
                }
                intent.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
            }
            System.out.println("START starting " + intent.getComponent().getClassName());
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            idle();
            shown = controller.get();
            intent = shadowOf(shown).getNextStartedActivity();
            String answer = System.getProperty("start.result");
            if (intent != null && answer != null && intent.getComponent() == null
                    && app.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                // Another app (the privacy page, a system dialog) answers as its user did.
                System.out.println("START " + intent + " answers " + answer);
                shadowOf(shown).receiveResult(intent, answer.equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                idle();
                intent = shadowOf(shown).getNextStartedActivity();
            }
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Service> serviceClass(Intent intent) throws Exception {
        return (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        root.draw(canvas);
        // A dialog the activity shows has a window of its own: drawn over the dimmed screen, centred.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screen saved: " + file.getPath());
    }
}

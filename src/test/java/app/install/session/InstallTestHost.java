package app.install.session;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import app.AppGlobals;

import com.xiaomi.downloader.service.DownloadService;
import com.xiaomi.market.model.DownloadInstallResult;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.PrivacyUtils;
import com.xiaomi.mipicks.platform.BaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import marketserver.MarketServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The install tests' host: the globals MarketApp sets, an agreed privacy notice, the app pointed at
 * the stand-in market server, mounted storage with room, and the download service that Android
 * would start for each intent the app sends it.
 */
public final class InstallTestHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public MarketServer server;
    private final DownloadService downloadService;

    public InstallTestHost() throws Exception {
        ShadowStagingSession.installed.clear();
        ShadowStagingSession.progress.clear();
        AppGlobals.setApplication(app);
        BaseApp.Utility.setApplication(app);
        BaseApp.sApplication = app;
        AppUtils.isStaging = true;
        startServer(0);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> { }); // MarketApp queues its deferred start-up (it reloads tasks) for idle: run it before any download
        ShadowLooper.idleMainLooper();
        PrivacyUtils.agreePrivacy();
        DownloadInstallResult.init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000);
        downloadService = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), downloadService.onBind(new Intent()));
    }

    public void startServer(int port) throws Exception {
        server = new MarketServer(port).start();
        PrefUtils.putString("pref_key_staging_mode", "4");
        PrefUtils.putString("pref_key_host", "127.0.0.1:" + server.getPort());
        Constants.selectEnvironment();
    }

    /** Runs the main looper and the started download service until the condition holds (20 s at most). */
    public boolean await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (new ComponentName(app, DownloadService.class).equals(started.getComponent())) {
                    downloadService.onStartCommand(started, 0, 1);
                }
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The error codes of the DOWNLOAD_INSTALL_RESULT broadcasts sent to a package. */
    public List<Integer> resultCodes(String receiver) {
        List<Integer> codes = new ArrayList<>();
        // a copy: the install threads send broadcasts while the test thread reads them
        for (Intent intent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if ("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT".equals(intent.getAction()) && receiver.equals(intent.getPackage())) {
                codes.add(intent.getIntExtra(DownloadInstallResult.EXTRA_ERROR_CODE, 0));
            }
        }
        return codes;
    }
}

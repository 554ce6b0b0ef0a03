/*
 * Runs a whole download through the MarketDownloadService binder as a caller app would, and checks
 * what its registered callback hears. MarketDownloadServiceTest.installCaller installs the caller
 * and sets the calling uid. InstallTestHost supplies the server, which is granted downloads for
 * that caller, and ShadowStagingSession records what gets installed. The callback is a raw Binder
 * that decodes transactions by code and collects percents and state lines into copy-on-write
 * lists, which can be filled while host.await polls them.
 */
package com.xiaomi.market.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import app.IDownloadCallback;
import app.IMarketDownloadService;
import app.install.session.InstallTestHost;
import app.install.session.ShadowStagingSession;

import com.xiaomi.market.util.AppUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A caller's registered callback hears the progress and the finish of a real download it started. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStagingSession.class)
public class MarketDownloadServiceProgressTest {
    private static final String CALLER = "com.example.launcher";

    @Test
    public void callbackHearsProgressAndTheFinish() throws Exception {
        MarketDownloadServiceTest.installCaller();
        InstallTestHost host = new InstallTestHost();
        try {
            host.server.grantDownloads(CALLER);

            IMarketDownloadService service = (IMarketDownloadService) Robolectric.setupService(MarketDownloadService.class)
                    .onBind(new Intent()).queryLocalInterface("com.xiaomi.market.IMarketDownloadService");
            List<Float> progress = new CopyOnWriteArrayList<>();
            List<String> states = new CopyOnWriteArrayList<>();
            // The caller's own callback binder: progress is call 6 (package, total size, percent,
            // response id), each state change call 5 (package, status, status name, response id).
            Binder callback = new Binder() {
                @Override
                protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                    data.enforceInterface("com.xiaomi.market.IDownloadCallback");
                    String packageName = data.readString();
                    // A progress call is kept only when its total size is above zero. Reading the
                    // long also moves the parcel on to the percent. Any other code is read no
                    // further but is still answered with no exception.
                    if (code == 6 && data.readLong() > 0) {
                        progress.add(data.readFloat());
                    } else if (code == 5) {
                        // Each state line holds package, status number and status name, e.g.
                        // "com.example.weather 9 STATUS_SUCCESS", which is the form the asserts
                        // below match.
                        states.add(packageName + " " + data.readInt() + " " + data.readString());
                    }
                    reply.writeNoException();
                    return true;
                }
            };
            assertTrue(service.registerCallback(IDownloadCallback.IDownloadCallbackStub.asInterface(callback)));
            host.server.filePace = 100; // the file comes in a few pieces, as over a real network
            Bundle start = new Bundle();
            start.putString("callerPackage", CALLER);
            start.putString("packageName", "com.example.weather");
            start.putString("ref", "folder");
            start.putString("nonce", "n-1");
            assertTrue(service.startTask(start));

            // The wait is for the success state first, so the progress and state lists are
            // complete before the other checks read them.
            assertTrue(host.await(() -> states.contains("com.example.weather 9 STATUS_SUCCESS")));
            assertTrue(states.toString(), states.contains("com.example.weather 3 STATUS_DOWNLOADING"));
            // The last percent must be exactly 100. The next check needs at least one value
            // strictly between 0 and 100, which the paced file is set up to produce.
            assertEquals(100f, progress.get(progress.size() - 1), 0f);
            assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 100));
            assertEquals(List.of("com.example.weather"), ShadowStagingSession.installed);
        } finally {
            // Clears the static staging flag and stops the server even when an assert fails, so
            // the next test starts from the normal environment.
            AppUtils.isStaging = false;
            host.server.stop();
        }
    }
}

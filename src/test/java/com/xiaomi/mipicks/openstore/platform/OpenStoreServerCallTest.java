package com.xiaomi.mipicks.openstore.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import app.install.session.InstallTestHost;

import com.xiaomi.mipicks.openstore.core.EventMsg;
import com.xiaomi.mipicks.openstore.core.ProcessCallback;
import com.xiaomi.mipicks.openstore.core.ProcessService;
import com.xiaomi.mipicks.openstore.core.process.OpenProcessService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/**
 * A split message from the store's own uid runs each request and package pair. It has a class
 * of its own: replies go to the first callback registered under the partner's name, and a callback
 * that another case registered stays registered in this process.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenStoreServerCallTest {
    private static final String PARTNER = "com.tiktok.manager";

    /** A split message whose payload ends in the separator runs its one pair and throws nothing. */
    @Test
    public void splitRequestEndingInSeparatorRunsItsPair() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InstallTestHost host = new InstallTestHost();
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            ShadowBinder.setCallingUid(Process.myUid());
            shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.xiaomi.discover");
            ProcessService service = ProcessService.ServiceStub.asInterface(Robolectric.setupService(OpenProcessService.class)
                    .onBind(new Intent("com.xiaomi.mipicks.action.OPEN_STORE_SERVICE").setPackage("com.xiaomi.discover")));
            List<EventMsg> replies = new CopyOnWriteArrayList<>();
            service.registerCallback(PARTNER, new ProcessCallback.CallbackStub() {
                @Override
                public String handleEvent(EventMsg msg) {
                    replies.add(msg);
                    return "";
                }
            });

            // "request##package##" splits into three parts: one pair and an empty tail. The app is
            // not installed, so the local check ends the request with 102.
            String json = "{\"appInfo\":{\"packageName\":\"com.ss.android.ugc.tiktok.lite\",\"versionCode\":1},"
                    + "\"category\":\"updateapp\",\"event\":\"EVENT_UPDATE_APP_DEFAULT\"}##" + PARTNER + "##";
            service.postEvent(new EventMsg(PARTNER, "com.xiaomi.discover", "split", 0, "", json, null, 0, true));
            assertTrue(host.await(() -> replies.size() == 1));
            assertEquals("EVENT_LOCAL_CHECK", replies.get(0).getEvent());
            assertEquals(102, new org.json.JSONObject(replies.get(0).getJson()).getInt("responseCode"));
            assertEquals(List.of(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            host.server.stop();
        }
    }
}

package com.xiaomi.mipicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.ui.SettingsActivity;
import com.xiaomi.market.util.AppUtils;

import com.xiaomi.mipicks.common.CommonCallBack;
import com.xiaomi.mipicks.openstore.common.update.UpdateAppCallBack;
import com.xiaomi.mipicks.openstore.core.EventMsg;
import com.xiaomi.mipicks.openstore.core.ProcessCallback;
import com.xiaomi.mipicks.openstore.core.ProcessService;
import com.xiaomi.mipicks.openstore.core.bean.AppInfo;
import com.xiaomi.mipicks.openstore.core.bean.update.UpdateResponseBean;
import com.xiaomi.mipicks.openstore.core.process.OpenProcessService;
import com.xiaomi.mipicks.openstore.core.process.ProcessServiceImpl;
import com.xiaomi.mipicks.openstore.core.utils.MsgCenterConfig;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;

/** OpenStoreApi connects, asks for an update and gets the reply. */
@RunWith(RobolectricTestRunner.class)
public class OpenStoreApiTest {

    /** The settings screen's debug dialog runs in the store's main process and asks the partner app. */
    @Test
    public void settingsDialogRequestsUpdateFromConnectedPartner() throws Exception {
        UpdateTestEnv.app();
        AppUtils.isStaging = true; // the dialog's entry is there in staging only
        // The partner app the store asks first has bound the open-store service and registered its callback.
        BlockingQueue<EventMsg> received = new LinkedBlockingQueue<>();
        IBinder binder = Robolectric.setupService(OpenProcessService.class)
                .onBind(new Intent("com.xiaomi.mipicks.action.OPEN_STORE_SERVICE").setPackage("com.xiaomi.discover"));
        ProcessService.ServiceStub.asInterface(binder).registerCallback("com.tiktok.manager",
                new ProcessCallback.CallbackStub() {
                    @Override public String handleEvent(EventMsg msg) {
                        received.add(msg);
                        return "";
                    }
                });

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentByTag("SettingPreferenceFragment");
        PreferenceScreen screen = fragment.getPreferenceScreen();
        screen.getPreference(screen.getPreferenceCount() - 1).performClick(); // "multi process test"
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.initMutilApp).performClick();
        dialog.findViewById(R.id.postmsg).performClick();

        EventMsg request = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no update request reached the partner", request);
        assertEquals("updateapp", request.getCategory());
        assertEquals("com.xiaomi.discover", request.getProcessName());
        assertTrue(request.getJson(), request.getJson().contains("\"packageName\":\"com.whatsapp\""));
    }

    /** Another process of this app connects to the main process's service and gets its reply. */
    @Test
    @Config(application = Application.class)
    // A process takes its message-center role once; another looper mode gives this second-process
    // test a sandbox of its own, apart from the main process's.
    @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
    public void requestUpdateGetsReplyThroughRegisteredCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This client runs in a second process of the store; the service lives in its main process.
        MsgCenterConfig.setProcessName("com.xiaomi.discover:guard");
        ShadowBinder.setCallingUid(Process.myUid());
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.xiaomi.discover");
        ProcessServiceImpl mainProcessService = new ProcessServiceImpl();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xiaomi.mipicks.action.OPEN_STORE_SERVICE").setPackage("com.xiaomi.discover"),
                new ComponentName("com.xiaomi.discover", OpenProcessService.class.getName()),
                mainProcessService);

        CountDownLatch connected = new CountDownLatch(1);
        CountDownLatch replied = new CountDownLatch(1);
        Map<String, Integer> codes = new ConcurrentHashMap<>();
        OpenStoreApi.INSTANCE.register(new ConnectionWatcher(connected), new UpdateAppCallBack() {
            @Override public void onStoreEvent(String event, int code, String msg) {
                codes.put(event, code);
                replied.countDown();
            }
            @Override public void onInstallSuccess(UpdateResponseBean r) {}
            @Override public void onUpdateSuccess(UpdateResponseBean r) {}
            @Override public void onInstallFailed(UpdateResponseBean r) {}
            @Override public void onUpdateFailed(UpdateResponseBean r) {}
            @Override public boolean isIntercepted() { return false; }
        });
        OpenStoreApi.INSTANCE.init(app);
        assertTrue(connected.await(10, TimeUnit.SECONDS));

        OpenStoreApi.INSTANCE.requestUpdate(new AppInfo("com.example.game", 1, -1, null));
        assertTrue(replied.await(10, TimeUnit.SECONDS));
        // The store's own app passes the caller check; with no update handler subscribed in the
        // main process, the service answers code 2.
        assertEquals(Integer.valueOf(2), codes.get("EVENT_UPDATE_APP_DEFAULT"));
    }

    /** Told by the client when its connection to the service starts. */
    private static class ConnectionWatcher implements CommonCallBack {
        private final CountDownLatch connected;

        ConnectionWatcher(CountDownLatch connected) {
            this.connected = connected;
        }

        @Override public void onStart() { connected.countDown(); }
        @Override public void onRefresh() {}
        @Override public String getTag() { return "operator"; }
        @Override public void onDismiss() {}
        @Override public boolean isIntercepted() { return false; }
        @Override public void onStoreEvent(String event, int code, String msg) {}
    }
}

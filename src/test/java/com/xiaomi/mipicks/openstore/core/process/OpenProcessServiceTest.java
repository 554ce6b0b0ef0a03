/*
 * Binds OpenProcessService in Robolectric and drives its ProcessService binder as different
 * callers would. The uid set on ShadowBinder and the package mapped to it decide which check
 * answers. A partner with an unknown signing key gets code 1000, both as dispatchEvent's direct
 * result and as the reply postEvent sends to its registered callback. The store's own uid, before
 * privacy consent, gets 1001. A third case checks that a callback which throws on its first two
 * replies still gets the third.
 */
package com.xiaomi.mipicks.openstore.core.process;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;

import com.xiaomi.mipicks.openstore.core.EventMsg;
import com.xiaomi.mipicks.openstore.core.MsgCenterFacade;
import com.xiaomi.mipicks.openstore.core.ProcessCallback;
import com.xiaomi.mipicks.openstore.core.ProcessService;
import com.xiaomi.mipicks.openstore.core.utils.MsgCenterConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/** A partner app binds the open-store service and asks for an update. */
@RunWith(RobolectricTestRunner.class)
public class OpenProcessServiceTest {
    private static final String PARTNER = "com.tiktok.manager";

    @Test
    public void untrustedCallerGetsCode1000() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service runs in the store's main process.
        MsgCenterConfig.setProcessName("com.xiaomi.discover");
        MsgCenterFacade.init(app);
        // A partner app that is installed, but signed with a key the store does not trust.
        PackageInfo partner = new PackageInfo();
        partner.packageName = PARTNER;
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = PARTNER;
        // The same uid 10123 goes into the app info, the uid-to-package map and the binder's
        // calling uid. That way a lookup from the calling uid leads to this package and its
        // signature.
        partner.applicationInfo.uid = 10123;
        partner.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        shadowOf(app.getPackageManager()).installPackage(partner);
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, PARTNER);
        ShadowBinder.setCallingUid(10123);

        Intent intent = new Intent("com.xiaomi.mipicks.action.OPEN_STORE_SERVICE").setPackage("com.xiaomi.discover");
        IBinder binder = Robolectric.setupService(OpenProcessService.class).onBind(intent);
        ProcessService service = ProcessService.ServiceStub.asInterface(binder);
        List<EventMsg> replies = new ArrayList<>();
        service.registerCallback(PARTNER, new ProcessCallback.CallbackStub() {
            @Override
            public String handleEvent(EventMsg msg) {
                replies.add(msg);
                return "";
            }
        });
        // The JSON body repeats the category and event that are also passed as EventMsg fields
        // below, and adds the appInfo.
        String json = "{\"appInfo\":{\"packageName\":\"com.example.game\",\"versionCode\":1},"
                + "\"category\":\"updateapp\",\"event\":\"EVENT_UPDATE_APP_DEFAULT\"}";
        // The sender is the partner's package, the same name its callback was registered under,
        // which is how postEvent's reply finds that callback.
        EventMsg request = new EventMsg(PARTNER, "com.xiaomi.discover", "updateapp", 0,
                "EVENT_UPDATE_APP_DEFAULT", json, null, 0, true);

        // dispatchEvent returns the check's code at once. postEvent returns nothing, and the same
        // code comes back as exactly one reply through the callback, carrying the request's event
        // name.
        assertEquals(1000, service.dispatchEvent(request).getCode());
        service.postEvent(request);
        assertEquals(1, replies.size());
        assertEquals(1000, replies.get(0).getCode());
        assertEquals("EVENT_UPDATE_APP_DEFAULT", replies.get(0).getEvent());
    }

    @Test
    public void trustedCallerBeforePrivacyAgreementGetsCode1001() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The store's own uid passes the caller check; the user has not agreed to the privacy terms.
        ShadowBinder.setCallingUid(android.os.Process.myUid());
        // No process name is set and no callback is registered here. Only dispatchEvent's direct
        // result is checked.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), "com.xiaomi.discover");

        IBinder binder = Robolectric.setupService(OpenProcessService.class)
                .onBind(new Intent("com.xiaomi.mipicks.action.OPEN_STORE_SERVICE").setPackage("com.xiaomi.discover"));
        String json = "{\"appInfo\":{\"packageName\":\"com.example.game\",\"versionCode\":1},"
                + "\"category\":\"updateapp\",\"event\":\"EVENT_UPDATE_APP_DEFAULT\"}";
        EventMsg request = new EventMsg(PARTNER, "com.xiaomi.discover", "updateapp", 0,
                "EVENT_UPDATE_APP_DEFAULT", json, null, 0, true);

        assertEquals(1001, ProcessService.ServiceStub.asInterface(binder).dispatchEvent(request).getCode());
    }

    /** A reply whose callback throws must not leave the callback list's broadcast open. */
    @Test
    public void throwingPartnerCallbackDoesNotBlockLaterReplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MsgCenterConfig.setProcessName("com.xiaomi.discover");
        MsgCenterFacade.init(app);
        // The partner name used for the callback is mapped to the calling uid 10124.
        shadowOf(app.getPackageManager()).setPackagesForUid(10124, "com.example.partner");
        ShadowBinder.setCallingUid(10124);
        IBinder binder = Robolectric.setupService(OpenProcessService.class)
                .onBind(new Intent("com.xiaomi.mipicks.action.OPEN_STORE_SERVICE").setPackage("com.xiaomi.discover"));
        ProcessService service = ProcessService.ServiceStub.asInterface(binder);
        List<EventMsg> replies = new ArrayList<>();
        service.registerCallback("com.example.partner", new ProcessCallback.CallbackStub() {
            @Override
            public String handleEvent(EventMsg msg) {
                replies.add(msg);
                // replies.size() already counts the current call, so calls 1 and 2 throw and call
                // 3 returns normally.
                if (replies.size() < 3) {
                    throw new IllegalStateException("partner not ready");
                }
                return "";
            }
        });
        // "" as sender: the reply goes to all clients; then two replies to the partner alone.
        service.postEvent(new EventMsg("", "com.xiaomi.discover", "updateapp", 0,
                "EVENT_UPDATE_APP_DEFAULT", "{}", null, 0, true));
        EventMsg request = new EventMsg("com.example.partner", "com.xiaomi.discover", "updateapp", 0,
                "EVENT_UPDATE_APP_DEFAULT", "{}", null, 0, true);
        // The same EventMsg object is posted twice, and each post must deliver one reply.
        service.postEvent(request);
        service.postEvent(request);
        // One reply per postEvent, three in all: the broadcast still reached the callback after it
        // had thrown twice.
        assertEquals(3, replies.size());
    }
}

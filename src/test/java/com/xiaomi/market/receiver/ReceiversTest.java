package com.xiaomi.market.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.xiaomi.market.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** E18: the manifest's receivers act on their broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void regionChangeUpdatesTheRegion() {
        // The system sends it, holding the permission the app's runtime receiver asks of senders.
        shadowOf(app).grantPermissions("miui.permission.USE_INTERNAL_GENERAL_API");
        // The system changes its region property, then tells the apps.
        ShadowSystemProperties.override("ro.miui.region", "IN");
        app.sendBroadcast(new Intent("miui.intent.action.MIUI_REGION_CHANGED").putExtra("region", "IN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("IN", DeviceInfo.getRegion());
    }

    @Test
    public void installedNotificationClickOpensTheApp() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        shadowOf(app.getPackageManager()).installPackage(notes);
        ComponentName main = new ComponentName(notes.packageName, "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        app.sendBroadcast(PendingNotificationReceiver.Companion.createIntent(notes.packageName, "1001", null));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(25);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(main, started.getComponent());
    }
}

/*
 * Robolectric tests of AdvertisingIdProxy against a fake id service bound to the ads identifier
 * START intent. setUp enables personalized ads and agrees to privacy. It also clears the private
 * static cachedAdId, and answers transaction 1 with a fixed id and any other transaction with the
 * limited flag as 1 or 0. The tests check that a fetch unbinds the service once it answers. They
 * also check that reading a stored id starts a refresh, which removes the stored id when tracking
 * is limited.
 */
package advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Parcel;
import android.provider.MiuiSettings;

import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.PrivacyUtils;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Google advertising id, with personalized ads allowed and the id service installed: it
 * answers the id, and whether the user limited ad tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdProxyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The fake service reads this on whichever thread calls it, while the test thread writes it.
     */
    private volatile boolean limited;

    @Before
    public void setUp() throws Exception {
        MiuiSettings.Ad.personalizedAdEnabled = true;
        PrivacyUtils.agreePrivacy();
        Field cached = AdvertisingIdProxy.class.getDeclaredField("cachedAdId");
        cached.setAccessible(true);
        // A static field, hence the null target. Without this, an id cached by an earlier test
        // would answer without any binding.
        cached.set(null, null);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START")
                .setPackage("com.google.android.gms");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.google.android.gms";
        info.serviceInfo.name = "com.google.android.gms.ads.identifier.service.AdvertisingIdService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Throws when the caller did not write this interface token, so a call on
                        // another interface fails.
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        reply.writeNoException();
                        if (code == 1) {
                            reply.writeString("ad-id-from-service");
                        } else {
                            reply.writeInt(limited ? 1 : 0);
                        }
                        return true;
                    }
                });
    }

    @After
    public void tearDown() {
        // A static flag, so it is reset after each test.
        MiuiSettings.Ad.personalizedAdEnabled = false;
    }

    @Test
    public void theIdServiceIsUnboundOnceItHasAnswered() throws Exception {
        // fetched off the main thread, where the service connects
        FutureTask<String> fetch = new FutureTask<>(AdvertisingIdProxy::getAdId);
        new Thread(fetch).start();
        // The fetch waits on its own thread while await runs the main looper, where the connection
        // arrives.
        assertTrue(await(fetch::isDone));
        assertEquals("ad-id-from-service", fetch.get(1, TimeUnit.SECONDS));
        // One connection unbound and none left bound: the proxy released the service after its
        // reply.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void aRefreshThatFindsTrackingLimitedRemovesTheStoredId() throws Exception {
        PrefUtils.putString("ad_id", "stored-ad-id");
        limited = true;
        // The stored id answers at once, before the refresh has run.
        assertEquals("stored-ad-id", AdvertisingIdProxy.getCachedAdId());
        // the refresh it started finds tracking limited
        await(() -> PrefUtils.getString2("ad_id", "").isEmpty());
        // await's result is not checked, so a timeout shows up here as the id still being present.
        assertEquals("", PrefUtils.getString2("ad_id", ""));
    }

    /** Runs the main looper, where the service connects, until the condition holds (10 s at most). */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            // A short pause lets other threads post work to the looper between idles.
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}

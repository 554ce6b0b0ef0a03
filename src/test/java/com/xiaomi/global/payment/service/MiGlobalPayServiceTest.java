/*
 * Binds MiGlobalPayService as a Robolectric service, with the test's own uid mapped to
 * com.example.game, and sends raw binder transactions whose parcels start with the IBillingManager
 * interface token. Replies arrive through a local callback stub, which appends each success
 * response, or "failure " plus the code, to answers. Tests that need the network point the host
 * setting at a BillingStandInServer or start a local market server. They then idle the main looper
 * until an answer or upload appears and check both the answer and the requested paths.
 */
package com.xiaomi.global.payment.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;

import app.billing.callbacks.BillingServiceImpl;
import app.net.PostRequest;
import app.util.KeyValueStore;
import com.xiaomi.billingclient.BillingResultCallback;
import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.testsupport.LocalMarket;
import com.xiaomi.market.util.DeviceInfo;
import config.Constants2;
import iap.db.IapDao;
import java.util.concurrent.TimeUnit;
import marketserver.MarketServer;
import standin.billing.BillingStandInServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Another app binds the billing service and asks for its purchases. */
@RunWith(RobolectricTestRunner.class)
public class MiGlobalPayServiceTest {
    static final String DESCRIPTOR = "com.xiaomi.billingclient.IBillingManager";

    final List<String> answers = new ArrayList<>();

    IBinder bind() {
        Application app = RuntimeEnvironment.getApplication();
        // Binder calls made from the test carry the test's own uid, so the service sees the caller
        // as com.example.game.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.example.game");
        BillingServiceImpl binder = (BillingServiceImpl) Robolectric.buildService(MiGlobalPayService.class).create().get().onBind(new Intent());
        try {
            // Waits up to 5 s for the binder's start-up task; a failure or timeout fails the test
            // as an AssertionError.
            binder.initTask.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return binder;
    }

    BillingResultCallback.Stub callback() {
        return new BillingResultCallback.Stub() {
            {
                // Registers the stub as the local owner of the callback interface, so a lookup on
                // the binder read from the parcel returns this object directly.
                attachInterface(this, "com.xiaomi.billingclient.IBillingResultCallback");
            }

            @Override
            public void onSuccess(String response) {
                // Successes and failures land in the same list, so the tests compare answers as
                // plain strings.
                answers.add(response);
            }

            @Override
            public void onFailure(int code, String message) {
                answers.add("failure " + code);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
    }

    @Test
    public void newGuestHasNoPurchases() throws Exception {
        IBinder binder = bind();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString("inapp");
        data.writeStrongBinder(callback());
        assertTrue(binder.transact(4, data, reply, 0));
        // Rethrows any exception the service wrote into the reply.
        reply.readException();
        // Runs the work the service posted to the main looper before answers is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1, answers.size());
        // A new guest gets a JSON answer whose purchases array is empty.
        assertEquals(0, new JSONObject(answers.get(0)).getJSONArray("purchases").length());
    }

    /** Launching a purchase records the calling app, reaches the stand-in, and its refusal comes back. */
    @Test
    public void launchBillingFlowIsRefusedByStandIn() throws Exception {
        BillingStandInServer server = new BillingStandInServer();
        // Sends the service's requests to this test's BillingStandInServer instead of the built-in
        // host.
        KeyValueStore.put(RuntimeEnvironment.getApplication(), Constants2.HOST_SETTING, server.baseUrl());
        IBinder binder = bind();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString("coins_100");
        data.writeString("account-1");
        data.writeString("profile-1");
        data.writeStrongBinder(callback());
        assertTrue(binder.transact(3, data, Parcel.obtain(), 0));
        // Polls for up to 5 s in 50 ms steps, idling the main looper each round so posted
        // callbacks run.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        server.stop();

        assertEquals(List.of("/sdk/v4/vip/launchBillingFlow"), server.paths());
        assertEquals(List.of("failure 403"), answers);
        // The launch call stored an entry for the calling package in the IAP database.
        assertEquals("com.example.game", IapDao.Holder.INSTANCE.queryEntry("com.example.game").packageName);
    }

    /** A pass-through call posts its parameters to the path the caller names. */
    @Test
    public void passThroughPostsToTheNamedPath() throws Exception {
        BillingStandInServer server = new BillingStandInServer();
        KeyValueStore.put(RuntimeEnvironment.getApplication(), Constants2.HOST_SETTING, server.baseUrl());
        IBinder binder = bind();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString("sdk/v1/queryOrders");
        data.writeString("{\"page\":1}");
        data.writeStrongBinder(callback());
        assertTrue(binder.transact(12, data, Parcel.obtain(), 0));
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        server.stop();

        assertEquals(List.of("/sdk/v1/queryOrders"), server.paths());
        assertEquals(List.of("failure 403"), answers);
    }

    /** A cashier event the calling app sends reaches the store's tracking; the billing requests carry the device's gaid. */
    @Test
    public void cashierEventIsTrackedAndRequestsCarryTheGaid() throws Exception {
        MarketServer market = LocalMarket.start();
        // The installation id Firebase hands out on a device (none here): the guest's gaid.
        DeviceInfo.saveClientInstanceId("fid-1");
        try {
            IBinder binder = bind();
            ShadowLooper.idleMainLooper();
            // Counted after binding, so uploads made during start-up are not taken for the
            // event's.
            int before = market.getUploadCount("statistics/pubsub");
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString("cashier_launch");
            data.writeString("{\"sku\":\"coins_100\"}");
            assertTrue(binder.transact(9, data, Parcel.obtain(), 0));

            assertTrue(UpdateTestEnv.await(() -> market.getUploadCount("statistics/pubsub") > before));
            // The base parameters built for the calling package carry the saved instance id as
            // gaid.
            assertEquals("fid-1", PostRequest.buildBaseParams("com.example.game").getString("gaid"));
        } finally {
            market.stop();
        }
    }
}

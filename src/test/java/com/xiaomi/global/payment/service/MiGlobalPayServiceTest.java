package com.xiaomi.global.payment.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;

import com.xiaomi.billingclient.BillingResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** P1: another app binds the billing service and asks for its purchases. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiGlobalPayServiceTest {
    static final String DESCRIPTOR = "com.xiaomi.billingclient.IBillingManager";

    @Test
    public void newGuestHasNoPurchases() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.example.game");
        IBinder binder = Robolectric.buildService(MiGlobalPayService.class).create().get().onBind(new Intent());

        List<String> answers = new ArrayList<>();
        BillingResultCallback.Stub callback = new BillingResultCallback.Stub() {
            {
                attachInterface(this, "com.xiaomi.billingclient.IBillingResultCallback");
            }

            @Override
            public void onSuccess(String response) {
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
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString("inapp");
        data.writeStrongBinder(callback);
        assertTrue(binder.transact(4, data, reply, 0));
        reply.readException();
        ShadowLooper.idleMainLooper();

        assertEquals(1, answers.size());
        assertEquals(0, new JSONObject(answers.get(0)).getJSONArray("purchases").length());
    }
}

/*
 * Stores one ReferInfo row, binds GetAppsReferrerInfoService and queries it through raw binder
 * transactions: once for the stored package, once for a package with no row. ask writes a Bundle
 * holding package_name behind the interface token and sends the first call transaction. It then
 * reads back the Bundle the stub replies with.
 */
package com.miui.referrer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.xiaomi.market.db.room.ReferInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The install referrer binder answers through its stub with the stored referrer. */
@RunWith(RobolectricTestRunner.class)
public class GetAppsReferrerInfoServiceTest {
    private Bundle ask(IBinder binder, String packageName) throws Exception {
        Bundle input = new Bundle();
        input.putString("package_name", packageName);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.miui.referrer.IGetAppsReferrerService");
        // The 1 written before the Bundle marks it as non-null, the way AIDL stubs expect a
        // parcelable argument.
        data.writeInt(1);
        input.writeToParcel(data, 0);
        data.setDataPosition(0);
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        // The reply's non-null marker is skipped without being checked, then the Bundle is read.
        reply.readInt();
        return Bundle.CREATOR.createFromParcel(reply);
    }

    @Test
    public void answersStoredReferrerOrTheDefault() throws Exception {
        ReferInfo info = new ReferInfo("com.example.game");
        info.setInstallReferrer("utm_source=test");
        info.setInstallVersion("1.0");
        ReferInfo.Companion.insert(info);

        IBinder binder = Robolectric.buildService(GetAppsReferrerInfoService.class).create().get()
                .onBind(new Intent());
        Bundle stored = ask(binder, "com.example.game");
        assertEquals("utm_source=test", stored.getString("install_referrer"));
        assertEquals("1.0", stored.getString("install_version"));
        // For a package with no stored row, the answer is a fixed referrer string rather than null
        // or an empty Bundle.
        assertEquals("utm_source=xiaomi-getapps&utm_medium=null",
                ask(binder, "com.example.other").getString("install_referrer"));
    }
}

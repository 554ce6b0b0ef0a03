/*
 * Subclasses DefaultMarketService with empty bodies for its abstract calls and drives it as a
 * binder. call writes the interface token, the string arguments and a trailing int 0 into a
 * parcel. It then runs transact with the given code and returns the reply positioned after the
 * exception header. Each test reads the first int of a reply.
 */
package com.market.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.ResultReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK service binder answers calls made through its stub's transactions. */
@RunWith(RobolectricTestRunner.class)
public class DefaultMarketServiceTest {
    private final DefaultMarketService service = new DefaultMarketService() {
        public int countInstalledPackages(String[] packageNames) { return 0; }
        public void checkPackages(String[] packageNames, ResultReceiver resultReceiver) { }
        public void setPreference(String key, String value) { }
        public boolean isAvailable() { return false; }
        public String getVersionName() { return null; }
        public void startDownload(String packageName, String callback, StatusCallback statusCallback) { }
        public void requestProgress(String packageName, int versionCode, int callerVersionCode, StatusCallback callback) { }
        public void queryListByTime(long time, String purePackageName, List packageNames, ListCallback callback) { }
        public void fetchUpdateList(long time, String purePackageName, List packageNames, ResultReceiver resultReceiver) { }
    };

    private Parcel call(int code, String... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.market.sdk.IMarketService");
        for (String arg : args) {
            data.writeString(arg);
        }
        data.writeInt(0);
        // Both parcels are rewound before being read: the stub must read the token from the start,
        // and the reply must be read from its start too.
        data.setDataPosition(0);
        assertTrue(service.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        // readException consumes the header that the stub writes first, and throws if the call
        // failed on the service side. The returned parcel therefore starts at the result.
        reply.readException();
        return reply;
    }

    @Test
    public void answersWhiteListAndVerifyThroughTheBinder() throws Exception {
        // Transaction code 8, with one string argument; the first int of the reply is expected to
        // be 1.
        assertEquals(1, call(8, "com.example.caller").readInt());
        // No verification result: the reply carries the null marker.
        assertEquals(0, call(2, "com.example.caller", "cookie").readInt());
    }
}

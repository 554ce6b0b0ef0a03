package com.xiaomi.market.provider;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.AttributionSource;
import android.content.IContentProvider;
import android.os.Bundle;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app asks the external provider whether the mini card is enabled. */
@RunWith(RobolectricTestRunner.class)
public class MarketExternalProviderTest {
    private static final String AUTHORITY = "com.xiaomi.discover.external";

    @Test
    public void miniCardEnableAnswersTheNamedCallerOnly() throws Exception {
        // The binder hands the provider the calling app's identity, as Android does.
        IContentProvider binder = Robolectric.setupContentProvider(MarketExternalProvider.class, AUTHORITY)
                .getIContentProvider();
        String self = RuntimeEnvironment.getApplication().getPackageName();
        AttributionSource caller = new AttributionSource(Process.myUid(), self, null);

        Bundle extras = new Bundle();
        extras.putString("callerPackage", self);
        Bundle answer = binder.call(caller, AUTHORITY, "miniCardEnable", null, extras);
        assertTrue(answer.getBoolean("minicard_enable"));

        // A caller that names another package than its own is refused.
        extras.putString("callerPackage", "com.example.other");
        assertNull(binder.call(caller, AUTHORITY, "miniCardEnable", null, extras));
    }
}

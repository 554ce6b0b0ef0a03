package com.xiaomi.market.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.AppGlobals;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** E11: the debug commands "enable" and "server" point the app at another market host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugServiceTest {
    @Test
    public void enableThenServerSwitchesTheHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        // One service takes both commands, in order, on its worker thread.
        ServiceController<DebugService> service = Robolectric.buildService(DebugService.class,
                new Intent(app, DebugService.class).putExtra("cmd", "enable")).create().startCommand(0, 1);
        service.withIntent(new Intent(app, DebugService.class).putExtra("cmd", "server")
                .putExtra("server", "sgppreview").putExtra("host", "127.0.0.1:8123")).startCommand(0, 2);
        for (int i = 0; i < 100 && !"http://127.0.0.1:8123/apm/intl/".equals(Constants.baseUrl); i++) {
            Thread.sleep(50);
        }
        assertTrue(AppFlags.isStaging);
        assertEquals("http://127.0.0.1:8123/apm/intl/", Constants.baseUrl);
    }
}

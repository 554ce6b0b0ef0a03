/*
 * Checks that LocalMarket.start, which sends the "enable" and then the "server" debug commands,
 * leaves the app in staging mode with its URLs pointed at the local server's port. The server is
 * stopped at once because the assertions read only the app's stored flags and URLs, not the
 * server.
 */
package com.xiaomi.market.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.Constants;

import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The debug commands "enable" and "server" point the app at another market host. */
@RunWith(RobolectricTestRunner.class)
public class DebugServiceTest {
    @Test
    public void enableThenServerSwitchesTheHost() throws Exception {
        // LocalMarket.start waits up to 200 rounds of 25 ms, about 5 s, for Constants.baseUrl to
        // change, so the asserts below run after the switch or after that wait runs out.
        MarketServer server = LocalMarket.start();
        server.stop();
        assertTrue(AppFlags.isStaging);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/apm/intl/", Constants.baseUrl);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/apm/intl/desktopfolder/category",
                Constants.desktopCategoryUrl);
    }
}

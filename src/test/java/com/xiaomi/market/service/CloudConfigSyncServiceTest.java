/*
 * Starts CloudConfigSyncService with forceCheck set against the local server. It then waits until
 * the dynamic host stored for the app's region in the MARKET_DYNAMIC_HOST preference file equals
 * the server's host and port. Last, it expects the client config at version 1. tearDown resets the
 * server and the stored state after each test.
 */
package com.xiaomi.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.PrefUtils;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sync service stores the server's cloud config and its dynamic host; client config comes from the asset. */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigSyncServiceTest {
    @After
    public void tearDown() {
        UpdateTestEnv.reset();
    }

    @Test
    public void syncStoresTheRegionsDynamicHost() throws Exception {
        Application app = UpdateTestEnv.app();
        MarketServer server = UpdateTestEnv.startServer();
        // The expected value is host and port with no scheme, which is the form the sync must
        // store.
        String host = "127.0.0.1:" + server.getPort();

        Intent intent = new Intent(app, CloudConfigSyncService.class).putExtra("forceCheck", true);
        // startCommand(0, 1) delivers the intent with no flags and start id 1. The sync then
        // completes in the background, hence the await below.
        Robolectric.buildService(CloudConfigSyncService.class, intent).create().startCommand(0, 1);
        assertTrue(UpdateTestEnv.await(() -> host.equals(PrefUtils.getString2(DeviceInfo.getAppRegion(), "",
                PrefUtils.PrefFile.MARKET_DYNAMIC_HOST))));
        assertEquals(1, ClientConfig.get().versionCode);
    }
}

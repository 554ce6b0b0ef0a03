/*
 * Starts WebResourceService with command 1 against the local market server and checks the
 * client_config file it leaves once the service has stopped itself. The first test expects the
 * server's newer config to be saved as JSON. The second gives the server a newer config whose
 * checksum the test treats as wrong and expects no file at all. Both tests share runCommand, which
 * starts the service and waits for it to finish before the file is read.
 */
package com.xiaomi.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.market.data.UpdateTestEnv;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import marketserver.MarketServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Command 1 fetches the server's client config and saves it only when its md5 matches. */
@RunWith(RobolectricTestRunner.class)
public class WebResourceServiceTest {
    /**
     * UpdateTestEnv.reset() runs after each test, so the server and app state that UpdateTestEnv
     * set up are not carried into the next test.
     */
    @After
    public void tearDown() {
        UpdateTestEnv.reset();
    }

    /** Starts the service with command 1, as Android does, and waits until it has stopped itself. */
    private static File runCommand(Application app) throws Exception {
        // The command number travels as an int extra under EXTRA_COMMAND, which is how the service
        // learns which job to run.
        Intent intent = new Intent(app, WebResourceService.class).putExtra(WebResourceService.EXTRA_COMMAND, 1);
        // startCommand(0, 1) passes no flags and start id 1, as the system would for a first
        // start.
        WebResourceService service = Robolectric.buildService(WebResourceService.class, intent)
                .create().startCommand(0, 1).get();
        // The file is only checked once the service has called stopSelf; reading it earlier would
        // let the wrong-md5 test pass just because the work had not run yet.
        assertTrue(UpdateTestEnv.await(() -> shadowOf(service).isStoppedBySelf()));
        // Returns the path whether or not the service wrote it, so callers can test either its
        // contents or its absence.
        return new File(app.getFilesDir(), "client_config");
    }

    @Test
    public void savesTheServersNewClientConfig() throws Exception {
        Application app = UpdateTestEnv.app();
        UpdateTestEnv.startServer(); // holds version 2 ({"autoUpdateBatchSize":3}); the asset's is 1

        // Reads the whole file as UTF-8 and parses it; a missing file fails here with an exception
        // rather than an assertion.
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(runCommand(app).toPath()), StandardCharsets.UTF_8));
        assertEquals(2, saved.getInt("versionCode"));
        assertEquals(3, saved.getInt("autoUpdateBatchSize"));
    }

    @Test
    public void wrongMd5WritesNothing() throws Exception {
        Application app = UpdateTestEnv.app();
        MarketServer server = UpdateTestEnv.startServer();
        // The body, the checksum and version 3 are given in that order; version 3 is newer than
        // both the asset's and the server's, so a missing file can only come from the checksum
        // check.
        server.setClientConfig("{\"autoUpdateBatchSize\":4}", "00000000000000000000000000000000", 3);

        // exists() is false because the service stopped without writing anything.
        assertFalse(runCommand(app).exists());
    }
}

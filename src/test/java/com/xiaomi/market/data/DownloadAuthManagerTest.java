package com.xiaomi.market.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The download grant rules the silent mini-card download rests on: code 2 is held to the caller's quota, code 3 is not. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAuthManagerTest {
    @Test
    public void quotaGrantRunsOutWithinItsWindowUnlessTheServerAsksForAutoDownload() {
        DownloadAuthManager auth = DownloadAuthManager.getInstance();
        // Ten grants fit in the five-second window; the eleventh is refused.
        for (int i = 0; i < 10; i++) {
            assertTrue(auth.checkDownloadAuth("com.example.caller", 2, null));
        }
        assertFalse(auth.checkDownloadAuth("com.example.caller", 2, null));
        // Another caller has its own quota; an unlimited grant and an auto-download action still pass.
        assertTrue(auth.checkDownloadAuth("com.example.other", 2, null));
        assertTrue(auth.checkDownloadAuth("com.example.caller", 3, null));
        DownloadAuthManager.AuthResult autoDownload = new DownloadAuthManager.AuthResult();
        autoDownload.actionType = "autoDownload";
        assertTrue(auth.checkDownloadAuth("com.example.caller", 2, autoDownload));
        DownloadAuthManager.AuthResult normal = new DownloadAuthManager.AuthResult();
        normal.actionType = "normal";
        assertFalse(auth.checkDownloadAuth("com.example.caller", 0, normal));
    }
}

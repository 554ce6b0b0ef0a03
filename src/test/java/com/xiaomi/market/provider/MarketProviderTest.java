/*
 * Checks the dbcache content provider from outside the app, through a ContentResolver. After a
 * fake install and an update refresh against the local market server, a query on the app table
 * must find the package's row. The call methods must then write and read back the auto-update mode
 * and the metered-update answer. UpdateTestEnv holds the server, the installed packages and the
 * app state across these steps, and tearDown resets it so the next test starts empty.
 */
package com.xiaomi.market.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.data.UpdateTestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Other apps read the stored app rows and get and set the auto-update mode through the provider. */
@RunWith(RobolectricTestRunner.class)
public class MarketProviderTest {
    /**
     * Base URI for both kinds of access: query appends the table name "app" to it, while call()
     * uses it as is and names the method separately.
     */
    private static final Uri AUTHORITY = Uri.parse("content://com.xiaomi.discover.dbcache");

    @After
    public void tearDown() {
        UpdateTestEnv.reset();
    }

    @Test
    public void queryAndSettingsCalls() throws Exception {
        Application app = UpdateTestEnv.app();
        UpdateTestEnv.startServer();
        UpdateTestEnv.install("com.example.notes", 10);
        // The refresh does not finish on the test thread, which is why the query below is polled
        // through await instead of being run once.
        LocalAppManager.getInstance().refreshUpdates();

        ContentResolver resolver = app.getContentResolver();
        assertTrue(UpdateTestEnv.await(() -> {
            try (Cursor cursor = resolver.query(Uri.withAppendedPath(AUTHORITY, "app"),
                    null, "package_name=?", new String[] {"com.example.notes"}, null)) {
                // A null cursor counts as not ready rather than as a failure, so await keeps
                // retrying until exactly one row for the package exists.
                return cursor != null && cursor.getCount() == 1;
            }
        }));

        resolver.call(AUTHORITY, "setAutoUpdate", "2", null);
        assertEquals(2, resolver.call(AUTHORITY, "getAutoUpdate", null, null).getInt("autoUpdate"));
        resolver.call(AUTHORITY, "setMeteredUpdateAnswered", "true", null);
        // The flag is written as the string "true" but read back as an int, so 1 is how the
        // provider reports a set answer.
        assertEquals(1, resolver.call(AUTHORITY, "isMeteredUpdateAnswered", null, null).getInt("isMeteredUpdateAnswered"));
    }
}

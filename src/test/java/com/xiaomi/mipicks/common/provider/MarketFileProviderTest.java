/*
 * Writes one file under the cache dir and one under the files dir, then opens them through
 * MarketFileProvider with the app's own uid and package as caller. The cached icon reads back its
 * contents, while the files-dir file and a URI that climbs out of the icons folder with dot-dot
 * segments both give null.
 */
package com.xiaomi.mipicks.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.AttributionSource;
import android.content.ContentProvider;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The file provider serves a cached icon read-only to the app that calls it, and nothing else. */
@RunWith(RobolectricTestRunner.class)
public class MarketFileProviderTest {
    @Test
    public void servesCachedIconsOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Maps the test's uid to the app's package, so a lookup from the calling uid finds a
        // package name.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        File icon = new File(app.getCacheDir(), "icons/app.png");
        icon.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(icon)) {
            out.write("icon".getBytes(StandardCharsets.UTF_8));
        }
        File secret = new File(app.getFilesDir(), "secret.txt");
        secret.getParentFile().mkdirs();
        new FileOutputStream(secret).close();

        MarketFileProvider provider = Robolectric.setupContentProvider(MarketFileProvider.class);
        // The calling attribution source is set by reflection, so openFile sees a caller with this
        // uid and package.
        ReflectionHelpers.callInstanceMethod(ContentProvider.class, provider, "setCallingAttributionSource",
                ReflectionHelpers.ClassParameter.from(AttributionSource.class,
                        new AttributionSource.Builder(Process.myUid()).setPackageName(app.getPackageName()).build()));

        try (ParcelFileDescriptor pfd = provider.openFile(MarketFileProvider.getUriForFile(icon), "r");
             FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
            assertEquals("icon", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertNull(provider.openFile(MarketFileProvider.getUriForFile(secret), "r"));
        // The path starts in cache/icons, and its two dot-dot steps lead to the files dir's
        // secret.txt. It must be refused just like the direct files-dir URI above.
        assertNull(provider.openFile(Uri.parse("content://x" + icon.getParent() + "/../../files/secret.txt"), "r"));
    }
}

package app.install.session;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's session shadow stands for the system installer. This adds what the system does
 * and that shadow leaves out: it takes the staging progress, and on commit installs the package
 * and reports success with the status extras the system puts on the result; an update signed with
 * another key than the installed app's is refused, as the system refuses it.
 */
@Implements(PackageInstaller.Session.class)
public class ShadowStagingSession extends ShadowPackageInstaller.ShadowSession {
    public static final List<Float> progress = new CopyOnWriteArrayList<>();
    public static final List<String> installed = new CopyOnWriteArrayList<>();

    @Implementation
    protected void setStagingProgress(float value) {
        progress.add(value);
    }

    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    @Override
    @Implementation
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
        super.openWrite(name, offsetBytes, lengthBytes);
        return written;
    }

    @Implementation
    protected String[] getNames() {
        return new String[0];
    }

    @Override
    @Implementation
    protected void commit(IntentSender statusReceiver) {
        Application app = RuntimeEnvironment.getApplication();
        int sessionId = ReflectionHelpers.getField(this, "sessionId");
        ShadowPackageInstaller installer = ReflectionHelpers.getField(this, "shadowPackageInstaller");
        Map<Integer, PackageInstaller.SessionInfo> sessions = ReflectionHelpers.getField(installer, "sessionInfos");
        String packageName = sessions.get(sessionId).getAppPackageName();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCodeOf(written.toByteArray());
        // the stand-in server names "<package>:key" as each app's release key
        info.signatures = new Signature[] {new Signature((packageName + ":key").getBytes())};
        PackageInfo old = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(packageName);
        boolean otherKey = old != null && old.signatures != null && !info.signatures[0].equals(old.signatures[0]);
        if (!otherKey) {
            shadowOf(app.getPackageManager()).installPackage(info);
            installed.add(packageName);
        }
        try {
            statusReceiver.sendIntent(app, 0, new Intent()
                    .putExtra(PackageInstaller.EXTRA_STATUS, otherKey ? PackageInstaller.STATUS_FAILURE_INCOMPATIBLE
                            : PackageInstaller.STATUS_SUCCESS)
                    .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, packageName), null, null);
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The version the stand-in APK (a zip with a text manifest) names. */
    private static int versionCodeOf(byte[] apk) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(apk))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Matcher m = Pattern.compile("versionCode=\"(\\d+)\"").matcher(new String(zip.readAllBytes()));
                if ("AndroidManifest.xml".equals(entry.getName()) && m.find()) {
                    return Integer.parseInt(m.group(1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }
}

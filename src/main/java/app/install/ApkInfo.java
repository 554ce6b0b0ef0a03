/*
 * Represents an APK given by URI during installation. parseApk turns the URI into a readable file
 * and reads its package name and signature string. The getters, matchesSignature and isTrusted use
 * those results, so they see null until parseApk succeeds. Afterwards, cleanUpTempFile removes a
 * copied temp file and deleteApkUriFile removes the original when it lies in the cache directory.
 */
package app.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.StorageUtils;
import com.xiaomi.market.util.SystemUpdateLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class ApkInfo {

    private final Context context;

    /**
     * Stored as given and returned by getEntries, and not read elsewhere here.
     */
    private ArrayList entries;

    /**
     * Set by parseApk. It is either the file behind a file URI or a temp copy whose name ends in
     * .tmp.
     */
    private File apkFile;

    private String packageName;

    private String signature;

    private Uri apkUri;

    public ApkInfo(Context context, Uri uri, ArrayList entries) {
        this.context = context;
        this.apkUri = uri;
        this.entries = entries;
    }

    // File URIs are used directly; content URIs are copied into a temp file in the cache dir.
    private File copyToTempFile(Uri uri) {
        // A file URI with a null path falls through, and since its scheme is not content the
        // method returns null.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        File targetFile = null;
        if ("content".equals(uri.getScheme())) {
            try {
                // A null suffix makes createTempFile use ".tmp", which cleanUpTempFile relies on
                // to recognise copies.
                targetFile = File.createTempFile(UUID.randomUUID().toString(), null, this.context.getCacheDir());
                InputStream inputStream = this.context.getContentResolver().openInputStream(uri);
                // The empty temp file created above is returned as is, and it stays in the cache
                // directory.
                if (inputStream == null) {
                    return targetFile;
                }
                byte[] buffer = new byte[65536];
                try (BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                     BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile))) {
                    while (true) {
                        int read = bufferedInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        bufferedOutputStream.write(buffer, 0, read);
                        bufferedOutputStream.flush();
                    }
                }
            } catch (IOException e) {
                // The partial copy is deleted but its reference is still returned, so parseApk's
                // canRead check on the missing file rejects it.
                SystemUpdateLog.warningWithThrowable("MarketInstallerService", "Fail to copy " + uri + " to temp file.", e);
                if (targetFile != null && targetFile.exists()) {
                    targetFile.delete();
                }
            }
        }
        return targetFile;
    }

    public void cleanUpTempFile() {
        File file = this.apkFile;
        // The .tmp check limits deletion to copies; a file URI whose own file name ends in .tmp
        // would match as well.
        if (file != null && file.isFile() && file.getName().endsWith(".tmp")) {
            boolean deleted = file.delete();
            SystemUpdateLog.info("MarketInstallerService", "Clean apk file " + file.getName() + " " + deleted);
        }
    }

    public void deleteApkUriFile() {
        String apkPath = this.apkUri.getPath();
        // Only paths inside the cache directory are deleted, so an APK elsewhere on storage is
        // left in place.
        if (StorageUtils.isInCacheDir(apkPath)) {
            StorageUtils.deleteFileOrDir(apkPath);
        }
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getSignature() {
        return this.signature;
    }

    public Uri getApkUri() {
        // Built from the file chosen by parseApk, which may be a temp copy rather than the
        // original URI. The original URI is returned while no file has been chosen.
        return this.apkFile != null ? Uri.fromFile(this.apkFile) : this.apkUri;
    }

    public ArrayList getEntries() {
        return this.entries;
    }

    /**
     * Returns false before a successful parseApk, even when sig is null.
     */
    public boolean matchesSignature(String sig) {
        String signature = this.signature;
        return signature != null && signature.equals(sig);
    }

    public boolean isTrusted() {
        return LocalAppManager.getInstance().isSystemApp(this.packageName);
    }

    /**
     * Returns false when no readable file results or the archive yields no package info, leaving
     * packageName and signature unchanged. The flags value 64 equals
     * PackageManager.GET_SIGNATURES, which the signature read below needs.
     */
    public boolean parseApk() {
        this.apkFile = copyToTempFile(this.apkUri);
        File file = this.apkFile;
        if (file == null || !file.canRead()) {
            return false;
        }
        PackageInfo pkgInfo = PkgUtils.getArchiveInfoWithFlags(this.apkFile.getAbsolutePath(), 64);
        if (pkgInfo == null) {
            return false;
        }
        this.packageName = pkgInfo.packageName;
        this.signature = PkgUtils.getSignatureString(pkgInfo);
        return true;
    }

    @Override
    public String toString() {
        // Uses getApkUri, so it shows the temp copy's URI once parseApk has chosen a file.
        return "ApkInfo{mApkUri=" + getApkUri() + ", mApkPackageName='" + getPackageName() + "', mApkSignature='" + getSignature() + "'}";
    }
}

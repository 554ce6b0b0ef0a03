/*
 * Streams downloaded APK splits into an Android PackageInstaller session, commits it, and reports
 * the outcome to an install observer registered per package. installSession records the caller's
 * observer and whitelists the package, reuses or creates a session, and writes each split from
 * raw, deflate-compressed or zstd files, resuming from a per-split byte offset. It hashes
 * decompressed data against an optional MD5 checksum, then commits with a broadcast callback.
 * notifyInstallResult is the single exit for results: it tracks the code, removes the observer and
 * calls it only while the package is whitelisted. retryInstallCheck polls after commit in case the
 * result broadcast never arrives.
 */
package app.install.session;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.github.luben.zstd.ZstdInputStream;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.xiaomi.market.data.KeepAliveService;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.downloadinstall.MarketPackageManager;
import com.xiaomi.market.installsupport.MarketInstallerService;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.track.InstallTrackInfo;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.track.UpdateTrackReasons;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.IOUtils;
import com.xiaomi.market.util.ReflectUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.DigestUtils;
import app.AppGlobals;
import app.download.DownloadLog;
import app.install.PackageWhitelist;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;

public abstract class SessionInstaller {
    /**
     * Observers keyed by package name, written by installSession and removed by
     * notifyInstallResult; synchronized because the delayed retry checks may run on another
     * thread.
     */
    public static final Map<String, IPackageInstallObserver> observers = Collections.synchronizedMap(new HashMap<>());

    /**
     * Polls up to count times, delay apart, for the package to appear installed. With count 3 and
     * a 5000 ms delay, checks run at about 5, 10 and 15 seconds, stopping at the first success.
     */
    private static void retryInstallCheck(String packageName, long delay, int count) {
        // A count of zero or less ends the chain, so the recursion below always terminates.
        if (count <= 0) {
            return;
        }

        ThreadUtils2.postDelayed(() -> {
            final DownloadInstallInfo info = DownloadInstallInfo.getInfo(packageName);
            // updateLocalApp returning true is treated as proof of install, and the result is
            // reported here because the commit broadcast may not have arrived.
            if (LocalAppManager.getInstance().updateLocalApp(packageName)) {
                // 1: install succeeded
                notifyInstallResult(packageName, 1, null);
                if (info != null && info.refInfo.isFromMiniCard()
                        && info.getSplitStatus() == -4) {
                    AppInfo appInfo = AppInfo.getByPackageName(packageName);
                    appInfo.updateStatus(false);

                    Map<String, Serializable> trackParams = new HashMap<>(info.refInfo.getTrackParams());
                    // The retry number counts from zero when started with 3: the first check has
                    // count 3 and sends 0, the last sends 2.
                    trackParams.put("dev_retry_num", 3 - count);
                    TrackUtils.trackDevError("slowly_install", "broadcast not received", trackParams);
                }

                LogUtils.debug("SessionInstaller", "app check installed");
                return;
            }

            // Not installed yet: schedule the next check with one fewer attempt left.
            retryInstallCheck(packageName, delay, count - 1);
        }, delay);
    }

    /**
     * Builds the callback the installer session fires on commit; it targets this app's own package
     * so only its receiver gets the INSTALL_FINISHED broadcast.
     */
    private static IntentSender createInstallFinishSender(Context context, String packageName, boolean selfUpdate) {
        Intent intent = new Intent("com.xiaomi.market.action.INSTALL_FINISHED");
        intent.setPackage(AppGlobals.getPackageName());
        int requestCode = 0;
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra("packageName", packageName);
            if (selfUpdate) {
                intent.putExtra("selfUpdate", selfUpdate);
            }

            try {
                // The package name's hash is the request code, so each package gets its own
                // PendingIntent instead of replacing another's; an empty name uses 0.
                requestCode = packageName.hashCode();
            } catch (NumberFormatException e) {
            }
        }
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent with the same code,
        // FLAG_MUTABLE lets the installer add its status extras, and FLAG_ONE_SHOT allows a single
        // delivery.
        return PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                .getIntentSender();
    }

    /**
     * Install package directly with session installer.
     *
     * @param installer installer
     * @return true if start success
     */
    public static boolean installSession(InstallParams params, PackageInstaller installer) {
        final SessionInstallParams sessionParams = (SessionInstallParams) params;
        final String packageName = sessionParams.getSourcePath();

        // Keeps the process alive for up to 30 seconds while writing; released in the finally
        // block whatever the outcome.
        KeepAliveService.acquireKeepAlive(packageName, 30000L);

        // Register the observer and whitelist the package before any step that can report a
        // result, because notifyInstallResult only calls observers whose package is whitelisted.
        observers.put(packageName, sessionParams.getObserver());
        PackageWhitelist.getInstance().addPackage(packageName);

        boolean committed = false;
        boolean storageFull = false;
        List<SessionInstallParams.SessionFile> splits = sessionParams.getFiles();
        SessionInstallParams.ProgressInfo progressInfo = new SessionInstallParams.ProgressInfo();
        // An existing instant-app install of this package is deleted first, and the code waits at
        // most 2 seconds for the delete callback before continuing anyway.
        if (PkgUtils.isInstantApp(packageName)) {
            final CountDownLatch latch = new CountDownLatch(1);
            // 1: keep the app's data
            final int deleteFlags = !params.isInstantApp() ? 1 : 0;
            MarketPackageManager.getInstance().deletePackage(packageName, new IPackageDeleteObserver.Stub() {
                @Override
                public void packageDeleted(String deletedPackage, int returnCode) {
                    LogUtils.debug("SessionInstaller", "delete instant app " + deletedPackage + " returnCode:" + returnCode);
                    latch.countDown();
                }
            }, deleteFlags);
            Utils.awaitUninterruptibly(latch, 2, TimeUnit.SECONDS);
        }

        PackageInstaller.Session session = null;
        InputStream zipInputStream = null;
        OutputStream sessionStream = null;
        Inflater inflater = null;
        try {
            Application context = AppGlobals.getApplication();
            final PackageInstaller.SessionParams installerSessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                installerSessionParams.setInstallReason(PackageManager.INSTALL_REASON_USER);
            }
            // Android 14: requestUpdateOwnership = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                installerSessionParams.setRequestUpdateOwnership(true);
            }
            if (params.isInstantApp()) {
                // setInstallAsInstantApp is not public, invoke it through reflection
                String signature = ReflectUtils.getSignature(Void.TYPE, new Class[]{boolean.class});
                boolean installAsInstantApp = ReflectUtils.tryInvokeMethod(
                        PackageInstaller.SessionParams.class,
                        installerSessionParams,
                        "setInstallAsInstantApp",
                        signature,
                        new Object[]{Boolean.TRUE});
                if (!installAsInstantApp) {
                    TrackUtils.trackDevError("reflect_error", "setInstallAsInstantApp", null);
                }
                LogUtils.debug("SessionInstaller", "invoke setInstallAsInstantApp " + installAsInstantApp);
            }
            installerSessionParams.setAppPackageName(packageName);
            // A positive stored session id means an earlier attempt already created the session,
            // so it is reopened to resume writing.
            int sessionId = sessionParams.getSessionId();
            if (sessionId > 0) {
                progressInfo.index = sessionId;
                DownloadLog.logInfoFormat("SessionInstaller", "use exist sessionId=%d for %s", sessionId, packageName);
            } else {
                sessionId = installer.createSession(installerSessionParams);
                progressInfo.index = sessionId;
                // A newly created id is saved through updateProgress right away, so a later call
                // can find it in getSessionId and reuse the partly written session.
                sessionParams.updateProgress(progressInfo);

                DownloadLog.logInfoFormat("SessionInstaller", "create sessionId=%d for %s", sessionId, packageName);
            }

            session = installer.openSession(sessionId);

            final long totalBytes = sessionParams.getTotalSize();
            List<String> names = null;
            String[] queryNames = null;
            // Names already staged in the session are read so splits written by an earlier attempt
            // can be skipped; a failure here leaves names null and every uncommitted split is
            // written.
            try {
                queryNames = session.getNames();
            } catch (Exception e) {
                DownloadLog.logInfo("SessionInstaller", "get writed session names error=" + e.toString());
            }
            if (queryNames != null) {
                names = Arrays.asList(queryNames);
            }
            long writtenBytes = 0;
            for (SessionInstallParams.SessionFile item : splits) {
                File file = new File(item.path);
                long splitBytes = file.length();
                // A split is skipped when marked committed, or when the session already holds its
                // name and its index is below the mode value. Its full file length is added to
                // writtenBytes so overall progress stays accurate.
                if (item.committed
                        || (names != null && names.contains(item.name)
                        && item.index < sessionParams.getMode())) {
                    if (item.committed) {
                        writtenBytes += splitBytes;
                    } else {
                        DownloadLog.logWarnFormat("SessionInstaller", "session split name=%s exist", item.name);
                        writtenBytes += splitBytes;
                    }

                    continue;
                }

                progressInfo.status = item.index;
                sessionParams.updateProgress(progressInfo);

                final boolean isZip = file.getAbsolutePath().endsWith(".zip");
                final boolean isZstd = file.getAbsolutePath().endsWith("zstd");

                // item.size is the resume offset. For example, size 40 on a 100-byte file opens
                // the session entry at 40 for 100 bytes; a size at or beyond the file length skips
                // the split entirely.
                long offsetBytes = item.size;
                if (offsetBytes >= splitBytes) {
                    continue;
                }

                writtenBytes += offsetBytes;
                zipInputStream = new FileInputStream(file);
                if (isZstd) {
                    zipInputStream = new ZstdInputStream(zipInputStream);
                }
                sessionStream = session.openWrite(item.name, offsetBytes, splitBytes);

                MessageDigest digest = null;
                BufferedOutputStream bufferedStream = null;
                OutputStream destStream;
                long skipBytes;
                final AtomicBoolean isSkipping = new AtomicBoolean();
                // Compressed inputs go through a pass-through stream: each decompressed chunk
                // updates the MD5 digest, if a checksum is set, and reaches the session only when
                // skipping has ended.
                if (isZip) {
                    if (!TextUtils.isEmpty(item.checksum)) {
                        digest = MessageDigest.getInstance("MD5");
                    }
                    isSkipping.set(offsetBytes > 0);
                    bufferedStream = new BufferedOutputStream(sessionStream, 64 * 1024);
                    final MessageDigest hashCapture = digest;
                    final OutputStream outCapture = bufferedStream;
                    // Raw .zip file bytes are fed to the InflaterOutputStream, and its inflated
                    // output lands in this anonymous stream.
                    destStream = new InflaterOutputStream(new OutputStream() {
                        @Override
                        public void write(int b) {
                        }

                        @Override
                        public void write(byte[] b, int off, int len) throws IOException {
                            if (hashCapture != null) {
                                hashCapture.update(b, off, len);
                            }
                            if (!isSkipping.get()) {
                                outCapture.write(b, off, len);
                            }
                        }
                    }, inflater = new Inflater(), 16 * 1024);
                    skipBytes = offsetBytes;
                } else if (isZstd) {
                    if (!TextUtils.isEmpty(item.checksum)) {
                        digest = MessageDigest.getInstance("MD5");
                    }
                    isSkipping.set(offsetBytes > 0);
                    bufferedStream = new BufferedOutputStream(sessionStream, 64 * 1024);
                    final MessageDigest hashCapture = digest;
                    final OutputStream outCapture = bufferedStream;
                    destStream = new OutputStream() {
                        @Override
                        public void write(int b) {
                        }

                        @Override
                        public void write(byte[] b, int off, int len) throws IOException {
                            if (hashCapture != null) {
                                hashCapture.update(b, off, len);
                            }
                            if (!isSkipping.get()) {
                                outCapture.write(b, off, len);
                            }
                        }
                    };
                    skipBytes = offsetBytes;
                } else {
                    // For uncompressed files the input position matches the session offset, so the
                    // already written bytes are skipped on read and written directly.
                    zipInputStream.skip(offsetBytes);
                    destStream = sessionStream;
                    skipBytes = 0;
                }

                DownloadLog.logInfoFormat("SessionInstaller",
                        "install sessionId=%d with [offsetBytes=%d,splitBytes=%d,apkPath=%s]",
                        sessionId, offsetBytes, splitBytes, file.getPath());
                byte[] buffer = new byte[65536];
                int len;
                while ((len = zipInputStream.read(buffer)) != -1) {
                    destStream.write(buffer, 0, len);

                    // While skipping, each chunk read only reduces skipBytes; once it reaches zero
                    // or below, later chunks are written and counted toward progress.
                    if (isSkipping.get()) {
                        skipBytes -= len;
                        if (skipBytes <= 0) {
                            isSkipping.set(false);
                        }
                        continue;
                    }

                    offsetBytes += len;
                    progressInfo.bytes = offsetBytes;
                    writtenBytes += len;
                    // Overall fraction of all splits. For example, 25 of 100 MB gives 0.25. The
                    // negated comparison also turns NaN, from a zero total, and Infinity into 1.
                    float progress = (float) writtenBytes / totalBytes;
                    if (!(progress < 1f)) {
                        progress = 1f;
                    }
                    session.setStagingProgress(progress);
                    // When applyProgress returns true, buffered bytes are flushed and the session
                    // fsynced, so staged data is on disk at the points where progress is applied.
                    if (sessionParams.applyProgress(progressInfo, false)) {
                        if (bufferedStream != null) {
                            bufferedStream.flush();
                        }
                        session.fsync(sessionStream);
                    }
                }
                // Flushing destStream first pushes any pending inflated output into the buffer,
                // which is then flushed and fsynced.
                destStream.flush();
                if (bufferedStream != null) {
                    bufferedStream.flush();
                }
                session.fsync(sessionStream);
                // The split is marked fully written, measured by its file length, before moving to
                // the next one.
                progressInfo.bytes = splitBytes;
                sessionParams.updateProgress(progressInfo);

                zipInputStream.close();
                sessionStream.close();
                // The inflater is ended and cleared per split, so the finally block only ends one
                // left over from a split that threw mid-write.
                if (inflater != null) {
                    inflater.end();
                    inflater = null;
                }

                if (digest != null) {
                    final String realHash = DigestUtils.bytesToHex(digest.digest());
                    // A mismatch between the computed MD5 of the decompressed data and the
                    // expected checksum abandons the whole session. Returning here still runs the
                    // finally block but skips the failure reporting below, so the result is
                    // reported once, as 45.
                    if (!TextUtils.equals(realHash, item.checksum)) {
                        InstallTrackInfo.addErrorInfo(
                                packageName,
                                "file_hash", realHash);
                        InstallTrackInfo.setErrorMessage(packageName,
                                "apk hash verify fail when install");
                        notifyInstallResult(packageName, 45, null);

                        session.abandon();
                        return false;
                    }
                }
            }

            // A caller-supplied IntentSender takes priority; otherwise the install-finished
            // broadcast built above is used.
            IntentSender callback = sessionParams.getIntentSender() == null
                    ? createInstallFinishSender(context, packageName, sessionParams.isSelfUpdate())
                    : sessionParams.getIntentSender();
            session.commit(callback);

            // The fallback polling delay comes from remote config with a 5000 ms default; zero or
            // a negative value disables polling.
            long installRetryMinDelay = FirebaseConfig.getPrimitiveValue(
                    "installRetryMinDelay",
                    5000L
            );
            if (installRetryMinDelay > 0) {
                retryInstallCheck(packageName, installRetryMinDelay, 3);
            }

            progressInfo.finished = true;
            sessionParams.updateProgress(progressInfo);

            committed = true;
            DownloadLog.logInfoFormat("SessionInstaller", "session committed with totalBytes=%d", totalBytes);
        } catch (Exception e) {
            InstallTrackInfo.addErrorInfo(
                    packageName, "error_reason", e.getMessage());

            DownloadLog.logErrorFormat("SessionInstaller", "session committed error with exception=%s", e.toString());
            // Any exception lands here. A message containing "Failed to allocate" is reported as
            // code 11, and every other failure as 17, after cleanup.
            if (e.getMessage() != null && e.getMessage().contains("Failed to allocate")) {
                storageFull = true;
            }
        } finally {
            // Runs on success, failure and the hash-mismatch return alike, closing whatever is
            // still open and releasing the keep-alive.
            IOUtils.closeQuietly(session);
            IOUtils.closeQuietly(zipInputStream);
            IOUtils.closeQuietly(sessionStream);
            if (inflater != null) {
                inflater.end();
            }
            KeepAliveService.releaseKeepAlive(packageName);
        }
        if (!committed) {
            if (storageFull) {
                InstallTrackInfo.setErrorMessage(packageName,
                        "no space when commit install");
                notifyInstallResult(packageName, 11, null);
            } else {
                InstallTrackInfo.setErrorMessage(packageName,
                        "install commit io fail");
                notifyInstallResult(packageName, 17, null);
            }
        }
        return committed;
    }

    /**
     * Result codes may arrive several times per package, from the commit broadcast, the retry
     * check or failure paths. Removing the observer means only the first one reaches it, while
     * every call is still tracked.
     */
    public static void notifyInstallResult(String packageName, int result, Bundle extras) {
        trackInstallResult(packageName, result);
        IPackageInstallObserver observer = observers.remove(packageName);
        if (observer != null) {
            boolean contain = PackageWhitelist.getInstance().containsPackage(packageName);
            DownloadLog.logWarn("SessionInstaller", packageName + " has notified: " + contain);
            // A package not whitelisted gets no callback, but its observer has already been
            // removed from the map.
            if (!contain) {
                return;
            }

            try {
                observer.packageInstalled(packageName, result);
            } catch (RemoteException e1) {
                LogUtils.errorWithThrowable("SessionInstaller", e1.getMessage(), e1);
            }
            try {
                // If the extended callback throws and the observer is an InstallResultObserver,
                // onInstallResult is tried as a fallback with the same arguments.
                observer.packageInstalledResult(packageName, result, extras);
            } catch (Throwable throwable) {
                if (observer instanceof MarketInstallerService.InstallResultObserver) {
                    try {
                        ((MarketInstallerService.InstallResultObserver) observer)
                                .onInstallResult(packageName, result, extras);
                    } catch (Throwable t) {
                        LogUtils.errorWithThrowable("SessionInstaller", t.getMessage(), throwable);
                    }
                }
                LogUtils.errorWithThrowable("SessionInstaller", throwable.getMessage(), throwable);
            }
            // Un-whitelisting after the callbacks keeps any later notification for this package
            // from reaching an observer registered by a new install before it re-whitelists.
            PackageWhitelist.getInstance().removePackage(packageName);
        }
    }

    private static void trackInstallResult(String packageName, int returnCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("package_name", packageName);
        params.put("fail_reason", returnCode);
        // The version code is read when the result is tracked, so on success it reflects the newly
        // installed package.
        params.put("new_version", PkgUtils.getVersionCode(packageName));

        // return codes 0 and 1 count as success
        if (returnCode == 0 || returnCode == 1) {
            UpdateTrackReasons.Companion.trackUpdate("installSuccess", params);
        } else {
            UpdateTrackReasons.Companion.trackUpdate("installFail", params);
        }
    }
}

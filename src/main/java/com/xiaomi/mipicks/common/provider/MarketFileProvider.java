/*
 * Read-only content provider that serves files from the "icons" folders of the app's internal and
 * external cache directories to calling packages that FileAccessChecker approves. openFile is the
 * only operation that does real work. It checks the caller, may record a tracking event, rejects
 * empty paths and paths containing "../", and requires the file's resolved path to begin with an
 * allowed prefix and the file to exist before opening it read-only. getUriForFile builds the
 * matching content Uri. The allowed-prefix list is static, filled lazily once by initAllowedDirs
 * and guarded by locking the list itself; the other provider methods only record trace events and
 * return empty results.
 */
package com.xiaomi.mipicks.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.miui.miapm.block.core.LifeCycleRecorder;
import com.miui.miapm.record.EventRecorder;
import com.xiaomi.mipicks.common.track.TrackKeys;
import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.platform.track.TraceManager;
import com.xiaomi.mipicks.platform.util.CollectionUtils;
import com.xiaomi.mipicks.platform.util.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import access.FileAccessChecker;
import config.ConfigStore;
import event.EventBuilder;
import app.log.Logger;

public class MarketFileProvider extends ContentProvider {

    /**
     * Path prefixes produced by StorageUtils.getCanonicalPathOrAbsolute that openFile may serve
     * from; the list stays empty until initAllowedDirs fills it.
     */
    private static final List allowedDirs = CollectionUtils.newArrayList(new String[0]);

    /**
     * Calls initAllowedDirs first, so the list is filled before the first comparison. It then
     * matches the file's resolved path against each prefix under the list lock. For example, with
     * the prefix .../cache/icons, the file .../cache/icons/a.png passes and .../files/a.png fails.
     */
    private static boolean isAllowedFile(File file) {
        initAllowedDirs();
        synchronized (allowedDirs) {
            for (Object o : allowedDirs) {
                String allowedDir = (String) o;
                if (StorageUtils.getCanonicalPathOrAbsolute(file).startsWith(allowedDir)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty caller name is rejected here, because getCallingPackage can return null; any
     * other name is judged by FileAccessChecker.checkPackage with true as the second argument.
     */
    private boolean checkCallingPackage(String callingPkg) {
        if (TextUtils.isEmpty(callingPkg)) {
            return false;
        }
        return FileAccessChecker.checkPackage(callingPkg, true);
    }

    /**
     * The content Uri that openFile serves the file under: its absolute path, under this app's
     * file provider authority.
     */
    public static Uri getUriForFile(File file) {
        return new Uri.Builder().scheme("content")
                .authority(BaseApp.getAppPackageName() + ".fileprovider")
                .path(file.getAbsolutePath())
                .build();
    }

    /**
     * Double-checked fill: the unlocked isEmpty test skips locking once the list is filled, and
     * the second test inside the lock stops two threads from both adding the two prefixes.
     * BaseApp.application must already be set.
     */
    public static void initAllowedDirs() {
        if (allowedDirs.isEmpty()) {
            synchronized (allowedDirs) {
                if (allowedDirs.isEmpty()) {
                    File file = BaseApp.application.getCacheDir();
                    allowedDirs.add(StorageUtils.getCanonicalPathOrAbsolute(new File(file, "icons")));
                    allowedDirs.add(StorageUtils.getCanonicalPathOrAbsolute(new File(BaseApp.application.getExternalCacheDir(), "icons")));
                }
            }
        }
    }

    /**
     * Writes are not supported: delete only records trace events and reports zero rows affected.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        EventRecorder.recordComponentEvent(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "delete");
        LifeCycleRecorder.onTraceBegin(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "delete");
        LifeCycleRecorder.onTraceEnd(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "delete");
        return 0;
    }

    /**
     * No MIME type is reported for any Uri.
     */
    @Override
    public String getType(Uri uri) {
        EventRecorder.recordComponentEvent(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "getType");
        LifeCycleRecorder.onTraceBegin(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "getType");
        LifeCycleRecorder.onTraceEnd(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "getType");
        return null;
    }

    /**
     * Inserts are refused: nothing is stored and null is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        EventRecorder.recordComponentEvent(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "insert");
        LifeCycleRecorder.onTraceBegin(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "insert");
        LifeCycleRecorder.onTraceEnd(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "insert");
        return null;
    }

    /**
     * Returns false and builds no state here; the allowed-prefix list is built lazily on the first
     * openFile call instead.
     */
    @Override
    public boolean onCreate() {
        EventRecorder.recordComponentEvent(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "onCreate");
        LifeCycleRecorder.onTraceBegin(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "onCreate");
        LifeCycleRecorder.onTraceEnd(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "onCreate");
        return false;
    }

    /**
     * 给app更新能力使用的只读接口
     * somePackageName 为空
     * uri传值错误（包含路径敏感内容或不是文件）
     * 传入非标准路径（有其他应用专属目录）
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The caller check runs first, so a rejected caller gets null and no tracking event is
        // recorded for it.
        final String callingPkg = getCallingPackage();
        if (!checkCallingPackage(callingPkg)) {
            return null;
        }
        // Tracking stays on unless the config key enableCheckUpdateTrack is set to false; it
        // records the method name and the caller package under TrackKeys.callingTrackEvent.
        if (ConfigStore.get("enableCheckUpdateTrack", true)) {
            EventBuilder eventBuilder = EventBuilder.create();
            eventBuilder.add("dev_method", "openFile");
            eventBuilder.add("dev_caller_pkg", callingPkg);
            TraceManager.track(TrackKeys.callingTrackEvent, eventBuilder);
        }


        // The Uri path is the file's absolute path, as getUriForFile builds it, so it is used
        // directly as a File path.
        String relativePath = uri.getPath();
        if (TextUtils.isEmpty(relativePath)) {
            return null;
        }
        // 加了一层字符串检测
        if (relativePath.contains("../")) {
            return null;
        }
        File exposeFile = new File(relativePath);
        // Both the prefix match and the existence check must pass; failing either logs the
        // absolute path and returns null rather than throwing FileNotFoundException.
        if (!isAllowedFile(exposeFile) || !StorageUtils.isExistingFile(exposeFile)) {
            Logger.error("MarketFileProvider", "invalid file path to build uri: " + exposeFile.getAbsolutePath());
            return null;
        }
        // Always opened read-only; the mode argument is ignored.
        return ParcelFileDescriptor.open(exposeFile, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Queries are not supported and return no cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        EventRecorder.recordComponentEvent(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "query");
        LifeCycleRecorder.onTraceBegin(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "query");
        LifeCycleRecorder.onTraceEnd(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "query");
        return null;
    }

    /**
     * Updates are not supported and report zero rows changed.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        EventRecorder.recordComponentEvent(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "update");
        LifeCycleRecorder.onTraceBegin(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "update");
        LifeCycleRecorder.onTraceEnd(6, "com/xiaomi/mipicks/common/provider/MarketFileProvider", "update");
        return 0;
    }

}

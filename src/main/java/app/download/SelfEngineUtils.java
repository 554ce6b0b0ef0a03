/*
 * Tracks whether the SuperDownload engine can be used. The first call to any method initializes
 * the engine once. After that, task queries reach the engine only while it is enabled, and any
 * query exception disables it for the rest of the process.
 */
package app.download;

import android.content.Context;

import app.AppGlobals;

import com.xiaomi.downloader.SuperDownload;
import com.xiaomi.downloader.database.SuperTask;

import java.util.Collections;
import java.util.List;

public abstract class SelfEngineUtils {
    /**
     * Both flags are volatile so that the unlocked check in init sees writes made under the lock;
     * enabled becomes true only after a successful init.
     */
    private static volatile boolean initialized = false;
    private static volatile boolean enabled = false;

    /**
     * 初始化后返回自建引擎是否可用
     */
    public static boolean isEnabled() {
        init(AppGlobals.getApplication());
        return enabled;
    }

    /**
     * 通过taskId查询任务
     */
    public static SuperTask getTask(Context context, Long taskId) {
        init(context);
        if (enabled) {
            try {
                return SuperDownload.INSTANCE.getTask(taskId);
            } catch (Exception e) {
                enabled = false;
                DownloadLog.logInfoFormat("SelfEngineUtils", "getAllTask failed with exception=%s", e.toString());
            }
        }
        return null;
    }

    public static List getAllTasks(Context context) {
        init(context);
        if (enabled) {
            try {
                return SuperDownload.INSTANCE.getAllTasks();
            } catch (Exception e) {
                enabled = false;
                DownloadLog.logInfoFormat("SelfEngineUtils", "getAllTask failed with exception=%s", e.toString());
            }
        }
        return Collections.EMPTY_LIST;
    }

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        synchronized (SelfEngineUtils.class) { // 防止双重初始化
            if (initialized) {
                return;
            }
            try {
                SuperDownload.INSTANCE.init(context); // 自建引擎
                enabled = true;
            } catch (Exception | NoClassDefFoundError e) {
                DownloadLog.logInfoFormat("SelfEngineUtils", "init selfEngine failed with exception=%s", e.toString());
            }
            // This is set even after a failure, so init is never retried and a disabled engine
            // stays disabled.
            initialized = true;
        }

    }
}

/*
 * Downloads image files for ImageRequest into a download_icon folder under the app's files
 * directory, using one lazily created instance and a pool of worker threads. load reports a file
 * already on disk at once, on the caller's thread. Otherwise it files the callback under the
 * request and queues a task. The task downloads unless the file has appeared, then takes every
 * callback filed for the request and calls onDownloaded or onFailed on the worker thread,
 * depending only on whether the file exists. getFileBlocking wraps load so a caller can wait.
 */
package app.image;

import android.content.Context;

import app.AppGlobals;
import app.compat2.FutureTaskCompat;
import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.FileUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.ThreadPools;
import stats.StatParams;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageDownloader {
    private static volatile ImageDownloader instance;

    private ThreadPoolExecutor executor;
    /**
     * Maps each request to the callbacks waiting for it and is changed only under this map's lock.
     * Keys match by ImageRequest.equals, so request objects with the same url and cacheKey share
     * one entry.
     */
    private Map callbacksByRequest;
    private File cacheDir;
    /**
     * Requests whose task is running, so a second task for the same request does not download
     * again.
     */
    private CopyOnWriteArraySet inProgress;

    public static interface DownloadCallback {
        void onDownloaded(ImageRequest imageRequest, File file);

        void onFailed();
    }

    private ImageDownloader() {
        this.callbacksByRequest = CollectionUtils.newConcurrentHashMap();
        this.inProgress = CollectionUtils.newCopyOnWriteArraySet();

        Context application = AppGlobals.getApplication();
        this.executor = ThreadPools.createDefaultPriorityExecutor(6, 100, "ImageDownloader");
        this.cacheDir = new File(application.getFilesDir().getAbsolutePath() + "/download_icon");
        if (cacheDir.exists()) {
            return;
        }
        try {
            this.cacheDir.mkdirs();
        }
        catch (SecurityException ex) {
            LogUtils.errorMessage("ImageDownloader", "Error creating download folder" + ex.toString());
        }
    }

    private boolean isFileReady(File file) {
        return file != null && file.exists();
    }

    /**
     * Writes to a .tmp file and renames only after downloadToFile returns, so isFileReady, which
     * checks existence alone, never sees a half-written file. Length stays -1 if no temp file was
     * made. On an exception nothing is recorded and callers get onFailed, since the target is
     * absent.
     */
    private void downloadTo(ImageRequest imageRequest, File file) {
        try {
            String url = imageRequest.resolveUrl();
            File tmp = new File(file.getAbsolutePath() + ".tmp");
            long startTime = System.currentTimeMillis();
            Connection connection = ConnectionBuilder.createSilent(url).setFollowRedirects(false).build();
            connection.addParam(StatParams.FILE_REQUEST_KEY, StatParams.TRUE_VALUE);
            connection.addParams(imageRequest.getHeaders());
            connection.downloadToFile(tmp);
            long endTime = System.currentTimeMillis();
            long length = -1L;
            if (tmp.exists()) {
                length = tmp.length();
                tmp.renameTo(file);
            }
            imageRequest.setDownloadInfo(true, endTime - startTime, length);
        }
        catch (Exception e) {
            LogUtils.errorMessage("ImageDownloader", "Error downloading image " + file.getAbsolutePath() + ": " + e.toString());
        }
    }

    /**
     * Double-checked locking; the volatile field makes the built instance visible to threads that
     * skip the lock.
     */
    public static ImageDownloader getInstance() {
        if (instance == null) {
            synchronized (ImageDownloader.class) {
                if (instance == null) {
                    instance = new ImageDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * The lock pairs with the removal in the task, so a callback lands either in the set that task
     * delivers or in a fresh set served by a later task.
     */
    private void addCallback(ImageRequest imageRequest, DownloadCallback downloadCallback) {
        synchronized (this.callbacksByRequest) {
            CopyOnWriteArraySet callbacks = (CopyOnWriteArraySet) ImageDownloader.this.callbacksByRequest.get(imageRequest);
            if (callbacks == null) {
                callbacks = CollectionUtils.newCopyOnWriteArraySet();
                ImageDownloader.this.callbacksByRequest.put(imageRequest, callbacks);
            }
            callbacks.add(downloadCallback);
        }
    }

    private void submitDownload(ImageRequest imageRequest, File file) {
        // While a task for this request runs, the callback just filed is delivered by it, because
        // it takes the callbacks only after clearing this mark.
        if (this.inProgress.contains(imageRequest)) {
            return;
        }
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Marked when run, not when queued, as a full executor drops queued tasks; a task
                // finding the request running leaves the callbacks to that task.
                if (!ImageDownloader.this.inProgress.add(imageRequest)) {
                    return;
                }
                if (!ImageDownloader.this.isFileReady(file)) {
                    ImageDownloader.this.downloadTo(imageRequest, file);
                }
                // Clearing the mark before taking the callbacks means a caller whose callback
                // misses this delivery also finds no mark and queues its own task, which sees the
                // file and reports it without downloading.
                ImageDownloader.this.inProgress.remove(imageRequest);
                CopyOnWriteArraySet callbacks;
                synchronized (ImageDownloader.this.callbacksByRequest) {
                    callbacks = (CopyOnWriteArraySet) ImageDownloader.this.callbacksByRequest.remove(imageRequest);
                }
                if (callbacks != null) {
                    boolean fileExists = FileUtils.fileExists(file);
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        final DownloadCallback downloadCallback = (DownloadCallback) iterator.next();
                        if (fileExists) {
                            downloadCallback.onDownloaded(imageRequest, file);
                        } else {
                            downloadCallback.onFailed();
                        }
                    }
                }
            }
        });
    }

    void load(final ImageRequest imageRequest, DownloadCallback downloadCallback) {
        File fileInCache = imageRequest.getFileInCache();
        if (this.isFileReady(fileInCache)) {
            if (downloadCallback != null) {
                downloadCallback.onDownloaded(imageRequest, fileInCache);
            }
            return;
        }
        if (downloadCallback != null) {
            this.addCallback(imageRequest, downloadCallback);
        }
        this.submitDownload(imageRequest, fileInCache);
    }

    /**
     * Blocks the calling thread until the task reports; returns the file, or null when the
     * download failed.
     */
    File getFileBlocking(final ImageRequest imageRequest) {
        File fileInCache = imageRequest.getFileInCache();
        if (this.isFileReady(fileInCache)) {
            return fileInCache;
        }
        final FutureTaskCompat futureTaskCompat = new FutureTaskCompat();
        this.load(imageRequest, new DownloadCallback() {
            @Override
            public void onDownloaded(ImageRequest imageRequest, File file) {
                futureTaskCompat.set(file);
            }

            @Override
            public void onFailed() {
                futureTaskCompat.set(null);
            }
        });
        return (File) futureTaskCompat.get();
    }

    File getCacheDir() {
        return this.cacheDir;
    }
}

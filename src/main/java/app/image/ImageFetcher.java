/*
 * Loads images for ImageRequest objects into each request's in-memory bitmap cache, using files
 * under the app's cache and files directories. load is the entry point: it registers the listener,
 * skips requests already in the loading list, and then either processes a file already on disk or
 * downloads one through ImageDownloader first. Processing transcodes the downloaded source file
 * into the request's own file through the request's filter, decodes it, and stores the bitmap on
 * the request; the flow ends in finishRequest, which removes the request from loading and notifies
 * listeners. Work runs on a single-thread executor unless sync is set, in which case it runs on
 * the caller's thread.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.AppGlobals;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.ui.InstallChecker;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.DigestUtils;
import com.xiaomi.market.util.FileUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.ThreadPools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageFetcher {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ImageFetcher instance;

    /**
     * These directories are static but assigned in the private constructor, so they hold values
     * only after getInstance has run once.
     */
    private static File cacheDir;
    private static File modIconsDir;
    private static File tempDir;
    private static BitmapFactory.Options decodeOptions;

    private ThreadPoolExecutor processExecutor;
    /**
     * Requests with work in flight; load checks it so an equal request already being loaded does
     * not start a second fetch, and finishRequest and release remove entries. It is synchronized
     * because the executor thread and download callbacks touch it too.
     */
    private List loading = Collections.synchronizedList(new ArrayList());

    private ImageFetcher(Context context) {
        cacheDir = new File(context.getCacheDir(), "icons");
        if (!cacheDir.exists()) {
            try {
                // Only a SecurityException is logged; a false return from mkdirs passes silently.
                cacheDir.mkdirs();
            } catch (SecurityException e) {
                SystemUpdateLog.errorMessage("ImageFetcher", "Error creating cache folder" + e.toString());
            }
        }
        tempDir = new File(context.getFilesDir().getAbsolutePath() + "/temp");
        if (!tempDir.exists()) {
            try {
                tempDir.mkdirs();
            } catch (SecurityException e) {
                SystemUpdateLog.errorMessage("ImageFetcher", "Error creating temp folder" + e.toString());
            }
        }
        modIconsDir = new File(context.getFilesDir().getAbsolutePath() + "/miui_mod_icons");
        if (!modIconsDir.exists()) {
            try {
                // The mode is applied only when the directory is first created here.
                modIconsDir.mkdirs();
                // 493 == 0755
                FileUtils.chmod(modIconsDir.getAbsolutePath(), 493);
            } catch (SecurityException e) {
                SystemUpdateLog.errorMessage("ImageFetcher", "Error creating file folder" + e.toString());
            }
        }
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        // One worker thread, so asynchronous decoding runs one request at a time.
        this.processExecutor = ThreadPools.createAsyncExecutor(1, "ProcessImage");
    }

    /**
     * Copies only when the request's cache name matches a package that is downloading or
     * installed. Without force, the copy is skipped when the destination exists with the same MD5;
     * fetchImage passes force=true, so each network download overwrites the icon.
     */
    private void copyToIconDir(ImageRequest r, File item, boolean force) {
        if (item != null && item.exists() && !TextUtils.isEmpty(r.getCacheName()) && (InstallChecker.isDownloadInProgress(r.getCacheName()) || LocalAppManager.getInstance().isInstalled(r.getCacheName()))) {
            File dest = r.getPngFile(modIconsDir);
            if (dest != null && (force || !dest.exists() || !TextUtils.equals(DigestUtils.md5OfFile(item), DigestUtils.md5OfFile(dest)))) {
                FileUtils.copyFile(item.getAbsolutePath(), dest.getAbsolutePath());
                FileUtils.chmod(dest.getAbsolutePath(), 493);
            }
        }
    }

    /**
     * Returns the request's live cached bitmap if there is one, otherwise decodes the file. A null
     * decode deletes the request's files so the next load downloads again; an OutOfMemoryError
     * logs, requests a GC and returns null, which processFile counts as failure.
     */
    private Bitmap decodeImage(ImageRequest r, File cacheFile, Bitmap reusableBitmap) {
        Bitmap bitmap = r.getCached();
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inBitmap = reusableBitmap;
            bitmap = ImageUtils.decodeFile(cacheFile.getAbsolutePath(), options);
            if (bitmap != null) {
                // A bitmap is stored only when the request is not already marked loaded, so an
                // existing cached entry is not replaced.
                if (!r.isLoaded()) {
                    r.putInCache(bitmap);
                }
            } else {
                SystemUpdateLog.errorMessage("ImageFetcher", "cacheFile " + cacheFile.getAbsolutePath() + " decode failed, delete it");
                deleteCache(r, cacheDir);
                deleteCache(r, tempDir);
            }
        } catch (OutOfMemoryError e) {
            SystemUpdateLog.errorMessage("ImageFetcher", "decodeFile causes OutOfMemoryError - " + e.toString());
            System.gc();
            return null;
        }
        return bitmap;
    }

    /**
     * markLoading runs before the work is queued, so the in-progress flag is set while the request
     * waits on the executor.
     */
    private void scheduleProcess(final ImageRequest r, boolean sync) {
        markLoading(r);
        if (sync) {
            processFile(r);
            return;
        }
        try {
            this.processExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ImageFetcher.this.processFile(r);
                }
            });
        } catch (RejectedExecutionException e) {
            SystemUpdateLog.errorMessage("ImageFetcher", "mProcessExecutor.execute rejected - " + e.toString());
            // A rejected task still ends in finishRequest, so listeners hear an error and the
            // request leaves the loading list instead of blocking later loads.
            finishRequest(r, false);
        }
    }

    /**
     * When the request's own file is missing but the downloaded source exists, it is transcoded
     * first. Success needs both the file on disk and a non-null decode.
     */
    private void processFile(ImageRequest r) {
        File cacheFile = r.getFile();
        if (!FileUtils.fileExists(cacheFile)) {
            File sourceFile = r.getFileInCache();
            if (FileUtils.fileExists(sourceFile)) {
                transcodeImage(r, sourceFile, cacheFile);
            }
        }
        boolean success = false;
        if (FileUtils.fileExists(cacheFile) && decodeImage(r, cacheFile, null) != null) {
            success = true;
        }
        finishRequest(r, success);
    }

    /**
     * With sync, the call blocks on getFileBlocking and processes on this thread; otherwise the
     * download callback continues the flow on whichever thread ImageDownloader uses.
     */
    private void fetchImage(final ImageRequest r, boolean sync) {
        markLoading(r);
        if (sync) {
            if (FileUtils.fileExists(ImageDownloader.getInstance().getFileBlocking(r))) {
                scheduleProcess(r, sync);
            } else {
                finishRequest(r, false);
            }
            return;
        }
        ImageDownloader.getInstance().load(r, new ImageDownloader.DownloadCallback() {
            @Override
            public void onFailed() {
                ImageFetcher.this.finishRequest(r, false);
            }

            @Override
            public void onDownloaded(ImageRequest request, File cacheFile) {
                // Only files that came from the network are mirrored into the icon directory.
                if (request.isFromNetwork() && FileUtils.fileExists(cacheFile)) {
                    ImageFetcher.this.copyToIconDir(request, cacheFile, true);
                }
                ImageFetcher.this.scheduleProcess(request, false);
            }
        });
    }

    /**
     * Uses the application context, so the singleton does not hold on to an activity.
     */
    public static ImageFetcher getInstance() {
        if (instance == null) {
            synchronized (ImageFetcher.class) {
                if (instance == null) {
                    instance = new ImageFetcher(AppGlobals.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * Clears the flag markLoading set. Success is reported through notifyCancelled, failure
     * through notifyError; ImageLoader's listeners apply the cached bitmap in onCancelled.
     */
    private void finishRequest(ImageRequest r, boolean success) {
        this.loading.remove(r);
        r.setCancelled(false);
        if (success) {
            r.notifyCancelled();
        } else {
            r.notifyError();
        }
    }

    /**
     * The cancelled flag doubles as the in-progress marker; release reads it to decide whether the
     * request can leave the loading list.
     */
    private void markLoading(ImageRequest r) {
        r.setCancelled(true);
    }

    /**
     * Writes to a ".tmp" sibling and then renames it, so the output name only appears once the
     * content is complete. A filter that rejects the input deletes the input, forcing a fresh
     * download next time. processFile ignores the return value and tests the output file's
     * existence instead.
     */
    private File transcodeImage(ImageRequest r, File inputFile, File outputFile) {
        if (inputFile == null || !inputFile.exists()) {
            SystemUpdateLog.errorMessage("ImageFetcher", "inputFile not exist: " + r.getUrl());
            return null;
        } else if (outputFile == null) {
            SystemUpdateLog.errorMessage("ImageFetcher", "outputFile not available: " + r.getUrl());
            return null;
        } else if (inputFile.equals(outputFile)) {
            SystemUpdateLog.errorMessage("ImageFetcher", "inputFile duplicates outputFile: " + r.getUrl());
            return null;
        } else {
            File tmpCacheFile = new File(outputFile.getAbsolutePath() + ".tmp");
            ImageRequest.RequestFilter filter = r.getSourceFilter();
            if (filter == null) {
                FileUtils.copyFile(inputFile.getAbsolutePath(), tmpCacheFile.getAbsolutePath());
            } else if (!filter.accept(inputFile.getAbsolutePath(), tmpCacheFile.getAbsolutePath(), r)) {
                inputFile.delete();
                return null;
            }
            if (tmpCacheFile.exists()) {
                tmpCacheFile.renameTo(outputFile);
            }
            if (AppUtils.isStaging && outputFile.exists()) {
                SystemUpdateLog.verbose("ImageFetcher", "image cache created: " + r.getUrl());
            }
            return outputFile;
        }
    }

    /**
     * Removes both the processed file and the downloaded source file of the request.
     */
    private void deleteCache(ImageRequest r, File dir) {
        File cacheFile = r.getFile();
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }
        File sourceFile = r.getFileInCache();
        if (sourceFile != null && sourceFile.exists()) {
            sourceFile.delete();
        }
    }

    /**
     * A null request or one without a valid URL fails at once through callback.onError, which
     * receives the request as it is, possibly null.
     */
    public void load(ImageRequest r, ImageRequest.RequestListener callback, boolean sync) {
        if (r == null || !r.hasValidUrl()) {
            if (callback != null) {
                callback.onError(r);
            }
            return;
        }
        try {
            r.addListener(callback);
        } catch (Exception e) {
            SystemUpdateLog.errorMessage("ImageFetcher", "registerImageLoadCallback error");
        }
        // Each load adds a reference that release later gives back.
        r.retain();
        // For a request already in flight, only the listener and the reference are added; the
        // running work notifies it when it finishes.
        if (!this.loading.contains(r)) {
            this.loading.add(r);
            File dest = r.getFile();
            File source = r.getFileInCache();
            // Either file on disk is enough to skip the download.
            if (FileUtils.fileExists(dest) || FileUtils.fileExists(source)) {
                scheduleProcess(r, sync);
            } else {
                fetchImage(r, sync);
            }
        }
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * The request leaves the loading list only when its release reports true and its in-progress
     * flag is clear.
     */
    public void release(ImageRequest r) {
        if (this.loading.contains(r) && r.release() && !r.isCancelled()) {
            this.loading.remove(r);
        }
    }

    public File getCacheFile(ImageRequest r) {
        return r.getFile();
    }
}

/*
 * Mirrors rows of the system DownloadManager into DownloadManagerInfo objects kept in a static map
 * keyed by download id. queryAll walks a shared, reusable cursor and replaces the whole map, while
 * queryById opens its own one-off cursor. fromCursor is the common row reader. It reuses any
 * cached object for the same id, so a caller holding an instance sees it updated in place by later
 * queries.
 */
package app.bundle;

import android.app.DownloadManager;
import android.database.Cursor;

import app.compat2.DownloadManagerCompat;

import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.IOUtils;
import com.xiaomi.market.util.LogUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManagerInfo {
    /**
     * Raw map from boxed Long download id to DownloadManagerInfo; queryAll replaces it as a whole
     * and fromCursor reads it.
     */
    private static ConcurrentHashMap cache = CollectionUtils.newConcurrentHashMap();
    /**
     * Shared cursor reused across queryAll calls; it may be left open between calls.
     */
    private static Cursor cachedCursor;
    public long downloadId;
    public int status;
    public int reason;
    public long bytesSoFar;
    public long totalSize;
    public String localFilename;
    public String localUri;
    public String title;
    public String description;
    public String hint;

    /**
     * Opens a new cursor when none exists or the last one was closed, and otherwise requeries the
     * existing one. On any exception it logs and returns whatever cachedCursor holds, which can be
     * null or a cursor that failed to refresh.
     */
    private static Cursor queryCursor() {
        try {
            if (cachedCursor == null || cachedCursor.isClosed()) {
                DownloadManager.Query query = new DownloadManager.Query();
                DownloadManagerCompat.enableAccessFilename();
                cachedCursor = DownloadManagerCompat.queryDownloads(query);
            } else {
                cachedCursor.requery();
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("DownloadManagerInfo", e.getMessage(), e);
        }
        return cachedCursor;
    }

    private static DownloadManagerInfo fromCursor(Cursor cursor) {
        int idCol = cursor.getColumnIndexOrThrow("_id");
        int statusCol = cursor.getColumnIndexOrThrow("status");
        int reasonCol = cursor.getColumnIndexOrThrow("reason");
        int bytesSoFarCol = cursor.getColumnIndexOrThrow("bytes_so_far");
        int totalSizeCol = cursor.getColumnIndexOrThrow("total_size");
        int localFilenameCol = cursor.getColumnIndexOrThrow("local_filename");
        // local_uri is looked up without throwing; when the column is absent, localUri keeps its
        // previous value, or null for a new object.
        int uriCol = cursor.getColumnIndex("local_uri");
        int titleCol = cursor.getColumnIndexOrThrow("title");
        int descCol = cursor.getColumnIndexOrThrow("description");
        int hintCol = cursor.getColumnIndexOrThrow("hint");

        long downloadId = cursor.getLong(idCol);
        // Reusing the cached object keeps identity stable across refreshes; the autoboxed long key
        // matches the Long keys that queryAll puts.
        DownloadManagerInfo info = (DownloadManagerInfo) cache.get(downloadId);
        if (info == null) {
            info = new DownloadManagerInfo();
            info.downloadId = downloadId;
        }

        info.status = cursor.getInt(statusCol);
        info.reason = cursor.getInt(reasonCol);
        info.bytesSoFar = cursor.getLong(bytesSoFarCol);
        info.totalSize = cursor.getLong(totalSizeCol);
        info.localFilename = cursor.getString(localFilenameCol);
        info.title = cursor.getString(titleCol);
        info.description = cursor.getString(descCol);
        info.hint = cursor.getString(hintCol);
        if (uriCol != -1) {
            info.localUri = cursor.getString(uriCol);
        }
        return info;
    }

    public static Map queryAll() {
        Cursor cursor = queryCursor();
        try {
            if (cursor != null && !cursor.isClosed()) {
                // Rewinds the reused cursor, which the previous pass may have left past the last
                // row.
                cursor.moveToPosition(-1);
                ConcurrentHashMap map = CollectionUtils.newConcurrentHashMap();
                while (cursor.moveToNext()) {
                    DownloadManagerInfo info = fromCursor(cursor);
                    map.put(info.downloadId, info);
                }
                // The map is swapped only after every row has been read; if reading throws, the
                // previous cache stays and is returned.
                cache = map;
            }
        } catch (Exception e) {
            LogUtils.errorMessage("DownloadManagerInfo", "Query download from DownloadManager failed - " + e.toString());
        } finally {
            // The shared cursor stays open while any download is still running (status 2)
            boolean keepOpen = false;
            if (cursor == cachedCursor) {
                for (DownloadManagerInfo info : (Collection<DownloadManagerInfo>) cache.values()) {
                    if (info.status == 2) {
                        keepOpen = true;
                        break;
                    }
                }
            }
            if (!keepOpen) {
                // A closed shared cursor is reopened by the next queryCursor call, because that
                // call checks isClosed.
                IOUtils.closeQuietly(cursor);
            }
        }
        return cache;
    }

    /**
     * Filters by one id and reads only the first row. It returns null when nothing matches or the
     * query fails, and the finally block always closes its cursor.
     */
    public static DownloadManagerInfo queryById(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = null;
        try {
            DownloadManagerCompat.enableAccessFilename();
            cursor = DownloadManagerCompat.queryDownloads(query);
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } catch (Exception e) {
            LogUtils.errorMessage("DownloadManagerInfo", "Query download from DownloadManager failed - " + e.toString());
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return null;
    }
}

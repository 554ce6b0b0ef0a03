/*
 * Keeps one in-memory ExpansionSupportInfo per download URL MD5; it is the row model for the
 * expansion_support table and holds download id, status, byte counts and reason. getInstance locks
 * the cache so that lookup and insert happen as one step, and two callers with the same MD5 get
 * the same object. New instances carry only urlMd5, other fields stay zero or null until set, and
 * entries are never removed from the cache.
 */
package com.xiaomi.market.model;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;
import com.xiaomi.market.util.CollectionUtils;

import java.util.Map;

import orm.DbAssign;
import orm.DbColumn;
import orm.DbTable;

@DbTable("expansion_support")
public class ExpansionSupportInfo extends DatabaseModel {

    @DbColumn("package_name")
    public String packageName;

    // 下载id
    @DbColumn("download_id")
    public long downloadId;

    // 当前下载状态
    @DbColumn("download_status")
    public int downloadStatus;

    // 已下载大小
    @DbColumn("current_bytes")
    public long currBytes;

    // 文件总大小
    @DbColumn("total_size")
    public long totalBytes;

    /**
     * 下载 url 的 MD5 值
     */
    @DbAssign(AssignType.BY_MYSELF)
    @DbColumn("url_md5")
    public String urlMd5;

    @DbColumn("download_reason")
    public int downloadReason;

    private static Map<String, ExpansionSupportInfo> sCache = CollectionUtils.newConcurrentHashMap();

    public static ExpansionSupportInfo getInstance(String downloadUrlMd5) {
        synchronized (sCache) {
            ExpansionSupportInfo supportInfo = sCache.get(downloadUrlMd5);
            if (supportInfo == null) {
                supportInfo = new ExpansionSupportInfo();
                supportInfo.urlMd5 = downloadUrlMd5;
                sCache.put(downloadUrlMd5, supportInfo);
            }
            return supportInfo;
        }
    }
}

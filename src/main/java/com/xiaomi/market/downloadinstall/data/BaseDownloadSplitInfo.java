/*
 * Holds the persisted state of one split file of an app download. It records where to fetch the
 * file (full, diff or compressed URL, or CDN scheme, host and path), how to check it (hash and
 * size), and its progress, retry counters and error state. Most columns carry DbExtraColumn
 * alongside DbColumn. Fields that change during a transfer (currentDownloadId, downloadPath,
 * pauseState, errorCode and splitState) are volatile, so other threads read their latest values.
 * Non-zero defaults are currentDownloadId as -100, downloadSpeed as -1 and origError as -1.
 */
package com.xiaomi.market.downloadinstall.data;

import com.xiaomi.market.model.AutoIncrementDatabaseModel;

import orm.DbColumn;

import orm.DbExtraColumn;

/**
 * 分包下载的基础数据类
 */
public abstract class BaseDownloadSplitInfo extends AutoIncrementDatabaseModel {

    /**
     * 包名
     */
    @DbColumn("package_name")
    public String packageName;

    /**
     * 下载链接
     */
    @DbColumn("download_url")
    public String downloadUrl;

    /**
     * Hash值
     */
    @DbColumn("split_hash")
    public String splitHash;

    /**
     * 文件大小
     */
    @DbColumn("split_size")
    public long splitSize;

    /**
     * 差分文件下载的地址
     */
    @DbColumn("diff_url")
    public String diffUrl;

    /**
     * 差分文件的Hash
     */
    @DbColumn("diff_hash")
    public String diffHash;

    /**
     * 差分文件的大小
     */
    @DbColumn("diff_size")
    public long diffSize;

    /**
     * 解压后的路径
     */
    @DbColumn("unzip_path")
    public String unZipPath;

    /**
     * 压缩文件的下载链接
     */
    @DbColumn("compress_url")
    public String compressUrl;

    /**
     * 该文件是否被拷贝到了 Session 目录下
     */
    @DbColumn("session_copied")
    public boolean isSessionCopied;

    /**
     * 是否是差分更新
     */
    @DbExtraColumn
    @DbColumn("is_delta_update")
    public boolean isDeltaUpdate = false;

    /**
     * These describe the compressed variant and are stored next to compressUrl; compressSize stays
     * 0 and compressAlgorithms stays null until they are assigned.
     */
    @DbExtraColumn
    @DbColumn("compress_size")
    public long compressSize;

    @DbExtraColumn
    @DbColumn("compress_algorithms")
    public String compressAlgorithms;

    /**
     * 正在下载的DownloadId
     */
    @DbColumn("download_id")
    public volatile long currentDownloadId = -100;

    /**
     * 是否使用XL下载引擎
     */
    @Deprecated
    @DbExtraColumn
    @DbColumn("use_xl_engine")
    public boolean useXLEngine = false;

    /**
     * Starts as the empty string rather than null, so it can be read before a path is chosen, and
     * it is volatile so a new path is visible across threads.
     */
    @DbColumn("download_path")
    public volatile String downloadPath = "";

    /**
     * 下载速度
     */
    @DbExtraColumn
    @DbColumn("download_speed")
    public float downloadSpeed = -1L;

    /**
     * 暂停状态
     */
    @DbExtraColumn
    @DbColumn("pause_state")
    public volatile int pauseState = 0;

    /**
     * 错误状态
     */
    @DbExtraColumn
    @DbColumn("error_code")
    public volatile int errorCode = 0;

    /**
     * Split-level state, kept separately from the state field of the whole app record; it defaults
     * to 0.
     */
    @DbExtraColumn
    @DbColumn("split_state")
    public volatile int splitState;

    /**
     * 分包的顺序
     */
    @DbExtraColumn
    @DbColumn("split_order")
    public int splitOrder;

    /**
     * Split 的 moduleName
     */
    @DbExtraColumn
    @DbColumn("module_name")
    public String moduleName;

    /**
     * SplitInfo 对应的类型
     */
    @DbExtraColumn
    @DbColumn("split_type")
    public String splitType;

    @DbExtraColumn
    @DbColumn("patch_name")
    public String patchName;

    /**
     * CDN 协议
     */
    @DbExtraColumn
    @DbColumn("split_scheme")
    public String splitScheme;

    /**
     * CDN 域名
     */
    @DbExtraColumn
    @DbColumn("split_host")
    public String splitHost;

    /**
     * CDN 域名后的 path
     */
    @DbExtraColumn
    @DbColumn("download_url_path")
    public String downloadUrlPath;

    @DbExtraColumn
    @DbColumn("dynamic_name")
    public String dynamicName;

    /**
     * 下载任务的开始时间
     */
    @DbExtraColumn
    @DbColumn("task_start_time")
    public long taskStartTime;

    /**
     * 当前下载状态的开始时间
     */
    @DbExtraColumn
    @DbColumn("curr_state_start_time")
    public long currentStateStartTime;

    /**
     * 断点续传的次数
     */
    @DbExtraColumn
    @DbColumn("breakpoint_continue_count")
    public int breakpointContinueCount;

    /**
     * 立即重试的次数
     */
    @DbExtraColumn
    @DbColumn("immediately_retry_count")
    public int immediatelyRetryCount;

    /**
     * 可恢复的重试次数
     */
    @DbExtraColumn
    @DbColumn("recoverable_retry_count")
    public int recoverableRetryCount;

    /**
     * The byte counters start at 0. A ratio such as currBytes / totalBytes only makes sense once
     * totalBytes is non-zero; for example, 512 of 2048 bytes gives 0.25.
     */
    @DbExtraColumn
    @DbColumn("total_bytes")
    public long totalBytes;

    @DbExtraColumn
    @DbColumn("curr_bytes")
    public long currBytes;

    /**
     * A byte count for the session install step, kept apart from currBytes; it defaults to 0.
     */
    @DbExtraColumn
    @DbColumn("session_install_bytes")
    public long sessionInstallBytes;

    /**
     * 原始的 ErrorCode
     */
    @DbExtraColumn
    @DbColumn("orig_error")
    public int origError = -1;
}

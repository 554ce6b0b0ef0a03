/*
 * Declares the columns shared by every app download-and-install record. Each public field is bound
 * to a table column by DbColumn, and packageName also carries DbAssign BY_MYSELF, so its value
 * comes from the code that sets it. DownloadInstallInfoOld and DownloadInstallInfoNew extend this
 * class and add their own columns. Fields written while a task runs (state, pauseState, errorCode,
 * needInstallManually and desktopProgressStarted) are volatile, so a write on one thread is seen
 * by readers on another without locks. Non-zero defaults are refInfo as RefInfo.EMPTY_REF,
 * cancelType as -1 and openLinkGrantCode as 1.
 */
package com.xiaomi.market.downloadinstall.data;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;
import com.xiaomi.market.model.DatabaseModel;
import com.xiaomi.market.model.RefInfo;

import orm.DbAssign;
import orm.DbColumn;

/**
 * 下载安装的基础数据类
 */
public abstract class BaseDownloadInstallInfo extends DatabaseModel {
    /**
     * App的包名
     */
    @DbAssign(AssignType.BY_MYSELF)
    @DbColumn("packageName")
    public String packageName;

    /**
     * App的id
     */
    @DbColumn("app_id")
    public String appId;

    /**
     * App的显示名称
     */
    @DbColumn("appName")
    public String displayName;

    /**
     * App的大小
     */
    @DbColumn("appSize")
    public long size;

    /**
     * App的版本号(versionCode)
     */
    @DbColumn("versionCode")
    public int versionCode;

    /**
     * App的版本名称(versionName)
     */
    @DbColumn("versionName")
    public String versionName;

    /**
     * 依赖App的id
     */
    @DbColumn("dependent_app_id")
    public String dependedAppId;

    /**
     * 是否是App更新
     */
    @DbColumn("isUpdate")
    public boolean isUpdate = false;

    /**
     * 是否需要手动安装
     */
    @DbColumn("needInstallManually")
    public volatile boolean needInstallManually;

    /**
     * 此次下载安装关联的渠道和各种参数
     */
    @DbColumn("refInfo")
    public RefInfo refInfo = RefInfo.EMPTY_REF;

    /**
     * 暂停状态
     */
    @DbColumn("pauseState")
    public volatile int pauseState = 0;

    /**
     * 取消下载的类型
     */
    @DbColumn("cancel_type")
    public int cancelType = -1;

    /**
     * App下载安装失败时的错误码
     */
    @DbColumn("errorCode")
    public volatile int errorCode = 0;

    /**
     * API重试次数
     */
    @DbColumn("api_retry_count")
    public int apiRetryCount;

    /**
     * 重试安装次数
     */
    @DbColumn("install_retry_count")
    public int installRetryCount;

    /**
     * App的Patch数量
     */
    @DbColumn("patch_count")
    public int patchCount = 0;

    /**
     * App开放入口时的权限申请结果
     */
    @DbColumn("open_link_code")
    public int openLinkGrantCode = 1;

    /**
     * App当前下载安装任务的开始时间
     */
    @DbColumn("taskStartTime")
    public long taskStartTime;

    /**
     * App当前下载安装的状态的开始时间
     */
    @DbColumn("currentStateStartTime")
    public long currentStateStartTime;

    /**
     * App的安装完成时间
     */
    @DbColumn("installTime")
    public long installTime;

    /**
     * App的Patch版本
     */
    @DbColumn("bspatch_version")
    public int bspatchVersion;

    /**
     * 标记桌面进度条已开始
     */
    @DbColumn("desktop_progress")
    public volatile boolean desktopProgressStarted;

    /**
     * 标记App下载任务的状态
     */
    @DbColumn("state")
    public volatile int state;

    /**
     * The session fields are plain, non-volatile booleans and an int, so each starts as false or 0
     * until it is set.
     */
    @DbColumn("use_session_install")
    public boolean useSessionInstall;

    @DbColumn("is_session_committed")
    public boolean isSessionCommitted;

    @DbColumn("session_install_id")
    public int sessionInstallId;

    /**
     * DownloadInstallInfoOld.fromCursor fills owner only when the cursor has an owner column, so
     * owner can stay null.
     */
    @DbColumn("owner")
    public String owner;
}

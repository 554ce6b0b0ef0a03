/*
 * Extends the shared download record with the columns of the split-based flow: backup hosts,
 * engine choices, space checks and the list of split records. It also reads download behaviour
 * from refInfo control params. splitInfos is persisted as a one-to-many relation and held in a
 * CopyOnWriteArrayList, so it can be iterated while another thread adds or removes entries without
 * a ConcurrentModificationException, and each iterator sees a snapshot. Every control-param
 * accessor goes through getRefInfo, so a null refInfo is read as RefInfo.EMPTY_REF.
 */
package com.xiaomi.market.downloadinstall.data;

import com.xiaomi.mipicks.platform.orm.db.enums.Relation;
import com.xiaomi.market.model.RefInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import orm.DbColumn;
import orm.DbCollectionType;
import orm.DbRelation;

/**
 * 新的下载安装的数据类
 */
public abstract class DownloadInstallInfoNew extends BaseDownloadInstallInfo {

    /**
     * 备用Host列表
     */
    @DbColumn("backup_hosts")
    public ArrayList<String> backupHosts = new ArrayList<>();

    /**
     * 当前是哪个的分包在下载
     */
    @DbColumn("curr_download_split_order")
    public volatile int currDownloadSplitOrder = -1;

    /**
     * 当前是哪个的分包在拷贝到Session
     */
    @DbColumn("curr_copy_split_order")
    public int currCopySplitOrder;

    @DbColumn("orig_install_error")
    public int origInstallError = 0;

    /**
     * 下载前空间不足
     */
    @DbColumn("no_space_before_download")
    public boolean noSpaceBeforeDownload = false;

    /**
     * 安装前空间不足
     */
    @DbColumn("no_space_before_install")
    public boolean noSpaceBeforeInstall = false;

    /**
     * DbColumn has no explicit name here, and DbCollectionType names CopyOnWriteArrayList, the
     * same class used by the initializer.
     */
    @DbColumn
    @DbCollectionType(CopyOnWriteArrayList.class)
    @DbRelation(Relation.OneToMany)
    public List<DownloadSplitInfo> splitInfos = new CopyOnWriteArrayList<>();

    /**
     * 是否应使用 XL 引擎
     */
    @DbColumn("should_use_xl_engine")
    public boolean shouldUseXLEngine = false;

    /**
     * 是否应使用自研引擎
     */
    @DbColumn("should_use_self_engine")
    public boolean shouldUseSelfEngine = false;

    /**
     * 是否使用自研引擎
     */
    @DbColumn("use_self_engine")
    public boolean useSelfEngine = false;

    @DbColumn("download_from_cache")
    public boolean downloadFromCache = false;

    @DbColumn("install_session")
    public String installSession = "";

    /**
     * 获取ref信息
     */
    public RefInfo getRefInfo() {
        // The field defaults to EMPTY_REF but is public and can be set to null, so this fallback
        // stops every accessor below from dereferencing null.
        if (refInfo != null) {
            return refInfo;
        }
        return RefInfo.EMPTY_REF;
    }

    public boolean isHideDownload() {
        return getRefInfo().getControlParamAsBoolean("marketClientControlParam_hide_download");
    }

    public boolean isDownloadDisabledByDefault() {
        return false;
    }

    public void setAllowInstallAfterDownload(boolean allowInstallAfterDownload) {

    }

    /**
     * 是否仅在WiFi下下载
     */
    public boolean isWifiOnlyDownload() {
        return getRefInfo().getControlParamAsBoolean("marketClientControlParam_download_wifi_only");
    }

    /**
     * 是否在有音乐播放时强制更新
     */
    public boolean isForceUpdateWhenPlayingMusic() {
        return getRefInfo().getControlParamAsBoolean(
            "marketClientControlParam_force_update_when_playing_music");
    }

    /**
     * 目标用户ID
     */
    public int getTargetUserId() {
        // Passes -1 as the fallback for the targetUserId control param.
        return getRefInfo().getControlParamAsInt(
            "marketClientControlParam_targetUserId",
            -1);
    }

    /**
     * 是否自动下载
     */
    public boolean isAutoDownload() {
        return getRefInfo().getControlParamAsBoolean("marketClientControlParam_auto_download");
    }

    /**
     * 是否自动下载应用
     */
    public boolean isAutoDownloadApps() {
        // Unlike the accessors above, this method and isAutoUpdate ask RefInfo directly instead of
        // looking up a control-param key.
        return getRefInfo().isAutoDownloadApps();
    }

    /**
     * 是否自动更新
     */
    public boolean isAutoUpdate() {
        return getRefInfo().isAutoUpdate();
    }
}

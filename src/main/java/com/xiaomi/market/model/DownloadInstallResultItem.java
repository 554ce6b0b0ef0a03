/*
 * Stores one download or install outcome as a row of the download_install_result table and uploads
 * it to a server. Callers fill the row through the chained setters. uploadToServer then builds a
 * signed connection with certificate validation and copies the fields into its request parameters,
 * some as plain params and most as ext entries. It deletes this row synchronously from the main
 * database only when the request returns OK; on any other result the row is left stored and false
 * is returned.
 */
package com.xiaomi.market.model;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.GsonHelper;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.StringUtils;

import java.util.HashMap;

import orm.DbColumn;
import orm.DbTable;

@DbTable("download_install_result")
public class DownloadInstallResultItem extends AutoIncrementDatabaseModel {
    private static final String KEY_ERROR = "installError";
    private static final String KEY_TYPE = "type";

    @DbColumn
    private String appId;
    @DbColumn
    private int type;
    @DbColumn
    private int installError;
    @DbColumn
    private String packageName;
    @DbColumn
    private boolean isUpdate;
    @DbColumn
    private String marketType;
    @DbColumn
    private long taskStartTime;
    @DbColumn
    private long lastStateStartTime;
    /**
     * Defaults to 0. If it is never set while a start time is positive, both time lengths in the
     * upload come out negative and are sent as -1.
     */
    @DbColumn
    private long finishTime;
    @DbColumn
    private String finishNetwork;
    @DbColumn
    private int apiRetryCount;
    @DbColumn
    private int installRetryCount;
    @DbColumn
    private String extraParamsSid;
    @DbColumn
    private int bspatchVersion;
    /**
     * -1 is sent as currDownloadSplitOrder when no split order was set.
     */
    @DbColumn
    public int currDownloadSplitOrder = -1;
    @DbColumn
    public String downloadSplits;
    // 仅在 type=1 且 installError=3 时上报
    @DbColumn
    private int cancelType;
    @DbColumn
    // 下载进度, 仅在 type=1 且 installError=3 时上报
    private int downloadPercent;

    @DbColumn
    public boolean noSpaceBeforeDownload = false;
    @DbColumn
    public boolean noSpaceBeforeInstall = false;

    @DbColumn
    private long apkVersionCode;

    /**
     * When null, ref, refPosition and the ref extra params are left out of the upload.
     */
    @DbColumn
    private RefInfo refInfo;

    /**
     * A JSON object string. At upload time Gson parses it into a map whose entries are added to
     * the request; null or empty adds nothing.
     */
    @DbColumn
    private String extraParams;

    @DbColumn
    public boolean shouldUseXLEngine;
    @DbColumn
    public boolean isUseXLEngine;
    @DbColumn
    public boolean shouldUseSelfEngine;
    @DbColumn
    public boolean isUseSelfEngine;
    @DbColumn
    public boolean downloadFromCache;

    public String getAppId() {
        return appId;
    }

    public int getBspatchVersion() {
        return bspatchVersion;
    }

    public int getInstallError() {
        return installError;
    }

    public long getLastStateStartTime() {
        return lastStateStartTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public RefInfo getRefInfo() {
        return refInfo;
    }

    public long getTaskStartTime() {
        return taskStartTime;
    }

    public int getType() {
        return type;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public DownloadInstallResultItem setApiRetryCount(int apiRetryCount) {
        this.apiRetryCount = apiRetryCount;
        return this;
    }

    public DownloadInstallResultItem setApkVersionCode(long apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadInstallResultItem setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public DownloadInstallResultItem setBspatchVersion(int bspatchVersion) {
        this.bspatchVersion = bspatchVersion;
        return this;
    }

    public DownloadInstallResultItem setCancelType(int cancelType) {
        this.cancelType = cancelType;
        return this;
    }

    public DownloadInstallResultItem setCurrDownloadSplitOrder(int currDownloadSplitOrder) {
        this.currDownloadSplitOrder = currDownloadSplitOrder;
        return this;
    }

    public DownloadInstallResultItem setDownloadFromCache(boolean downloadFromCache) {
        this.downloadFromCache = downloadFromCache;
        return this;
    }

    public DownloadInstallResultItem setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
        return this;
    }

    public DownloadInstallResultItem setDownloadSplits(String downloadSplits) {
        this.downloadSplits = downloadSplits;
        return this;
    }

    public DownloadInstallResultItem setExtraParams(String extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public DownloadInstallResultItem setExtraParamsSid(String extraParamsSid) {
        this.extraParamsSid = extraParamsSid;
        return this;
    }

    public DownloadInstallResultItem setFinishNetwork(String finishNetwork) {
        this.finishNetwork = finishNetwork;
        return this;
    }

    public DownloadInstallResultItem setFinishTime(long finishTime) {
        this.finishTime = finishTime;
        return this;
    }

    public DownloadInstallResultItem setInstallError(int installError) {
        this.installError = installError;
        return this;
    }

    public DownloadInstallResultItem setInstallRetryCount(int installRetryCount) {
        this.installRetryCount = installRetryCount;
        return this;
    }

    public DownloadInstallResultItem setLastStateStartTime(long lastStateStartTime) {
        this.lastStateStartTime = lastStateStartTime;
        return this;
    }

    public DownloadInstallResultItem setMarketType(String marketType) {
        this.marketType = marketType;
        return this;
    }

    public DownloadInstallResultItem setNoSpaceBeforeDownload(boolean noSpaceBeforeDownload) {
        this.noSpaceBeforeDownload = noSpaceBeforeDownload;
        return this;
    }

    public DownloadInstallResultItem setNoSpaceBeforeInstall(boolean noSpaceBeforeInstall) {
        this.noSpaceBeforeInstall = noSpaceBeforeInstall;
        return this;
    }

    public DownloadInstallResultItem setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public DownloadInstallResultItem setRefInfo(RefInfo refInfo) {
        this.refInfo = refInfo;
        return this;
    }

    public DownloadInstallResultItem setShouldUseSelfEngine(boolean shouldUseSelfEngine) {
        this.shouldUseSelfEngine = shouldUseSelfEngine;
        return this;
    }

    public DownloadInstallResultItem setShouldUseXLEngine(boolean shouldUseXLEngine) {
        this.shouldUseXLEngine = shouldUseXLEngine;
        return this;
    }

    public DownloadInstallResultItem setTaskStartTime(long taskStartTime) {
        this.taskStartTime = taskStartTime;
        return this;
    }

    public DownloadInstallResultItem setType(int type) {
        this.type = type;
        return this;
    }

    public DownloadInstallResultItem setUpdate(boolean update) {
        isUpdate = update;
        return this;
    }

    public DownloadInstallResultItem setUseSelfEngine(boolean useSelfEngine) {
        isUseSelfEngine = useSelfEngine;
        return this;
    }

    public DownloadInstallResultItem setUseXLEngine(boolean useXLEngine) {
        isUseXLEngine = useXLEngine;
        return this;
    }

    /**
     * requestString returns the network result directly and the row delete is synchronous, so this
     * call blocks until both finish.
     */
    public boolean uploadToServer() {
        Connection connection = ConnectionBuilder.createConnection(Constants.downloadInstallResultUrl)
                .setValidateCert(true).buildSigned();
        RequestParams params = connection.getParams();

        params.putParam("appId", appId);
        params.putInt("type", type);
        params.putInt("installError", installError);
        params.putParam("packageName", packageName);
        params.putParam("update", isUpdate);
        params.putParam("marketType", marketType);
        if (refInfo != null) {
            params.putParam("ref", refInfo.getRef());
            // refPosition is sent in string form; for example 5 becomes "5".
            params.putParam("refPosition", refInfo.getRefPosition() + "");
            params.putAll(refInfo.getExtraParams());
        }
        // Example: taskStartTime 1000 and finishTime 4000 give 3000; a finishTime of 500 gives
        // -500, which is sent as -1.
        params.putExtObject("taskTimeLength", getValidTimeLength(finishTime - taskStartTime));
        params.putExtObject("lastStateTimeLength", getValidTimeLength(finishTime - lastStateStartTime));
        params.putExtObject("finishTime", finishTime);
        params.putExtString("finishNetwork", finishNetwork);
        // apkVersionCode goes out as the plain targetVersionCode param, not as an ext entry.
        params.putParam("targetVersionCode", apkVersionCode);
        params.putExtInt("apiRetryCount", apiRetryCount);
        params.putExtInt("installRetryCount", installRetryCount);
        params.putExtString("extraParamsSid", extraParamsSid);
        params.putExtInt("bspatchVersion", bspatchVersion);
        params.putExtInt("currDownloadSplitOrder", currDownloadSplitOrder);
        params.putExtString("downloadSplits", downloadSplits);
        // These two flags and downloadFromCache are sent only when true, while the four engine
        // flags below are always sent, false included.
        if (noSpaceBeforeDownload) {
            params.putExtBoolean("noSpaceBeforeDownload", true);
        }
        if (noSpaceBeforeInstall) {
            params.putExtBoolean("noSpaceBeforeInstall", true);
        }
        params.putExtBoolean("shouldUseXLEngine", shouldUseXLEngine);
        params.putExtBoolean("isUseXLEngine", isUseXLEngine);
        params.putExtBoolean("shouldUseSelfEngine", shouldUseSelfEngine);
        params.putExtBoolean("isUseSelfEngine", isUseSelfEngine);
        if (downloadFromCache) {
            params.putExtBoolean("downloadFromCache", true);
        }

        // extraParams entries are added after all fixed fields.
        if (!StringUtils.isEmpty(extraParams)) {
            HashMap<String, String> extraParamsMap =
                    GsonHelper.getInstance().fromJson(extraParams, HashMap.class);
            params.putAll(extraParamsMap);
        }

        // For any other type or error code, cancelType and downloadPercent are left out even if
        // they were set.
        if (type == 1 && installError == 3) {
            params.putExtInt("cancelType", cancelType);
            params.putExtInt("downloadPercent", downloadPercent);
        }
        LogUtils.d(DownloadInstallResultItem.class.getSimpleName(), params.getParams().toString());
        // Only NetworkError.OK removes the row; any other result leaves it in the database.
        if (connection.requestString() == Connection.NetworkError.OK) {
            Db.MAIN.deleteSync(this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A negative difference occurs when a start time is later than finishTime, for example when
     * finishTime was never set.
     */
    private static long getValidTimeLength(long timeLength) {
        // 时间差为负时统一上报-1
        return timeLength < 0 ? -1 : timeLength;
    }
}

/*
 * Callback contract for install tasks: one method delivers bundle info with its raw JSON, the
 * other reports state changes with failure details.
 */
package app.bundle;

import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.retrofit.response.bean.AppBundleInfo;

import org.json.JSONObject;

public interface InstallListener {
    void onBundleInfoReceived(DownloadInstallInfo downloadInstallInfo, AppBundleInfo appBundleInfo,
                              JSONObject jsonObject);

    void onInstallStateChanged(DownloadInstallInfo downloadInstallInfo, FailInfo failInfo);
}

/*
 * View side of a mini card: it shows app info, a loading state, a load failure or a not-found
 * state.
 */
package com.xiaomi.market.autodownload;

import com.xiaomi.market.model.AppInfo;

public interface MiniCardView extends ResultView {

    void showAppInfo(AppInfo appInfo);

    void setLoading(boolean loading);
    void showLoadFailed();
    void showNotFound();
}

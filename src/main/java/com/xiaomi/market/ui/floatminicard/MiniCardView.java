/*
 * Card view contract for the float manager: getRoot is the view added to the window, and
 * getTopSpacing is in dp, converted to pixels for the top offset.
 */
package com.xiaomi.market.ui.floatminicard;

import android.view.View;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.ui.minicard.data.MiniCardStyle;

import app.track.TrackParams;

public interface MiniCardView {

    TrackParams getTrackInfo();

    void bindStyle(String style, boolean isInstallNotification);

    View getRoot();

    int getTopSpacing();

    void bindData(
            AppInfo appInfo, RefInfo refInfo, int progress, MiniCardStyle miniCardStyle);

    void setDisplayMode(int integer);
}

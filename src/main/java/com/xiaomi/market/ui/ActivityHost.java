/*
 * Declares what a hosting page exposes: track parameters for itself and its referrer, page ref,
 * type and name values, the calling package, context, string and resource lookups, and extra
 * parameters.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.res.Resources;

import app.track.TrackParams;

import java.util.Map;

public interface ActivityHost {

    TrackParams getTrackParams();

    TrackParams getRefTrackParams();

    String getPageRef2();

    String getPageType2();

    String getPageName();

    String getCallingPackage();

    Context getHostContext();

    String getString(int resId);

    String getString(int resId, Object... formatArgs);

    Resources getResources();

    Map getExtraParams();
}

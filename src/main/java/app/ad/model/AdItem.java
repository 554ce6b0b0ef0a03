/*
 * Exposes one listed item: its ad flag, id and tracking URL, extras, link, title, description and
 * icon, package and version data, category, position, and its install and download state.
 */
package app.ad.model;

import android.net.Uri;

import java.util.HashMap;

public interface AdItem {

    boolean isAd();
    long getAdId();
    String getTrackingUrl();

    HashMap getExtras();

    Uri getLinkUri();

    String getTitle();
    String getDescription();
    String getIconUrl();

    String getPackageName();

    long getUpdateTime();
    String getVersionName();
    int getVersionCode();

    int getCategory();

    int getPosition();

    boolean isInstalled();
    boolean isDownloading();
}

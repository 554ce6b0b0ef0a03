/*
 * Hosts the app-updates page behind a custom title bar whose back button goes through the
 * back-press dispatcher and whose more button opens a popup menu. The menu leads to update
 * history, settings or the download list, and each choice sends statistics. On creation, a source
 * ref from the pending-update notification is recorded as shown, and an "onClickButton" extra
 * cancels that notification. Destruction trims memory and hands off to MarketApp.
 */
package com.xiaomi.market.ui;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.discover.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.PendingUpdateNotifier;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.NotificationUtils;
import com.xiaomi.market.util.Statistics;
import com.xiaomi.market.util.ViewUtils3;

import java.util.Map;

import miuix.animation.Folme;
import miuix.appcompat.widget.PopupMenu;

import app.AppGlobals;
import app.compat2.PackageManagerCompat;

public class UpdateAppsActivityInner extends BaseActivity {

    private PopupMenu popupMenu;
    private TextView collapseTitleView;

    private void initViews() {
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setContentDescription(getActivity().getString(R.string.accessibility_return));
        ImageView moreButton = findViewById(R.id.iv_setting);
        collapseTitleView = findViewById(R.id.tv_title_collapse);
        if (DeviceInfo.isTablet()) {
            backButton.setVisibility(View.GONE);
        }
        // Touch feedback scales the back button to 0.89 and fades it to 0.4 alpha while pressed.
        Folme.useAt(backButton).touch().setScale(0.89f).setAlpha(0.4f).handleTouchOf(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through OnBackPressedDispatcher lets any registered back callbacks handle
                // the press before the default finish.
                UpdateAppsActivityInner.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
    }

    private void showPopupMenu(View v) {
        // The menu and its click listener are created on the first tap and reused after that.
        if (popupMenu == null) {
            if (ViewUtils3.isNightMode()) {
                popupMenu = new PopupMenu(this, v);
            } else {
                popupMenu = new PopupMenu(this, v);
            }
            popupMenu.inflate(R.menu.popup_menu_mincard);
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.update_history) {
                    Bundle arguments = getIntent().getExtras();
                    Intent intent = new Intent(AppGlobals.getApplication(), UpdateHistoryActivity.class);
                    // Launch extras are forwarded only on non-tablet devices; settings also
                    // receives "fromInner" set to true.
                    if (!DeviceInfo.isTablet() && arguments != null) {
                        intent.putExtras(arguments);
                    }
                    startActivity(intent);
                    Statistics.sendItemClickWithType(getPageName2(), "updateHistory", "updatePopup");
                    return true;
                }
                if (item.getItemId() == R.id.settings) {
                    Intent intent = new Intent(UpdateAppsActivityInner.this, SettingsActivity.class);
                    if (!DeviceInfo.isTablet() && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    intent.putExtra("fromInner", true);
                    startActivity(intent);
                    Statistics.sendItemClick("sysUpdater", Statistics.ClickName.SETTING, null);
                    return true;
                }
                if (item.getItemId() == R.id.manage_download) {
                    // Any exception from starting the download list is swallowed, and the item is
                    // still reported as handled.
                    try {
                        Intent mDownloadActivity = new Intent(AppGlobals.getApplication(), DownloadListActivity.class);
                        startActivity(mDownloadActivity);
                    } catch (Exception ignore) {
                        // do nothing
                    }
                    return true;
                }
                // Every branch, including an unrecognized item, reports the click as consumed.
                return true;
            });
        }
        // Shown with the anchor's negated height as the vertical offset. Each opening reports a
        // click on "more" and an exposure of the popup.
        popupMenu.show(0, -v.getHeight());
        Statistics.sendItemClickWithType(getPageName2(), "more", "extendArea");
        Statistics.sendItemExposure(getPageName2(), null, "updatePopup");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.update_apps_activity_phone;
    }

    @Override
    protected Map getStatisticsExtra() {
        Map<String, String> extra = new ArrayMap<>();
        // Reads channel_key from the named package's meta-data; if that meta-data is unavailable,
        // the returned map stays empty.
        BaseBundle metaData = PackageManagerCompat.getMetaDataFromPackage("com.xiaomi.mipicks", this);
        if (metaData != null) {
            extra.put("ga_channel_key", metaData.getString("channel_key"));
        }
        return extra;
    }

    @Override
    protected String getPageName2() {
        return "sysUpdater";
    }

    @Override
    protected boolean shouldTrackPage() {
        return true;
    }

    public TextView getCollapseTitleView() {
        return collapseTitleView;
    }

    public boolean isClickedFromButton() {

        Intent intent = getIntent();
        // False when the intent has no "onClickButton" extra.
        return intent.getBooleanExtra("onClickButton", false);
    }

    public boolean isPendingUpdateNotification() {
        String scene = getSourceRef();
        // A missing source ref means the page was not opened from the pending-update notification.
        if (scene == null) {
            return false;
        }
        return scene.startsWith("notification_pendingUpdate");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        if (isPendingUpdateNotification()) {
            PendingUpdateNotifier.recordNotificationShown();
        }
        if (isClickedFromButton()) {
            //cancel notification upon clicking update button
            NotificationUtils.cancelNotification("pending_update");
        }
    }

    @Override
    protected void onDestroy() {
        // Asks the application to trim memory at the complete level before the base teardown, then
        // requests garbage collection, and only then calls MarketApp.onBackPressed.
        AppGlobals.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        super.onDestroy();
        Runtime.getRuntime().gc();
        MarketApp.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // A home press sends a BACK click statistic and then defers to the base handling,
                // like every other item.
                Statistics.sendItemClick("sysUpdater", Statistics.ClickName.BACK, null);
                return super.onOptionsItemSelected(item);
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports to the global tracker on every resume, not only the first.
        AppGlobals.getTracker().reportTtid(1);
    }

}

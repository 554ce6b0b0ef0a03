/*
 * Fills a container with one inflated SecondaryAppListItem per non-null AppInfo, marks items whose
 * install record exists but is not active, and launches the tapped app. onFinishInflate must run
 * before setAppList, since it looks up the appsContainer that setAppList clears and refills. bind
 * stores the RefInfo that the click listener later copies for tracking before it starts the app.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.InstallRecord;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.service.AppActiveStatService;
import com.xiaomi.market.ui.applist.ListItem;
import com.xiaomi.market.util.DensityUtils;
import com.xiaomi.market.util.ViewUtils3;

import java.util.List;

import binding.BindableItem;
import binding.ItemBinder;

public class UnActiveAppListView extends LinearLayout implements ItemBinder {

    protected RefInfo refInfo;
    protected LinearLayout appsContainer;

    public UnActiveAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppList(List<AppInfo> appList) {
        appsContainer.removeAllViews();
        for (AppInfo info : appList) {
            if (info == null) {
                continue;
            }
            // Inflating with this view as root but without attaching gives the item LinearLayout
            // layout params, which is what lets the cast below succeed.
            SecondaryAppListItem appItem = (SecondaryAppListItem) LayoutInflater.from(getContext()).inflate(R.layout.secondary_app_list_item_local, this, false);
            appItem.bindAppInfo(info);
            appItem.setTrackExposureAndClick(true);
            InstallRecord installRecord = InstallRecord.get(info.packageName);
            // An app with no install record counts as read; the hint appears only when a record
            // exists and reports inactive.
            if (null != installRecord && !installRecord.isActive()) {
                appItem.setUnreadHint(true);
            } else {
                appItem.setUnreadHint(false);
            }

            // The listener field is set when the instance is created, so it is already non-null
            // whenever setAppList can run.
            if (itemClickListener != null) {
                appItem.setOnClickListener(itemClickListener);
            }
            LayoutParams layoutParams = (LayoutParams) appItem.getLayoutParams();
            layoutParams.setMarginEnd(DensityUtils.dp2px(28.0f));
            layoutParams.gravity = Gravity.START;
            appItem.setLayoutParams(layoutParams);
            appsContainer.addView(appItem);
        }
    }

    @Override
    public void bind(BindableItem bindableItem, int i) {
        // The cast is unchecked, so only UnactivatedAppsItem data may be bound here. The RefInfo
        // is stored before the list is built so that clicks on the new items can read it.
        ListItem.UnactivatedAppsItem item = (ListItem.UnactivatedAppsItem) bindableItem;
        refInfo = item.getRefInfo();
        setAppList((List<AppInfo>) item.getData());
    }

    protected OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AppInfo appInfo = ((SecondaryAppListItem) v).getAppInfo();
            if (appInfo != null) {
                Intent launchIntent = LocalAppManager.getInstance().getLaunchIntent(appInfo.packageName);
                if (launchIntent != null) {
                    // The item's position in the container becomes the ref position; for example,
                    // the third item gives index 2. Ref and extra params come from the bound
                    // RefInfo, a fixed position tag is added, and the result is saved under the
                    // package name before the launch. Nothing happens when the app has no launch
                    // intent.
                    ViewGroup parent = (ViewGroup) v.getParent();
                    int index = parent.indexOfChild(v);
                    RefInfo refInfo = new RefInfo(UnActiveAppListView.this.refInfo.getRef(), index);
                    refInfo.addMultiParams(UnActiveAppListView.this.refInfo.getExtraParams());
                    refInfo.addExtraParam("position", "unactiveAppListView");
                    AppActiveStatService.saveActiveRef(appInfo.packageName, refInfo);
                    getContext().startActivity(launchIntent);
                }
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewUtils3.setBackgroundDrawable(this, R.drawable.card_item_bg_dark);
        appsContainer = findViewById(R.id.apps_container);
    }
}

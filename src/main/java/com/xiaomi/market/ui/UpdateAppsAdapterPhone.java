/*
 * Builds and renders the phone list of pending app updates. setUpdates sorts the incoming
 * LocalAppInfo updates into system apps, normal apps and groups keyed by update source, then
 * buildItems turns that state and the flags into a flat list of typed Item rows. The list
 * framework calls newView, which forwards to createView to make a view for each ItemType, and
 * bindView, which forwards to bindItem to fill it. getItemViewType returns the enum ordinal so
 * that recycled views are reused only for rows of the same kind. Each change to showAllApps,
 * otherApps or the metered choice is followed by a rebuild so the rows match the shared state.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.AppGlobals;
import app.compat2.PackageManagerCompat;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.ui.debug.UpdateDebugLog;
import com.xiaomi.market.ui.itemview.GroupDividerView;
import com.xiaomi.market.ui.itemview.OthersForGAView;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.ChannelUtils;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.DensityUtils;
import com.xiaomi.market.util.MeteredUpdateConfirmUtils;
import com.xiaomi.market.util.Statistics;
import com.xiaomi.market.widget.BaseListAdapter;
import com.xiaomi.market.widget.CollapseUpdateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateAppsAdapterPhone extends BaseListAdapter implements AbsListView.RecyclerListener{
    /**
     * Non-system updates, in input order; also the source of the app count that bindItem and
     * buildItems show.
     */
    protected ArrayList normalApps = new ArrayList();
    /**
     * System updates, in input order; the first headCount of them are shown when the list is
     * collapsed.
     */
    protected ArrayList systemApps = new ArrayList();
    /**
     * App rows in display order, recomputed on each buildItems; an app's index here becomes its
     * RefInfo position.
     */
    protected ArrayList visibleApps = new ArrayList();
    private List otherApps = new ArrayList();
    /**
     * Non-system updates grouped by update source; a blank source is stored under the key " ".
     */
    private Map sourceGroups = CollectionUtils.newTreeMap();
    /**
     * Apps whose changelog the user expanded. Entries are only added, so an expanded changelog
     * stays expanded when a recycled view is bound again.
     */
    private Set expandedApps = new ArraySet();
    /**
     * Set by addLowStorageHint so that later rebuilds keep the low storage row at the top.
     */
    private boolean lowStorageHint = false;
    /**
     * False shows the collapsed system section; it is switched only through toggleSeeAll.
     */
    private boolean showAllApps = false;

    /**
     * Number of system apps shown above the collapse row.
     */
    private final int headCount = 2;
    /**
     * Number of apps after the head that the collapse row reads; it is one fewer when the font
     * scale is large.
     */
    private final int collapseCount = AppFlags.isLargeFontScale() ? 3 : 4;

    private String pageName;

    public UpdateAppsAdapterPhone(ActivityHost activity, String pageName) {
        super(activity);
        this.pageName = pageName;
    }

    /**
     * Returns false for out-of-range positions, so bindItem can pass position - 1 for the first
     * row without an index error.
     */
    private boolean isAppItemAt(int position) {
        if (position < 0 || position >= getCount()) {
            return false;
        }
        Object item = getItem(position);
        return item instanceof UpdateAppItem || item instanceof AppItem;
    }



    @Override
    public void bindView(View view, int position, Object object) {
        Item entry = (Item) object;
        bindItem(view, position, entry);
    }

    @Override
    public View newView(Context context, Object object, ViewGroup parent) {
        Item item = (Item) object;
        return createView(context, item, parent);
    }

    /**
     * Inserts the hint at the top only when the list already has rows and its first row is not a
     * hint already. On an empty list nothing changes and the flag stays false.
     */
    public void addLowStorageHint() {
        LowStorageHintItem lowStorageHintItem = new LowStorageHintItem(activity.getResources().getString(R.string.update_fail_hint_low_storage_space));
        if (!items.isEmpty()) {
            Item item = (Item) items.get(0);
            if (item.type != Item.ItemType.UPDATE_FAIL_HINT) {
                items.add(0, lowStorageHintItem);
                setItems(items);
                lowStorageHint = true;
            }
        }
    }

    public void bindItem(View view, int position, Item item) {
        switch(item.type) {
            case APP:
                UpdateAppItem appItemView = (UpdateAppItem) view;
                LocalAppInfo localAppInfo = ((AppItem) item).localApp;
                // The result is -1 if the app is not among the app rows of the last build.
                int visibleIndex = visibleApps.indexOf(localAppInfo);
                RefInfo ref = new RefInfo("upgrade", visibleIndex);
                // True when the row above is also an app, so the first app under a header is bound
                // differently from those that follow it.
                boolean isHistory = isAppItemAt(position - 1);
                ref.addTrackParam("dev_update_ref", "upgrade");
                appItemView.bind(localAppInfo, ref, isHistory);
                // The tag lets the shared expandListener find out which app was expanded.
                appItemView.getExpandableTextView().setTag(localAppInfo);
                appItemView.setChangeLogExpand(expandedApps.contains(localAppInfo));
                break;
            case GROUP_HEADER:
                TextView header = (TextView) view.findViewById(R.id.header_title);
                TextView moreApps = (TextView) view.findViewById(R.id.more_apps);
                final HeaderItem headerItem = (HeaderItem) item;
                header.setText(headerItem.title);
                final String moreAppsRef = headerItem.moreAppsRef;
                // The link shows only when both the ref and the text are non-empty. The click
                // listener is attached either way.
                if (TextUtils.isEmpty(moreAppsRef) || TextUtils.isEmpty(headerItem.moreAppsText)) {
                    moreApps.setVisibility(View.GONE);
                } else {
                    moreApps.setVisibility(View.VISIBLE);
                }
                moreApps.setText(headerItem.moreAppsText);
                moreApps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppFlags.openHomeWithRef(activity.getHostContext(), moreAppsRef);
                    }
                });
                break;
            case UPDATE_COLLAPSE:
                List<AppInfo> list = new ArrayList<AppInfo>();
                // Reads indices headCount up to headCount + collapseCount - 1, cut off at the list
                // size. For example, with 9 system apps and collapseCount 4 it reads indices 2 to
                // 5.
                for (int i = headCount; i < collapseCount + headCount && i < systemApps.size(); i++) {
                    LocalAppInfo localApp = (LocalAppInfo) systemApps.get(i);
                    AppInfo app = LocalAppManager.getInstance().getUpdateAppInfo(localApp.packageName);
                    if (app != null) {
                        list.add(app);
                    }
                }
                int count;
                // Matches buildItems, which leaves normal apps out when that store is installed.
                // For example, 9 system and 3 normal apps give 9 in that case and 12 otherwise.
                if (AppFlags.isMiPicksInstalled()) {
                    count = systemApps.size();
                } else {
                    count = systemApps.size() + normalApps.size();
                }
                CollapseUpdateView v = (CollapseUpdateView) view;
                v.setHintText(String.format(activity.getString(R.string.see_all_updates), count));
                break;
            case UPDATE_FAIL_HINT:
                TextView failHintText = view.findViewById(androidx.media.R.id.text);
                failHintText.setText(((LowStorageHintItem) item).message);
                break;
            case EMPTY_RESULT:
                TextView emptyResultTv = view.findViewById(androidx.media.R.id.text);
                int hintResId;
                // The text tells the user about other apps only when recommendations exist.
                if (otherApps.size() > 0) {
                    hintResId = R.string.tips_no_system_app_upgraded_and_recommend_others;
                } else {
                    hintResId = R.string.no_update;
                }
                emptyResultTv.setText(hintResId);
                break;
            case OTHER_UPDATE:
                OthersForGAView othersView = (OthersForGAView) view;
                othersView.bindApps(otherApps, position);
                break;
            case INDUS_UPDATE:
                othersView = (OthersForGAView) view;
                othersView.bindInstalled(position);
                break;
            default:
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The ordinal is the view type, so changing the enum order changes which views are
        // recycled together.
        return ((Item) items.get(position)).type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // Every ordinal of ItemType lies within the range this count declares.
        return Item.ItemType.values().length;
    }

    /**
     * Rows come in this order: low storage hint, metered confirm, system section, normal and
     * source-grouped apps, the divider and diversion entry, then the footer.
     */
    protected ArrayList buildItems() {
        ArrayList result = new ArrayList();
        if (lowStorageHint) {
            result.add(new LowStorageHintItem(activity.getResources().getString(R.string.update_fail_hint_low_storage_space)));
        }
        if (MeteredUpdateConfirmUtils.isMeteredUpdateNeeded()) {
            result.add(new MeteredConfirmItem());
        }
        // Collapses only when there are more system apps than headCount. For example, 3 system
        // apps give a header, 2 app rows and a collapse row, while exactly 2 take the full branch.
        // In collapsed mode no normal or source-grouped apps are added.
        if (!showAllApps && systemApps.size() > headCount) {
            result.add(new HeaderItem(activity.getString(R.string.update_title_miui_app_new)));
            for (int i = 0; i < systemApps.size() && i < headCount; i++) {
                result.add(new AppItem((LocalAppInfo) systemApps.get(i), true));
            }
            result.add(new CollapseItem());
            if (AppFlags.isStaging) {
                UpdateDebugLog.logCode(128, "");
            }
        } else {

            if (!systemApps.isEmpty()) {
                result.add(new HeaderItem(activity.getString(R.string.update_title_miui_app_new)));
                Iterator<LocalAppInfo> it = systemApps.iterator();
                while (it.hasNext()) {
                    result.add(new AppItem(it.next(), true));
                }
            } else {
                // With no system updates an empty result row stands in for the system section.
                result.add(new EmptyResultItem());
            }

            // The title states the normal app count only when it is the sole section.
            if (!normalApps.isEmpty() && !AppFlags.isMiPicksInstalled()) {
                String normalTitle;
                if (systemApps.isEmpty()) {
                    normalTitle = activity.getString(R.string.update_title_normal_app_only, normalApps.size());
                    if (AppFlags.isStaging) {
                        UpdateDebugLog.logCode(256, "展示 Updates [count] 文案");
                    }
                } else {
                    normalTitle = activity.getString(R.string.update_title_normal_app_new);
                    if (AppFlags.isStaging) {
                        UpdateDebugLog.logCode(512, "展示 Other apps [count] 文案");
                    }
                }
                result.add(new HeaderItem(normalTitle));
            }

            for (Map.Entry item : (Set<Map.Entry>) sourceGroups.entrySet()) {
                // The " " key holds apps with a blank source, and they are listed without a source
                // header.
                if (!TextUtils.equals((CharSequence) item.getKey(), " ")) {
                    result.add(new HeaderItem(activity.getString(R.string.update_source, item.getKey())));
                }
                for (LocalAppInfo localApp : (ArrayList<LocalAppInfo>) item.getValue()) {
                    // When that store is installed, non-system apps are left out of the list and
                    // are only logged on staging builds.
                    if (!AppFlags.isMiPicksInstalled()) {
                        result.add(new AppItem(localApp, true));
                    } else if (AppFlags.isStaging) {
                        UpdateDebugLog.logCode(1024, "不展示非系统应用 " + localApp.packageName);
                    }
                }
            }
        }
        // Only APP rows are collected, so headers and hints do not shift the indices used for
        // RefInfo.
        ArrayList appsTemp = new ArrayList();
        for (Object object : result) {
            if (((Item) object).type == Item.ItemType.APP) {
                appsTemp.add(((AppItem) object).localApp);
            }
        }
        visibleApps = appsTemp;


        // With a channel present, otherApps is ignored and the diversion row depends on store
        // availability, region and the remote config value. The divider appears only when system
        // apps exist.
        if (ChannelUtils.hasChannel(AppGlobals.getApplication())) {
            // When the config value is missing it defaults to 0.
            int indusStoreGuideStrategy = FirebaseConfig.getPrimitiveValue("blockIndusDiscover", Integer.valueOf(0)).intValue();
            boolean supportDiversion = indusStoreGuideStrategy == FirebaseConfig.ConfigValue.getV_SHOW_INDUS_GUIDE();

            if (ChannelUtils.isIndusStoreAvailable() && ChannelUtils.isInRegion()) {
                if (!CollectionUtils.isCollectionEmpty(systemApps)) {
                    result.add(new DividerItem());
                }
                if (supportDiversion) {
                    result.add(new IndusUpdateItem());
                }
                if (AppFlags.isStaging) {
                    UpdateDebugLog.logCode(1024, "应用商店存在，展示导流入口");
                }
            }
        } else if (!CollectionUtils.isCollectionEmpty(otherApps)) {
            if (!CollectionUtils.isCollectionEmpty(systemApps)) {
                result.add(new DividerItem());
            }
            result.add(new OtherUpdateItem());
            if (AppFlags.isStaging) {
                UpdateDebugLog.logCode(1024, "应用商店存在，展示导流入口");
            }
        }
        result.add(new FooterItem());
        return result;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows built with enabled false report as not enabled to the list.
        return ((Item) items.get(position)).enabled;
    }

    /**
     * One listener is shared by all app rows. It records the app found in the view's tag, which
     * bindItem sets before each bind.
     */
    private ExpandableTextView.ExpandListener expandListener = new ExpandableTextView.ExpandListener() {
        @Override
        public void onExpand(ExpandableTextView tv) {
            LocalAppInfo localApp = (LocalAppInfo) tv.getTag();
            if (localApp != null) {
                expandedApps.add(localApp);
            }
        }
    };


    /**
     * Listeners are attached here, once per inflated view, rather than in bindItem, because
     * recycled views keep them.
     */
    public View createView(Context context, Item item, ViewGroup parent) {
        View view = null;
        switch(item.type) {
            case APP:
                UpdateAppItem app = (UpdateAppItem) inflater.inflate(R.layout.update_app_item, parent, false);
                app.setUpdateDetailsVisible(true);
                app.initViews();
                app.getExpandableTextView().addListener(expandListener);
                view = (View) app;
                break;
            case GROUP_HEADER:
                view = inflater.inflate(R.layout.list_common_header_card, parent, false);
                break;
            case METERED_UPDATE_CONFIRM:
                ViewGroup container = (ViewGroup) inflater.inflate(R.layout.metered_update_confirm_card, parent, false);
                View butAllow = container.findViewById(R.id.action);
                butAllow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the choice is saved, the rebuild asks isMeteredUpdateNeeded again,
                        // which decides whether the confirm card stays.
                        MeteredUpdateConfirmUtils.applyMeteredUpdateChoice(true);
                        refreshItems();
                    }
                });
                ImageButton butClose = (ImageButton) container.findViewById(R.id.close_button);
                butClose.setContentDescription(AppGlobals.getString(R.string.close));
                // The delegate reports the close control to accessibility services under the
                // ImageButton class name.
                ViewCompat.setAccessibilityDelegate(butClose, new AccessibilityDelegateCompat(){
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host,
                                                                  AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        final String className = ImageButton.class.getName();
                        info.setClassName(className);
                    }
                });
                butClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MeteredUpdateConfirmUtils.applyMeteredUpdateChoice(false);
                        refreshItems();
                    }
                });
                view = container;
                break;
            case UPDATE_COLLAPSE:
                view = inflater.inflate(R.layout.collapse_update_apps_view, parent, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false expands the list; once it is expanded, buildItems no
                        // longer adds this row.
                        toggleSeeAll(false);
                    }
                });
                break;
            case UPDATE_FAIL_HINT:
                view = inflater.inflate(R.layout.update_fail_hint, parent, false);
                break;
            case FOOTER:
                // Blank, non-focusable spacer with a 28dp minimum height that closes the list.
                View footer = new View(context);
                footer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                footer.setMinimumHeight(DensityUtils.dp2px(28.0F));
                view = footer;
                break;
            case OTHER_UPDATE:
            case INDUS_UPDATE:
                // The channel stays empty when the package metadata is missing. The exposure event
                // is sent when the view is created, not on each bind.
                String channel = "";
                BaseBundle miPicksMetaData = PackageManagerCompat.getMetaDataFromPackage("com.xiaomi.mipicks", context);
                if (miPicksMetaData != null) {
                    channel = miPicksMetaData.getString("channel_key", "");
                }
                // The event name depends on which of the two diversion row types is being created.
                String eventName = item.type == Item.ItemType.INDUS_UPDATE ? "indusUpdateDiversion" : "gaUpdateDiversion";
                Statistics.sendItemExposureWithChannel("sysUpdater",
                        null,
                        eventName,
                        channel);
                view = new OthersForGAView(context);
                break;
            case EMPTY_RESULT:
                view = inflater.inflate(R.layout.empty_result_view_new, parent, false);
                ImageView emptyImage = (ImageView) view.findViewById(R.id.empty_image);
                emptyImage.setImageResource(R.drawable.ic_some_thing_wrong);
                break;
            case GROUP_DIVIDER:
                view = new GroupDividerView(context);
                break;
        }
        return view;
    }

    public void refreshItems() {
        // Discards the current rows and rebuilds them from the current fields.
        setItems(buildItems());
    }

    /**
     * fewApps false means show all. The early return skips the statistics event and the rebuild
     * when the list is already in the requested state. For example, two calls with false in a row
     * rebuild only once.
     */
    public void toggleSeeAll(boolean fewApps) {
        if (showAllApps == !fewApps) {
            return;
        }

        Statistics.sendItemClickWithType(pageName, "seeAll", "listApps");
        showAllApps = !fewApps;
        refreshItems();
    }

    public void setUpdates(List updates) {
        // All three collections are cleared first, so each call replaces the previous set rather
        // than adding to it.
        normalApps.clear();
        systemApps.clear();
        sourceGroups.clear();
        Iterator iter = updates.iterator();
        while (iter.hasNext()) {
            LocalAppInfo app = (LocalAppInfo) iter.next();
            AppInfo appInfo = LocalAppManager.getInstance().getUpdateAppInfo(app.packageName);
            // Updates with no update info are dropped and never appear in any section.
            if (appInfo == null) {
                if (AppFlags.isStaging) {
                    UpdateDebugLog.logCode(16, "数据库中不存在 " + app.packageName);
                }
            } else if (app.isSystem) {
                systemApps.add(app);
            } else {
                normalApps.add(app);
                String updateSource;
                // Blank sources share the " " key, which buildItems shows without a header.
                if (TextUtils.isEmpty(appInfo.updateSource)) {
                    updateSource = " ";
                } else {
                    updateSource = appInfo.updateSource;
                }
                // The group list is created the first time a source is seen, then appended to for
                // each later app from that source.
                ArrayList localApps = (ArrayList) sourceGroups.get(updateSource);
                if (localApps == null) {
                    localApps = new ArrayList();
                    sourceGroups.put(updateSource, localApps);
                }
                localApps.add(app);
            }
        }
        refreshItems();
    }

    public void setOtherApps(List apps) {
        // The list is stored as given and read again in later builds and binds.
        otherApps = apps;
        setItems(buildItems());
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // App rows are unbound when they go to the recycle pile, before they are reused for
        // another app.
        if (view instanceof UpdateAppItem) {
            ((UpdateAppItem) view).unbind();
        }
    }

    /**
     * Row model: type picks the view, and enabled is what isEnabled reports.
     */
    protected static abstract class Item {
        public boolean enabled;
        public ItemType type;

        public enum ItemType {
            APP,
            UPDATE_COLLAPSE,
            UPDATE_FAIL_HINT,
            METERED_UPDATE_CONFIRM,
            GROUP_HEADER,
            FOOTER,
            OTHER_UPDATE,
            // Shown when there are no updates for system installed applications.
            EMPTY_RESULT,

            GROUP_DIVIDER,
            INDUS_UPDATE,
        }

        /**
         * The visible argument is stored as enabled.
         */
        public Item(ItemType type, boolean visible) {
            this.type = type;
            this.enabled = visible;
        }
    }

    protected static class FooterItem extends Item {
        public FooterItem() {
            super(Item.ItemType.FOOTER, false);
        }
    }

    protected static class AppItem extends Item {
        public LocalAppInfo localApp;

        /**
         * Every AppItem in buildItems is created with visible set to true, so app rows are
         * enabled.
         */
        public AppItem(LocalAppInfo app, boolean visible) {
            super(Item.ItemType.APP, visible);
            this.localApp = app;
        }
    }

    protected static class CollapseItem extends Item {
        public CollapseItem() {
            super(ItemType.UPDATE_COLLAPSE, true);
        }
    }

    protected static class DividerItem extends Item {
        public DividerItem() {
            super(ItemType.GROUP_DIVIDER, true);
        }
    }

    protected static class OtherUpdateItem extends Item {
        public OtherUpdateItem() {
            super(ItemType.OTHER_UPDATE, false);
        }
    }

    protected static class IndusUpdateItem extends Item {
        public IndusUpdateItem() {
            super(ItemType.INDUS_UPDATE, false);
        }
    }

    protected static class HeaderItem extends Item {
        public String moreAppsRef;
        public String moreAppsText;
        public String title;

        /**
         * Headers are not enabled; the more-apps fields stay null unless they are set after
         * construction.
         */
        public HeaderItem(String title) {
            super(Item.ItemType.GROUP_HEADER, false);
            this.title = title;
        }
    }

    protected static class LowStorageHintItem extends Item {
        public String message;

        /**
         * The message is set at construction and shown by bindItem for this row type.
         */
        public LowStorageHintItem(String message) {
            super(ItemType.UPDATE_FAIL_HINT, false);
            this.message = message;
        }
    }

    protected static class MeteredConfirmItem extends Item {
        public MeteredConfirmItem() {
            super(ItemType.METERED_UPDATE_CONFIRM, false);
        }
    }

    protected static class EmptyResultItem extends Item {
        public EmptyResultItem() {
            // The empty result row is created enabled, unlike the other informational rows.
            super(ItemType.EMPTY_RESULT, true);
        }
    }
}

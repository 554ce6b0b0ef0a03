/*
 * Lists the apps for a set of package names fetched from the server, drops those already
 * installed, and can start the download of one target package when the caller is authorized.
 * onCreateView builds the views and links the loading states: stateListener feeds a child of
 * pager, and pager feeds the loading view. onViewCreated then reads the arguments and starts a
 * LoadListTask, which fetches in the background and hands its result back on the main thread.
 * showResults checks authorization, fills the adapter and scrolls to the target. initViews must
 * run before readArguments, because readArguments passes refInfo to the adapter it creates.
 */
package com.xiaomi.market.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArraySet;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackParams;

import com.xiaomi.discover.R;
import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.data.DataParser;
import com.xiaomi.market.data.DeferredStateTask;
import com.xiaomi.market.data.DownloadAuthManager;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.GroupProgressNotifiable;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppDownloadInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.widget.EmptyLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ExternalInstallListFragment extends BaseFragment {
    private ArrayList pkgList;
    private String pkgName;
    private RecyclerView recyclerView;
    private ListAdapter adapter;
    private EmptyLoadingView loadingView;
    private GroupProgressNotifiable pager = new GroupProgressNotifiable();
    private DeferredStateTask stateListener = new DeferredStateTask() {
        @Override
        public void onStateChanged(boolean loading) {
            super.onStateChanged(loading);
        }

        @Override
        public void onConfigChanged(boolean valid, boolean empty, boolean hasMore, int errorCode) {
            // A zero error code is forwarded as valid even when valid is false.
            super.onConfigChanged(valid || errorCode == 0, empty, hasMore, errorCode);
        }
    };
    private LoadListTask loadTask;
    private View rootView;
    private RefInfo refInfo;

    public ExternalInstallListFragment() {
    }

    /**
     * The fragment is built through the manager's fragment factory, the same path used when it is
     * restored, and its inputs go into the arguments Bundle so they survive recreation.
     */
    public static ExternalInstallListFragment newInstance(FragmentManager fm, ArrayList<String> pkgList, String pkgName, RefInfo refInfo) {
        ExternalInstallListFragment f = (ExternalInstallListFragment) fm.getFragmentFactory().instantiate(fm.getClass().getClassLoader(), ExternalInstallListFragment.class.getName());
        Bundle args = new Bundle();
        args.putStringArrayList("key_param_pkglist", pkgList);
        args.putString("key_param_pkg", pkgName);
        args.putParcelable("key_param_refinfo", refInfo);
        f.setArguments(args);
        return f;
    }

    /**
     * Finds the first entry for pkgName. It is authorized when that app is a system app, when the
     * caller's signature equals this app's own signature, or when DownloadAuthManager accepts the
     * client id with the entry's auth code. The client id is the appClientId extra, or
     * callerPackage when that is empty. refInfo must be non-null once a match is found. The result
     * is false when pkgName is not in the list, for example after removeInstalled dropped it.
     */
    private boolean isAuthorized(List<AppDownloadInfo> downloadList, String pkgName) {
        for (int i = 0; i < downloadList.size(); i++) {
            if (StringUtils.isEqual(downloadList.get(i).appInfo.packageName, pkgName)) {
                int downloadAppAuthCode = downloadList.get(i).downloadAuthCode;
                AppInfo appInfo = downloadList.get(i).appInfo;
                String appOpenId = refInfo.getExtraParam("appClientId");
                String pkg = refInfo.getExtraParam("callerPackage");
                String sign = refInfo.getExtraParam("callerSignature");
                String clientId = StringUtils.isEmpty(appOpenId) ? pkg : appOpenId;
                return LocalAppManager.getInstance().isSystemApp(appInfo.packageName) || StringUtils.isEqual(sign, PkgUtils.getSignatures(getContext().getPackageName())) ||
                        DownloadAuthManager.getInstance().checkDownloadAuth(clientId, downloadAppAuthCode, null);
            }
        }
        return false;
    }

    @Override
    public void refresh() {
        loadData();
    }

    private void loadData() {
        // The pager is reset before every load.
        pager.reset();
        // With no package names no request is sent; only a dev event is tracked.
        if (pkgList != null && pkgList.size() > 0) {
            loadTask = new LoadListTask(this, pkgList, refInfo);
            loadTask.execute();
        } else {
            TrackParams properties = TrackParams.newInstance();
            properties.put("cur_page_type", "externalInstallList");
            TrackUtils.trackDev("dev_external_install_exception", properties);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_external_install_list, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager loads on attach (setupLoader): read the arguments, then start the first load.
        readArguments();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A task still running when the view goes away is cancelled, so onPostExecute does not run
        // and touch views that no longer exist.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager is also reset on every resume.
        if (pager != null) {
            pager.reset();
        }
    }

    /**
     * Runs on the task's background thread; iterator.remove deletes during iteration without a
     * ConcurrentModificationException.
     */
    private void removeInstalled(List<AppDownloadInfo> downloadList) {
        Iterator<AppDownloadInfo> iterator = downloadList.iterator();
        while (iterator.hasNext()) {
            AppDownloadInfo appDownloadInfo = iterator.next();
            if (LocalAppManager.getInstance().hasLocalApp(appDownloadInfo.appInfo.packageName, true)) {
                iterator.remove();
            }
        }
    }

    private void setupLoader() {
        loadingView.getArgs().setRefreshable(this);
        loadingView.setNoLoadingMore(true);
        // Progress reported through stateListener passes to this child of pager, then to pager,
        // then to loadingView.loadState.
        stateListener.setNext(pager.new GroupChildNotifiable(10001, true));
        pager.loadOnAttach = true;
        pager.autoRetry = true;
        pager.setNext(loadingView.loadState);
    }

    private void readArguments() {
        // Must come after initViews, since adapter is dereferenced at the end.
        pkgName = getArguments().getString("key_param_pkg");
        pkgList = getArguments().getStringArrayList("key_param_pkglist");
        refInfo = getArguments().getParcelable("key_param_refinfo");
        adapter.setRefInfo(refInfo);
    }

    private void initViews() {
        loadingView = (EmptyLoadingView) rootView.findViewById(R.id.loading);
        setupLoader();
        recyclerView = rootView.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ListAdapter();
        // One listener is shared by all rows; when an item's app reaches the installed state, its
        // row is removed.
        adapter.setUpdateListener(new AppInfo.AppInfoUpdateListener() {
            @Override
            public void onStatusUpdate(AppInfo appInfo) {
                if (appInfo != null && appInfo.getStatus() == AppInfo.AppStatus.STATUS_INSTALLED) {
                    adapter.removeInstalled(appInfo);
                }
            }

            @Override
            public void onContentUpdate(AppInfo appInfo) {

            }
        });
        // The update listener is set before setAdapter, so every view holder created later
        // receives it.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only an authorized caller gets its target marked for auto-download; otherwise null is passed
     * and no row starts a download. Example: items [a, b, c] with authorized target b mark b,
     * scroll to position 1, and binding b's row starts its download.
     */
    private void showResults(List<AppDownloadInfo> downloadInfos) {
        boolean authorized = isAuthorized(downloadInfos, pkgName);
        adapter.setData(downloadInfos, authorized ? pkgName : null);

        if (authorized) {
            int index = adapter.indexOfPackage(pkgName);
            // auto scroll to target pkgName
            if (index != -1) {
                recyclerView.scrollToPosition(index);
            }
        }
    }

    /**
     * itemView must be an InstallAppItem, which the install_app_item layout supplies.
     */
    private static class AppItemViewHolder extends RecyclerView.ViewHolder {
        private InstallAppItem appItem;

        public AppItemViewHolder(View itemView, ExpandableTextView.ExpandListener expandListener) {
            super(itemView);
            bindExpandListener(expandListener);
        }

        private void bindExpandListener(ExpandableTextView.ExpandListener expandListener) {
            appItem = (InstallAppItem) itemView;
            appItem.setUpdateDetailsVisible(true);
            appItem.initViews();
            appItem.getExpandableTextView().addListener(expandListener);
        }

        private void bind(AppDownloadInfo appDownloadInfo, RefInfo refInfo, boolean expand, boolean shouldDoAutoDownload) {
            appItem.bindAppInfo(appDownloadInfo.appInfo, refInfo);
            // The tag lets the shared expand listener find which data item was expanded.
            appItem.getExpandableTextView().setTag(appDownloadInfo);
            appItem.setChangeLogExpand(expand);
            // The download starts once: a paused download is resumed, otherwise the progress
            // button is clicked as a user would.
            if (shouldDoAutoDownload) {
                if (DownloadInstallInfo.isDownloadPaused(appDownloadInfo.appInfo.packageName)) {
                    DownloadInstallManager.getInstance().resumeTask(appDownloadInfo.appInfo.packageName);
                } else {
                    appItem.clickProgressButton();
                }
            }
        }
    }
    public static class ListAdapter extends RecyclerView.Adapter<AppItemViewHolder> {
        /**
         * Target package for auto-download; it is cleared on its first bind so rebinding that row
         * never starts the download again.
         */
        private String highPackageName;
        /**
         * Items whose changelog was expanded, kept so that recycled rows come back expanded;
         * lookups use AppDownloadInfo's equals and hashCode.
         */
        private Set<AppDownloadInfo> expandedSet = new ArraySet();
        private List<AppDownloadInfo> items = new ArrayList<>();
        private RefInfo refInfo;
        private AppInfo.AppInfoUpdateListener updateListener;

        @Override
        public AppItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.install_app_item, parent, false);
            // Each holder gets its own listener, which records the item read from the view's tag.
            ExpandableTextView.ExpandListener listener = new ExpandableTextView.ExpandListener() {
                @Override
                public void onExpand(ExpandableTextView expandableTextView) {
                    Object object = expandableTextView.getTag();
                    if (object != null) {
                        expandedSet.add((AppDownloadInfo) object);
                    }
                }
            };
            AppItemViewHolder vh = new AppItemViewHolder(v, listener);
            vh.appItem.setAppInfoUpdateListener(updateListener);
            return vh;
        }

        @Override
        public void onBindViewHolder(AppItemViewHolder holder, int position) {
            boolean shouldDoAutoDownload = StringUtils.isEqual(highPackageName, items.get(position).appInfo.packageName);
            if (shouldDoAutoDownload) {
                highPackageName = null;
            }
            holder.bind(items.get(position), refInfo, expandedSet.contains(items.get(position)), shouldDoAutoDownload);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Out-of-range positions return false; a valid removal sends a single-item notification.
         */
        public boolean removeAt(int position) {
            if (position > -1 && position < items.size()) {
                AppDownloadInfo toRemove = items.remove(position);
                notifyItemRemoved(position);
                return toRemove != null;
            }
            return false;
        }

        /**
         * Only the first row with the same package name is removed.
         */
        public boolean removeInstalled(AppInfo appInfo) {
            boolean ret = false;
            for (int i = 0; i < items.size(); i++) {
                if (StringUtils.isEqual(items.get(i).appInfo.packageName, appInfo.packageName)) {
                    ret = true;
                    removeAt(i);
                    break;
                }
            }
            return ret;
        }

        public void setUpdateListener(AppInfo.AppInfoUpdateListener updateListener) {
            this.updateListener = updateListener;
        }

        /**
         * Replaces all items and the auto-download target, then redraws the whole list.
         */
        public void setData(Collection<AppDownloadInfo> data, String highPackageName) {
            items.clear();
            items.addAll(data);
            this.highPackageName = highPackageName;
            notifyDataSetChanged();
        }

        /**
         * Linear search returning -1 when the package is absent.
         */
        public int indexOfPackage(String pkgName) {
            for (int i = 0; i < items.size(); i++) {
                if (StringUtils.isEqual(items.get(i).appInfo.packageName, pkgName)) {
                    return i;
                }
            }
            return -1;
        }

        public void setRefInfo(RefInfo refInfo) {
            this.refInfo = refInfo;
        }
    }

    /**
     * Holds the fragment only through a weak reference, so a pending request does not keep it
     * alive; the fetch runs on a background thread and the result is delivered on the main thread.
     */
    private static class LoadListTask extends AsyncTask<Void, Void, List<AppDownloadInfo>> {
        private WeakReference<ExternalInstallListFragment> fragmentRef;
        private List<String> pkgNames;
        private RefInfo refInfo;

        private LoadListTask(ExternalInstallListFragment fragment, List<String> packageNames, RefInfo refInfo) {
            fragmentRef = new WeakReference<>(fragment);
            this.pkgNames = packageNames;
            this.refInfo = refInfo;
        }

        /**
         * Names are sent as one comma-joined parameter; ["a", "b", "c"] becomes "a,b,c", and a
         * single name is sent as it is. loadData never starts the task with an empty list.
         */
        protected List<AppDownloadInfo> fetchPackages(Void... voids) {
            Connection connection = ConnectionBuilder.createSigned(Constants.appsUrl);
            RequestParams requestParams = connection.getParams();
            if (pkgNames.size() == 1) {
                requestParams.putParam("packageNames", pkgNames.get(0));
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < pkgNames.size(); i++) {
                    if (i != pkgNames.size() - 1) {
                        sb.append(pkgNames.get(i) + ",");
                    } else {
                        sb.append(pkgNames.get(i));
                    }
                }
                requestParams.putParam("packageNames", sb.toString());
            }
            if (refInfo != null) {
                requestParams.putParam("ref", refInfo.getRef());
                requestParams.putParam("refPosition", "" + refInfo.getRefPosition());
                // The ref extras are added after ref and refPosition.
                requestParams.putAll(refInfo.getExtraParams());
            }
            // Any error other than OK makes the task return null.
            Connection.NetworkError error =  connection.requestJson();
            if (error == Connection.NetworkError.OK) {
                List<AppDownloadInfo> appInfos = DataParser.parseAppDownloadList(connection.getJson());
                ExternalInstallListFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    // Installed apps are dropped here on the background thread, before the list
                    // reaches the main thread.
                    fragment.removeInstalled(appInfos);
                }
                return appInfos;
            }
            return null;
        }

        /**
         * Null from the fetch reports progress with -1, an empty list with -2, and a non-empty
         * list with 0 before showing the rows; nothing happens once the fragment is gone.
         */
        public void deliverResult(List<AppDownloadInfo> result) {
            ExternalInstallListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (result != null) {
                if (result.size() == 0) {
                    fragment.stateListener.onProgress(false, false, -2);
                } else {
                    fragment.stateListener.onProgress(true, false, 0);
                    fragment.showResults(result);
                }
            } else {
                fragment.stateListener.onProgress(false, false, -1);
            }
        }

        @Override
        protected List<AppDownloadInfo> doInBackground(Void... voids) {
            return fetchPackages(voids);
        }

        /**
         * Under AsyncTask rules, a cancelled task skips this call.
         */
        @Override
        public void onPostExecute(List<AppDownloadInfo> result) {
            deliverResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reports a state change through stateListener on the main thread before the fetch
            // begins.
            ExternalInstallListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.stateListener.onStateChanged(false);
            }
        }
    }
}

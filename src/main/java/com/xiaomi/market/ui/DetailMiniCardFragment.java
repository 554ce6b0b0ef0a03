/*
 * Mini app card shown over a dimmed window. It reads the launch arguments and builds a
 * tracking-aware RefInfo and Uri through MiniCardController. Loading is left to a
 * CachedAppInfoPresenter attached to this view, and results arrive through the MiniCardView
 * methods. showAppInfo binds cached data, setResult binds a network response, showLoadFailed
 * switches to the error state, and showNotFound hands off to the full detail page. Taps on close,
 * detail and download finish the host as the activity's LaunchFlags allow, and page, exposure and
 * click events are tracked through TrackUtils.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.AppGlobals;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.image.ImageUtils;
import app.launch.LaunchFlags;
import app.minicard.MiniCardController;
import app.track.TrackParams;

import com.xiaomi.discover.R;
import com.xiaomi.market.anotations.PageSettings;
import com.xiaomi.market.autodownload.AppInfoLoader;
import com.xiaomi.market.autodownload.AppInfoResponse;
import com.xiaomi.market.autodownload.AutoLoadPresenter;
import com.xiaomi.market.autodownload.CachedAppInfoPresenter;
import com.xiaomi.market.autodownload.LoadResult;
import com.xiaomi.market.autodownload.MiniCardView;
import com.xiaomi.market.autodownload.NetAppInfoLoader;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.BroadcastSender;
import com.xiaomi.market.model.MiniCardTypeConfig;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.ui.minicard.DetailMiniCardActivity;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.MarketLauncher;
import com.xiaomi.market.util.ViewUtils3;
import com.xiaomi.market.widget.CommonRatingBar;
import com.xiaomi.market.widget.DownloadProgressButton;
import com.xiaomi.mipicks.platform.BaseApp;

@PageSettings(pageTag = "normal")
public class DetailMiniCardFragment extends BaseFragment implements View.OnClickListener, MiniCardView {
    private View contentContainer;
    private ImageSwitcher iconSwitcher;
    private TextView nameView;
    private TextView sizeView;
    private View closeView;
    private CommonRatingBar ratingBar;
    private TextView categoryView;
    private TextView descriptionView;
    private DownloadProgressButton downloadButton;
    private TextView appNameView;
    private View detailView;
    private EmptyLoadingView loadingView;
    /**
     * Cleared after the first onResume, so later resumes are marked with repeatPV.
     */
    private boolean isFirstResume = true;

    private Uri dataUri;
    private String packageName;
    private RefInfo refInfo;
    private String callerPackage;
    private String appClientId;
    private AutoLoadPresenter autoDownloader;
    private LaunchFlags launchFlags;
    /**
     * True from showLoadFailed until the next bindAppInfo. setLoading reads it to choose between
     * the success and failed states.
     */
    private boolean unavailable;
    private AppInfoResponse downloadInfo;

    private void setupMoreIcon(View view) {
        // Only the dark theme dims the more icon, to a factor of 0.8. The cast expects a
        // BaseActivity host.
        if (!((BaseActivity) getActivity()).shouldUseDarkTheme()) {
            return;
        }

        ViewUtils3.applyImageDimming((ImageView) view.findViewById(R.id.iv_more), 0.8f,
                true);
    }

    /**
     * Writes the app's ids, ad fields and trace fields into refInfo itself, so they stay for later
     * tracking calls, then returns refInfo's analytic params. With a null appInfo, the params are
     * returned unchanged.
     */
    private TrackParams buildTrackParams(AppInfo appInfo) {
        if (appInfo != null) {
            refInfo.addTrackParam("cur_item_id", appInfo.appId);
            refInfo.addTrackParam("app_id", appInfo.appId);
            refInfo.addTrackParam("ads", appInfo.ads);
            refInfo.addTrackParam("package_name", appInfo.packageName);
            refInfo.addTrackParam("ext_ads", appInfo.ext);
            refInfo.addTrackParam("ext_rec", appInfo.outerTraceId);
        }

        return refInfo.getTrackAnalyticParams();
    }

    public static Fragment newInstance(Uri data, RefInfo refInfo,
                                       String packageName, String callerPackageName, String appClientId) {
        // onViewCreated reads these arguments back under the same keys.
        Fragment fragment = new DetailMiniCardFragment();

        Bundle args = new Bundle();
        args.putParcelable("data", data);
        args.putParcelable("refInfo", refInfo);
        args.putString("packageName", packageName);
        args.putString("callerPackage", callerPackageName);
        args.putString("appClientId", appClientId);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        contentContainer = view.findViewById(R.id.content_container);
        appNameView = view.findViewById(R.id.tv_app_name);
        closeView = view.findViewById(R.id.close);
        detailView = view.findViewById(R.id.app_detail);
        iconSwitcher = view.findViewById(R.id.icon);
        nameView = view.findViewById(R.id.name);
        sizeView = view.findViewById(R.id.size);
        ratingBar = view.findViewById(R.id.ratingbar);
        categoryView = view.findViewById(R.id.cate);
        descriptionView = view.findViewById(R.id.description);
        downloadButton = view.findViewById(R.id.download_progress_btn);

        loadingView = view.findViewById(R.id.loading);
        // Registering this fragment as the loading view's Refreshable means its refresh() restarts
        // the presenter's load.
        loadingView.setLayoutType(2);
        loadingView.setTransparent(true);
        loadingView.getArgs().setRefreshable(this);
        closeView.setOnClickListener(this);
        detailView.setOnClickListener(this);

        downloadButton.setAfterArrangeListener(this);
        DetailMiniCardFragment fragment = this;
        // A successful launch finishes the host. In either case a broadcast reports the outcome
        // together with the client and caller ids.
        downloadButton.setLaunchListener((v, isSuccess) -> {
            if (isSuccess) {
                fragment.getActivity().finish();
            }
            BroadcastSender.MiniCard.sendWhenAppOpened(isSuccess, appClientId, packageName, callerPackage, "miniCard");
        });
        view.setOnClickListener(null);
        // The content stays hidden, with only close visible, until data is bound.
        hideContent();

        // The package name goes into refInfo before refInfo is handed to the presenter.
        refInfo.addExtraParam("packageName", packageName);
        autoDownloader = new CachedAppInfoPresenter(refInfo, "miniCard");
        autoDownloader.attach(this);

        if (appNameView != null) {
            appNameView.setText(R.string.app_name);
        }

        setupMoreIcon(view);
    }

    private void onDetailOpened() {

    }

    private void bindAppInfo(AppInfo appInfo, boolean isCached) {
        // unavailable is reset before the isAdded check, so a late bind clears the failed state
        // even when no views are updated.
        unavailable = false;
        if (!isAdded()) {
            return;
        }

        closeView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.VISIBLE);

        ImageRequest request = ImageUtils.getIconRequest(appInfo.icon);
        ImageLoader.getInstance().loadImage(iconSwitcher, request, R.drawable.place_holder_icon);
        nameView.setText(appInfo.displayName);
        sizeView.setText(FormatUtils.formatFileSize(appInfo.size));
        ratingBar.setRating((float) appInfo.rating);
        categoryView.setText(appInfo.getDisplayCategoryName());
        downloadButton.bind(appInfo, refInfo);
        // For cached data the button shows the pending label instead of its normal text.
        if (isCached) {
            downloadButton.setCurrentText(getString(R.string.pending));
        }
        descriptionView.setText(appInfo.introWord);

        // unavailable is false at this point, so this call becomes onProgress(true, false, 0).
        setLoading(false);
        AppGlobals.getTracker().reportTtfd(2);
        // The exposure type is CACHE for cached data and REQUEST for a network result.
        TrackUtils.exposeAll(buildTrackParams(appInfo), exposed,
                isCached ? TrackUtils.ExposureType.CACHE : TrackUtils.ExposureType.REQUEST);
    }

    private void hideContent() {
        // Close stays visible so the card can be dismissed while loading or after a failure.
        closeView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            loadingView.getNotificable().onStateChanged(false);
        } else {
            // Example: after a bind this is onProgress(true, false, 0). After showLoadFailed,
            // unavailable is true, so it becomes onProgress(false, false, -1).
            loadingView.getNotificable().onProgress(!unavailable, false, unavailable ? -1 : 0);
        }
    }

    @Override
    public void showLoadFailed() {
        // Set before setLoading so the loading view shows the failed state.
        unavailable = true;
        contentContainer.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        setLoading(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail_mini_card, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in initViews and detached here, after super.
        autoDownloader.detach();
    }

    @Override
    public AppInfoLoader getLoader() {
        // Each call returns a new network loader.
        return new NetAppInfoLoader();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        packageName = arguments.getString("packageName");
        callerPackage = arguments.getString("callerPackage");
        appClientId = arguments.getString("appClientId");
        Uri sourceUri = arguments.getParcelable("data");
        RefInfo sourceRefInfo = arguments.getParcelable("refInfo");
        MiniCardController linkInfo = new MiniCardController();
        // MiniCardController adds tracking for the normal card and the caller, and drops the
        // start-download parameter from the link before the Uri and RefInfo are taken back.
        linkInfo.setUriAndRefInfo(sourceUri, sourceRefInfo);
        linkInfo.addTrackingParams("normal", callerPackage);
        linkInfo.removeStartDownloadParam();
        dataUri = linkInfo.getUri();
        refInfo = linkInfo.getRefInfo();
        // refInfo receives three things in order: the cold-start extras, this page's fixed track
        // params from getTrackParams, and package_name.
        refInfo.addExtraParam("ext_apm_isColdStart", isSimpleMode());
        refInfo.addExtraParam("ext_apm_timeSinceColdStart", BaseApp.getUptime());
        refInfo.addTrackParams(getTrackParams().getParams());
        refInfo.addTrackParam("package_name", packageName);

        Window window = getActivity().getWindow();
        // Dims the host window behind the card to 0.3.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.3f);
        initViews(view);

        // The page is initialised after initViews, using refInfo's track params as they are at
        // this point.
        TrackUtils.initPage(refInfo.getTrackParams());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Launch flags come only from a DetailMiniCardActivity host. Otherwise they stay null, and
        // only the close tap finishes the host.
        if (activity instanceof DetailMiniCardActivity) {
            launchFlags = ((DetailMiniCardActivity) activity).getLaunchParams();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // getRefTrackParams builds a new object on each call.
        TrackParams params = getRefTrackParams();
        if (!isFirstResume) {
            params.putApmExtra("repeatPV", true);
        }
        isFirstResume = false;
        trackResumeExposure();
        AppGlobals.getTracker().reportTtid(2);
    }

    protected void trackResumeExposure() {
        // The exposed flag passed here is false only on the first call; the flag is set right
        // after.
        TrackUtils.trackPageExposure(refInfo.getTrackParams(), exposed, TrackUtils.ExposureType.RESUME);
        exposed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is tracked with the fixed minicard params from getTrackParams.
        TrackUtils.trackPageEnd(getTrackParams());
    }

    @Override
    public synchronized TrackParams getTrackParams() {
        // Replaces BaseFragment's activity-backed params with a fresh minicard set on each call;
        // the sid comes from MiniCardTypeConfig.
        TrackParams result = TrackParams.newInstance();
        result.put("cur_page_type", "minicard_dis");
        result.put("cur_page_category", "normal");
        result.put("cur_page_sid", MiniCardTypeConfig.get().getSid());
        return result;
    }

    @Override
    public void showNotFound() {
        // An app with no card data falls back to the full detail page, and the card's host is
        // closed.
        MarketLauncher.openDetails(getActivity(), packageName);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void refresh() {
        // Called from the loading view, this restarts the presenter's load.
        autoDownloader.startLoad();
    }

    @Override
    public void showAppInfo(AppInfo data) {
        // Data delivered here is treated as cached: the button shows pending and the exposure type
        // is CACHE.
        bindAppInfo(data, true);
    }

    @Override
    public TrackParams getRefTrackParams() {
        TrackParams extras = TrackParams.create()
                .putApmExtra("packageName", packageName)
                .putApmExtra("minicardType", "normal")
                .putApmExtra("isColdStart", isSimpleMode())
                .putApmExtra("timeSinceColdStart", BaseApp.getUptime())
                .putApmExtra("callerPackage", callerPackage);

        // Before onViewCreated, refInfo is null and only the APM extras are returned.
        if (refInfo != null) {
            extras.putAll(refInfo.getExtraParams());
        }
        return extras;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_detail:
                onDetailOpened();
                // The host is finished only when the launch flags ask for it. The click is tracked
                // in either case.
                if (launchFlags != null && launchFlags.getFinishWhenOpen()) {
                    getActivity().finish();
                }
                TrackUtils.trackItemClick(refInfo.getTrackAnalyticParams());
                break;
            case R.id.download_progress_btn:
                // The host is finished only when the launch flags ask for it on download.
                if (launchFlags != null && launchFlags.getFinishWhenDownload()) {
                    getActivity().finish();
                }
                break;
            case R.id.close:
                getActivity().finish();
                break;
        }
    }

    public void bindDownloadInfo(AppInfoResponse appInfo) {
        downloadInfo = appInfo;
        // The network response is kept, and its AppInfo is bound as fresh data (isCached false).
        bindAppInfo(appInfo.getAppInfo(), false);
    }

    @Override
    public void setResult(LoadResult response) {
        // This expects the loader's result to be an AppInfoResponse.
        bindDownloadInfo((AppInfoResponse) response);
    }
}

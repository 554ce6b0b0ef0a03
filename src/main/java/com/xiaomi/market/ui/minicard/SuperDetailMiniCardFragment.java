/*
 * Shows a mini app card for one package. onViewCreated reads the fragment arguments, adjusts the
 * link and referral info through a MiniCardController, builds a CachedAppInfoPresenter and
 * attaches this fragment to it as the MiniCardView. The view callbacks (setLoading, showAppInfo,
 * setResult, showLoadFailed, showNotFound) then switch between the loading state, the filled card,
 * a redirect to full details or a failure view. The contentSwitcher holds the screenshot page at
 * index 0 and, once showAdCard adds it, the related-apps page at index 1. The refInfo field is
 * shared by the download button, tracking and click handling, and buildTrackParams writes into it.
 */
package com.xiaomi.market.ui.minicard;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.xiaomi.discover.R;
import com.xiaomi.market.autodownload.AppInfoLoader;
import com.xiaomi.market.autodownload.AutoLoadPresenter;
import com.xiaomi.market.autodownload.CachedAppInfoPresenter;
import com.xiaomi.market.autodownload.LoadResult;
import com.xiaomi.market.autodownload.MiniCardView;
import com.xiaomi.market.autodownload.SuperMiniCardDataLoader;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.BroadcastSender;
import com.xiaomi.market.model.DownloadInstallResult;
import com.xiaomi.market.model.MiniCardTypeConfig;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.track.TrackHelper;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.ui.BaseFragment;
import com.xiaomi.market.ui.EmptyLoadingView;
import com.xiaomi.market.ui.minicard.data.MiniCardAdType;
import com.xiaomi.market.ui.minicard.data.MiniCardItem;
import com.xiaomi.market.ui.minicard.data.MiniCardResult;
import com.xiaomi.market.util.MarketLauncher;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.widget.CommonRatingBar;
import com.xiaomi.market.widget.DownloadProgressButton;
import com.xiaomi.mipicks.platform.BaseApp;

import java.util.List;

import app.AppGlobals;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.image.ImageUtils;
import app.launch.LaunchFlags;
import app.minicard.MiniCardController;
import app.minicard.view.BaseMiniCardViewHolder;
import app.minicard.view.DetailMiniCardListViewHolder;
import app.minicard.view.MiniCardGroupViewHolder;
import app.minicard.view.ScreenshotViewHolder2;
import app.track.TrackParams;

/**
 * Implements MiniCardView so the presenter can drive it. As the click listener it handles the
 * close icon, the hot area, the detail text and the download button id.
 */
public class SuperDetailMiniCardFragment extends BaseFragment implements MiniCardView, View.OnClickListener {
    // view
    private View container;
    private ImageView icon;
    private TextView nameText;
    private TextView tagText;
    private TextView sizeText;
    private EmptyLoadingView loadingView;
    private ViewSwitcher contentSwitcher;
    private ScreenshotViewHolder2 screenshotView;
    private BaseMiniCardViewHolder adView;
    private CommonRatingBar ratingBar;
    private DownloadProgressButton downloadButton;
    private View hotArea;
    private TextView appDetailText;
    private TextView cancelActionButton;
    private String callerPackageName;

    /**
     * Created in onViewCreated and detached in onDestroy, so its lifetime spans those two
     * callbacks.
     */
    private AutoLoadPresenter downloadController;
    /**
     * Set by showLoadFailed and cleared by updateCard; setLoading reads it to report success or
     * failure.
     */
    private boolean loadFailed = false;
    /**
     * Lets onResume tell the first resume apart from later ones.
     */
    private boolean firstResume = true;
    /**
     * The last result passed to bindMiniCardData; a download-button click uses it to bring up the
     * related-apps page.
     */
    private MiniCardResult cardData;

    private String pageRef;
    private String sourcePackage;
    private String callerPackage;
    private String packageName;
    private Uri uri;
    private RefInfo refInfo;

    public static Fragment newInstance(Bundle args) {
        SuperDetailMiniCardFragment fragment = new SuperDetailMiniCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail_mini_card_super, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadController.detach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        packageName = args.getString("packageName");
        pageRef = args.getString("pageRef");
        sourcePackage = args.getString("sourcePackage");
        callerPackage = args.getString("callerPackage");
        // Kept as a separate copy of callerPackage; the cancel and launch broadcasts read this
        // field.
        callerPackageName = callerPackage;
        Uri data = args.getParcelable("data");
        RefInfo refInfo = args.getParcelable("refInfo");
        // The uri and refInfo fields take the controller's adjusted values: "super" tracking
        // params are added for the caller, and the start-download param is removed.
        MiniCardController linkInfo = new MiniCardController();
        linkInfo.setUriAndRefInfo(data, refInfo);
        linkInfo.addTrackingParams("super", callerPackage);
        linkInfo.removeStartDownloadParam();
        uri = linkInfo.getUri();
        this.refInfo = linkInfo.getRefInfo();
        // The exception is thrown and caught only so crash reporting gets a stack trace, together
        // with the common params and the raw arguments. refInfo is then rebuilt from the
        // activity's launching intent, so it is non-null from here on.
        if (this.refInfo == null) {
            // record diagnostics, then fall back to the launching intent
            try {
                throw new NullPointerException("mRefInfo is null! uri: " + data);
            } catch (NullPointerException e) {
                FirebaseCrashlytics.getInstance().log(TrackHelper.createCommonParams().getParams().toString());
                FirebaseCrashlytics.getInstance().log(" caller:" + callerPackage + "  pkgName:" + packageName + " data:" + data);
                FirebaseCrashlytics.getInstance().recordException(e);
                this.refInfo = RefInfo.createFromIntent(getActivity().getIntent(), callerPackage);
            }
        }
        // These extras are added after the fallback so they land on whichever refInfo is in use;
        // getRefTrackParams copies them into APM params.
        this.refInfo.addExtraParam("packageName", packageName);
        this.refInfo.addExtraParam("ext_apm_isColdStart", isSimpleMode());
        this.refInfo.addExtraParam("ext_apm_timeSinceColdStart", BaseApp.getUptime());

        // initViews runs before attach so that every view field is assigned before the presenter
        // can call back into this fragment.
        downloadController = new CachedAppInfoPresenter(this.refInfo, "miniCard");

        initViews(view);
        downloadController.attach(this);

        TrackUtils.initPageFromParams(getTrackParams());
    }

    private void initViews(View view) {
        container = view.findViewById(R.id.rl_container);
        icon = view.findViewById(R.id.iv_icon);
        nameText = view.findViewById(R.id.name);
        ratingBar = view.findViewById(R.id.rating);
        tagText = view.findViewById(R.id.tv_tag);
        sizeText = view.findViewById(R.id.tv_size);
        downloadButton = view.findViewById(R.id.download_progress_btn);
        contentSwitcher = view.findViewById(R.id.vs_content);
        loadingView = view.findViewById(R.id.loading);
        hotArea = view.findViewById(R.id.hot_area);
        appDetailText = view.findViewById(R.id.app_detail);
        cancelActionButton = view.findViewById(R.id.cancel_action_button);
        // Cancelling fails the task with code 8 and hides the button. A -8 result is broadcast
        // only when install info exists for the package, because its appId is needed.
        cancelActionButton.setOnClickListener( v -> {
            DownloadInstallManager.getInstance().failTask(packageName, 8);
            cancelActionButton.setVisibility(View.GONE);
            if (DownloadInstallInfo.getInfo(packageName) != null){
                DownloadInstallResult.create(DownloadInstallInfo.getInfo(packageName).appId, packageName,callerPackageName, -8).send();
            }
        });
        // makes the root clickable so taps on it are consumed
        view.setOnClickListener(null);

        // add screenshot view
        View screenshotContainer = LayoutInflater.from(getActivity()).inflate(R.layout.detail_mini_card_screenshot, null);
        screenshotView = new ScreenshotViewHolder2(screenshotContainer, this);
        // Index 0 is reserved for screenshots; showAdCard inserts the related-apps page at index
        // 1, and updateCard and showAdCard switch between these two indices.
        contentSwitcher.addView(screenshotContainer, 0 /* 索引为0 */);

        loadingView.setLayoutType(2);
        loadingView.setTransparent(true);
        // Passes this fragment, whose refresh() restarts the presenter's load.
        loadingView.getArgs().setRefreshable(this);
        downloadButton.setAfterArrangeListener(this);
        // The activity finishes only when the app opened, but the opened broadcast goes out in
        // both cases with openSucceed.
        downloadButton.setLaunchListener((v, openSucceed) -> {
            if (openSucceed) {
                getActivity().finish();
            }
            BroadcastSender.MiniCard.sendWhenAppOpened(openSucceed, getArguments().getString("appClientId"), getArguments().getString("packageName"), callerPackageName, "super");
        });
        // While a download is paused the cancel button is shown; resuming hides it again.
        downloadButton.setPauseButtonListener(v ->{
                cancelActionButton.setVisibility(View.VISIBLE);
        });
        downloadButton.setResumeButtonListener(v -> {
                cancelActionButton.setVisibility(View.GONE);
        });
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        hotArea.setOnClickListener(this);
        appDetailText.setOnClickListener(this);
        // Both stay hidden until updateCard shows them; on failure showLoadFailed hides them
        // again.
        container.setVisibility(View.GONE);
        contentSwitcher.setVisibility(View.GONE);
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.getNotificable().onStateChanged(false);
        } else {
            loadingView.getNotificable().onProgress(!loadFailed, false, loadFailed ? -1 : 0);
        }
    }

    @Override
    public void setResult(LoadResult data) {
        bindMiniCardData(((MiniCardResult) data));
    }

    @Override
    public AppInfoLoader getLoader() {
        return new SuperMiniCardDataLoader();
    }

    @Override
    public void showLoadFailed() {
        loadFailed = true;
        container.setVisibility(View.GONE);
        contentSwitcher.setVisibility(View.GONE);
        setLoading(false);
    }

    @Override
    public void showNotFound() {
        MarketLauncher.openDetails(getActivity(), packageName);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void refresh() {
        downloadController.startLoad();
    }

    @Override
    public void showAppInfo(AppInfo appInfo) {
        updateCard(appInfo, true);
    }

    /**
     * showAppInfo passes showPending true, so the button shows the pending text over whatever bind
     * set. bindMiniCardData passes false and leaves the bound state as is.
     */
    public void updateCard(AppInfo app, boolean showPending) {
        loadFailed = false;
        setLoading(false);
        container.setVisibility(View.VISIBLE);
        contentSwitcher.setVisibility(View.VISIBLE);
        ImageRequest imageRequest = ImageUtils.getAppIconRequest(app);
        ImageLoader.getInstance().displayImageWithPlaceholderAndError(icon, imageRequest, R.drawable.place_holder_icon,
                R.drawable.place_holder_icon);
        nameText.setText(app.displayName);
        ratingBar.setRating(((float) app.rating));
        tagText.setText(app.getDisplayCategoryName());
        sizeText.setText(StringUtils.formatFileSize(app.size));
        downloadButton.bind(app, refInfo);
        if (showPending) {
            downloadButton.setCurrentText(getString(R.string.pending));
        }
        // show screenshot view
        screenshotView.bindData(app.introWord, pageRef, sourcePackage, app.screenShot);
        screenshotView.setHotAreaListener(this);
        // With two children, showNext from index 1 wraps to 0, so this returns to screenshots if
        // the ad page was showing. reset first hides both children so the target can be shown.
        // With only the screenshot child, the displayed child is always 0 and this branch is
        // skipped.
        if (contentSwitcher.getDisplayedChild() != 0) {
            contentSwitcher.reset();
            contentSwitcher.showNext();
        }
        // Restores the cancel button for a download that was already paused before the card
        // opened.
        cancelActionButton.setVisibility(DownloadInstallInfo.isDownloadPaused(packageName) ? View.VISIBLE : View.GONE);
        // track
        TrackUtils.trackItemExposure(buildTrackParams(app));
        AppGlobals.getTracker().reportTtfd(3);
    }

    /**
     * Adds params into refInfo, overwriting them on each call, and returns its analytic params. A
     * null app adds only item_type and the page params.
     */
    private TrackParams buildTrackParams(AppInfo appInfo) {
        this.refInfo.addTrackParam("item_type", "app");
        if (appInfo != null) {
            this.refInfo.addTrackParam("cur_item_id", appInfo.appId);
            this.refInfo.addTrackParam("app_id", appInfo.appId);
            this.refInfo.addTrackParam("ads", appInfo.ads);
            this.refInfo.addTrackParam("package_name", appInfo.packageName);

            this.refInfo.addTrackParam("ext_ads", appInfo.ext);
            this.refInfo.addTrackParam("ext_rec", appInfo.outerTraceId);
        }
        this.refInfo.addTrackParams(getTrackParams().getParams());
        return refInfo.getTrackAnalyticParams();
    }

    private void onDetailAction() {
        // do nothing
    }

    /**
     * The ad page is created once, with a horizontal or vertical holder chosen from
     * miniCardViewId; later calls reuse that holder even if the id changes. An id matching neither
     * type leaves adView null and returns without showing anything.
     */
    private void showAdCard(List<MiniCardItem> apps, String miniCardViewId) {
        if (adView == null) {
            View adViewRoot = null;
            if (MiniCardAdType.HORIZONTAL.matchesIdentify(miniCardViewId)) {
                adViewRoot = LayoutInflater.from(getActivity()).inflate(R.layout.detail_mini_card_ad_horizontal, null);
                adView = new DetailMiniCardListViewHolder(adViewRoot, this);
            } else if (MiniCardAdType.VERTICAL.matchesIdentify(miniCardViewId)) {
                adViewRoot = LayoutInflater.from(getActivity()).inflate(R.layout.detail_mini_card_ad_vertical, null);
                adView = new MiniCardGroupViewHolder(adViewRoot, this);
            }
            if (adViewRoot == null) {
                return;
            }
            contentSwitcher.addView(adViewRoot, 1);
        }

        adView.bindData(getResources().getString(R.string.relate_apps), pageRef, sourcePackage, apps);
        // Stops any running animation before the switch; from index 0, showNext moves to the ad
        // page at index 1.
        contentSwitcher.clearAnimation();
        if (contentSwitcher.getDisplayedChild() != 1) {
            contentSwitcher.reset();
            contentSwitcher.showNext();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackPageEnd(getTrackParams());
    }

    @Override
    public void onResume() {
        super.onResume();
        // getRefTrackParams builds a new object on each call; repeatPV is set on it only from the
        // second resume on.
        TrackParams apmTrackParams = getRefTrackParams();
        if (!firstResume) {
            apmTrackParams.putApmExtra("repeatPV", Boolean.TRUE);
        }
        firstResume = false;
        trackExposure();
        AppGlobals.getTracker().reportTtid(3);
    }

    /**
     * The exposed flag comes from the base class; exposeAll receives its value from before this
     * call, and the flag is then set to true.
     */
    protected void trackExposure() {
        TrackUtils.exposeAll(getTrackParams(), exposed, TrackUtils.ExposureType.RESUME);
        exposed = true;
    }

    @Override
    public synchronized TrackParams getTrackParams() {
        TrackParams trackParams = TrackParams.newInstance();
        trackParams.put("cur_page_type", "minicard_dis");
        trackParams.put("cur_page_category", "super");
        trackParams.put("cur_page_sid", MiniCardTypeConfig.get().getSid());
        return trackParams;
    }

    @Override
    public synchronized TrackParams getRefTrackParams() {
        TrackParams apmTrackParams = TrackParams.create()
                .putApmExtra("minicardType", "super")
                .putApmExtra("isColdStart", isSimpleMode())
                .putApmExtra("timeSinceColdStart", BaseApp.getUptime())
                .putApmExtra("callerPackage", callerPackage)
                .putApmExtra("packageName", packageName);
        if (refInfo != null) {
            apmTrackParams.putAll(refInfo.getExtraParams());
        }
        return apmTrackParams;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                getActivity().finish();
                break;
            case R.id.download_progress_btn:
                if (getActivityCallback() != null && getActivityCallback().getFinishWhenDownload()) {
                    getActivity().finish();
                } else if (cardData != null && cardData.hasCards()) {
                    showAdCard(cardData.getMinicards(), cardData.getRecType());
                }
                break;
            case R.id.app_detail:
                TrackUtils.trackItemClick(refInfo.getTrackAnalyticParams());
                onDetailAction();
                if (getActivityCallback() != null && getActivityCallback().getFinishWhenOpen()) {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Returns flags only when the host is a DetailMiniCardActivity and null otherwise, which is
     * why onClick checks for null before each flag.
     */
    private LaunchFlags getActivityCallback() {
        if (getActivity() instanceof DetailMiniCardActivity) {
            return ((DetailMiniCardActivity) getActivity()).getLaunchParams();
        }
        return null;
    }

    /**
     * updateCard runs before cardData is stored, and showAdCard follows only when there are cards,
     * so the ad page is added on top of a filled screenshot page.
     */
    public void bindMiniCardData(MiniCardResult data) {
        updateCard(data.getAppInfo(), false);
        cardData = data;
        if (cardData.hasCards()) {
            showAdCard(cardData.getMinicards(), cardData.getRecType());
        }
    }
}

/*
 * Shows one package's mini card as an overlay activity. initFromIntent reads the intent's
 * arguments into fields and a RefInfo, and onCreate then picks a card style, plays the entry
 * animation and places the matching fragment in the content frame. The card is closed by a tap on
 * the content frame, a back press, or an install of the package (through InstallWatcher when
 * finishWhenInstalled is set). finish plays the exit motion, delays the real finish and reports
 * network load stats for the card's request; statListener supplies those stats by recording the id
 * of the call tagged "miniReq_". onDestroy unregisters the listeners and broadcasts that the card
 * closed.
 */
package com.xiaomi.market.ui.minicard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xiaomi.discover.R;
import com.xiaomi.market.anotations.IntentFlag;
import com.xiaomi.market.anotations.PageSettings;
import com.xiaomi.market.conn.listener.NetworkStatManager;
import com.xiaomi.market.conn.listener.ResponseListener;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.BroadcastSender;
import com.xiaomi.market.model.MiniCardConfig;
import com.xiaomi.market.model.MiniCardTypeConfig;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.track.TrackEventNames;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.ui.BaseActivity;
import com.xiaomi.market.ui.DetailMiniCardFragment;
import com.xiaomi.market.ui.minicard.data.MiniCardStyle;
import com.xiaomi.market.util.IntentExtras;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.ThreadUtils2;
import app.compat2.ConnectivityCompat;
import app.launch.LaunchFlags;
import app.track.TrackParams;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

@PageSettings(needCheckUpdate = false, needShowSplash = false, overrideBackAnim = false, swipeBackSupported = false, pageTag = "minicard")
@IntentFlag(Intent.FLAG_ACTIVITY_CLEAR_TASK)
public class DetailMiniCardActivity extends BaseActivity {
    private static final String TAG = "DetailMiniCardActivity";
    private static final int DURATION = 300;
    /**
     * packageName and refInfo are package-private because InstallWatcher reads them to decide
     * whether an installed package should close this card.
     */
    String packageName;
    RefInfo refInfo;
    private Bundle extras;
    private ResponseListener statListener;
    /**
     * Id of the network call tagged "miniReq_", set by statListener; it stays 0 until such a call
     * starts, and finish skips the stats event in that case.
     */
    private int requestId;
    /**
     * Stats delivered for requestId; when the callback has not arrived by finish, they are fetched
     * from NetworkStatManager instead.
     */
    private Map netStats;
    private LocalAppManager.PackageChangeListener installListener;
    /**
     * overlayStyle is the style asked for by the intent, while cardStyle is the style actually
     * used, which also serves as the fragment tag.
     */
    private String overlayStyle;
    private String cardStyle;
    private MiniCardStyle miniCardStyle;
    private LaunchFlags launchParams;
    private String appClientId;

    /**
     * With a MiniCardStyle whose page category is "a" and card style is "b", the result is "a_b";
     * without one it falls back to the cardStyle string.
     */
    private String getCardCategory() {
        if (miniCardStyle != null) {
            return miniCardStyle.getPageCategory() + "_" + miniCardStyle.getCardStyle();
        }
        return cardStyle;
    }

    /**
     * Scales the content frame between 0.8 and 1.0 on both axes and fades its alpha in or out, all
     * over DURATION ms, while the decor background color is animated in parallel.
     */
    private void playEnterExitAnimation(boolean isEnter) {
        int bgColor = getResources().getColor(R.color.black_with_transparent);
        FrameLayout frameLayout = findViewById(android.R.id.content);
        ObjectAnimator animScaleY = isEnter
                ? ObjectAnimator.ofFloat(frameLayout, "scaleY", 0.8f, 1.0f)
                : ObjectAnimator.ofFloat(frameLayout, "scaleY", 1.0f, 0.8f);
        ObjectAnimator animAlpha = isEnter
                ? ObjectAnimator.ofFloat(frameLayout, "alpha", 0f, 1.0f)
                : ObjectAnimator.ofFloat(frameLayout, "alpha", 1.0f, 0f);
        ObjectAnimator animScaleX = isEnter
                ? ObjectAnimator.ofFloat(frameLayout, "scaleX", 0.8f, 1.0f)
                : ObjectAnimator.ofFloat(frameLayout, "scaleX", 1.0f, 0.8f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION);
        animatorSet.playTogether(animScaleX, animScaleY, animAlpha);
        animatorSet.start();

        ValueAnimator colorAnimation = isEnter
                ? ValueAnimator.ofArgb(bgColor)
                : ValueAnimator.ofArgb(bgColor, 0);
        colorAnimation.setDuration(DURATION);
        colorAnimation.addUpdateListener(animator -> {
            getWindow().getDecorView().setBackgroundColor((int) animator.getAnimatedValue());
        });
        colorAnimation.start();
    }

    /**
     * The view animation's own duration is overridden so that it lasts DURATION ms, like the scale
     * and fade path.
     */
    private void slideContent(boolean isEnter) {
        FrameLayout frameLayout = findViewById(android.R.id.content);
        Animation animation = AnimationUtils.loadAnimation(this,
                isEnter ? R.anim.push_up_in_mid : R.anim.push_down_out_mid);
        animation.setDuration(DURATION);
        frameLayout.startAnimation(animation);
    }

    @Override
    public int getThemeResId() {
        return R.style.Phone_Theme_NoTitle_Dark_DetailMiniCard;
    }

    @Override
    public int getNightThemeResId() {
        return R.style.Phone_Theme_NoTitle_DetailMiniCard;
    }

    /**
     * Returns false without calling super when the intent has no data URI or no packageName.
     */
    @Override
    public boolean initFromIntent(boolean intentNewInstance) {
        Intent intent = getIntent();
        if (intent.getData() == null) {
            SystemUpdateLog.info(TAG, "data is null!!");
            return false;
        }
        extras = IntentExtras.buildArgsBundle(intent);
        packageName = extras.getString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            SystemUpdateLog.info(TAG, "packageName is empty.");
            return false;
        }
        // The name is trimmed so that later comparisons, such as the one in InstallWatcher, match
        // the installed package name.
        packageName = packageName.trim();
        if (extras.getBoolean("keepScreenOn")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (extras.getBoolean("StartActivityWhenLocked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            // setShowWhenLocked exists only from API 27; older releases rely on the window flag
            // set above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
            }
        }

        overlayStyle = extras.getString("overlayStyle");
        refInfo = RefInfo.createFromIntent(intent, getPageName());

        int deepType = intent.getIntExtra("deep_type", 0);
        refInfo.addTrackParam("deep_type", deepType);
        // For a non-zero deep_type, the style from the args bundle is kept as pre_card_type and
        // replaced by the raw intent extra.
        if (deepType != 0) {
            refInfo.addTrackParam("pre_card_type", overlayStyle);
            overlayStyle = intent.getStringExtra("overlayStyle");
        }

        refInfo.addExtraParam("sourcePackage", getPageName());
        refInfo.addExtraParam("StartActivityWhenLocked",
                extras.getBoolean("StartActivityWhenLocked", false));
        refInfo.addExtraParam("finishWhenInstalled",
                extras.getBoolean("finishWhenInstalled", false));
        refInfo.addExtraParam("entrance", "minicard");
        refInfo.addExtraParam("launchWhenInstalled",
                extras.getBoolean("launchWhenInstalled"));
        launchParams = new LaunchFlags(extras);
        appClientId = extras.getString("appClientId");
        // getPageName is used as the caller package here, as in onCreate.
        refInfo.addExtraParam("callerSignature", PkgUtils.getSignatures(getPageName()));

        return super.initFromIntent(intentNewInstance);
    }

    /**
     * Both test01 styles finish at once with a slide-down transition. Every other style defers
     * super.finish by DURATION so that the exit scale and fade can play first.
     */
    @Override
    public void finish() {
        // Clears the dim background immediately, so it is not left showing while the exit
        // animation runs.
        getWindow().getDecorView().setBackgroundColor(this.getColor(R.color.white_0_transparent));
        if ("test01".equals(cardStyle) || "test01bar".equals(cardStyle)) {
            super.finish();
            overridePendingTransition(0, R.anim.push_down_out_mid);
        } else {
            ThreadUtils2.runOnMainThreadDelayed(DetailMiniCardActivity.super::finish, DURATION);
            playEnterExitAnimation(false);
        }
        LocalAppManager.getInstance().removePackageChangeListener(installListener);

        // A requestId above 0 means a "miniReq_" call was seen. The event merges the page's track
        // params with refInfo's and adds the card category, the stats as JSON and the network
        // type.
        if (requestId > 0) {
            if (netStats == null) {
                netStats = NetworkStatManager.getStats(requestId);
            }
            if (netStats != null) {
                TrackParams trackParams = TrackParams.newInstance();
                trackParams.merge(getTrackParams());
                trackParams.putAll(refInfo.getTrackParams());
                trackParams.put("cur_page_type", "minicard_dis");
                trackParams.put("cur_page_category", getCardCategory());
                trackParams.put("dev_net_stat", new JSONObject(netStats).toString());
                trackParams.put("dev_net", ConnectivityCompat.getNetworkType().type);
                TrackUtils.trackDev(TrackEventNames.LOAD_STATS_EVENT, trackParams);
            }
        }
        // Removing the listener stops later callbacks from overwriting requestId or netStats after
        // the stats were sent.
        NetworkStatManager.removeListener(statListener);
        if (extras != null && extras.getBoolean("keepScreenOn")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.onCreate has already finished the card for a link it cannot show: no card
        // is built.
        if (!isInitialized()) {
            return;
        }
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(android.R.id.content);
        setContentView(frameLayout);
        frameLayout.setOnClickListener(v -> finish());

        installListener = new InstallWatcher(this);
        LocalAppManager.getInstance().addPackageChangeListener(installListener);

        statListener = new ResponseListener() {

            @Override
            public void onCallFinished(int id, Call request, String filePath, Map<String, Long> netStat, boolean fromCache) {
                // Only stats for the recorded card request are kept, so other calls finishing do
                // not replace them.
                if (id == requestId) {
                    DetailMiniCardActivity.this.netStats = netStat;
                }
            }

            @Override
            public void onCallStart(int id, Call request) {
                if ("miniReq_".equals(request.request().tag())) {
                    DetailMiniCardActivity.this.requestId = id;
                }
            }

        };
        NetworkStatManager.addListener(statListener);

        String callerPackage = getPageName();
        // For example, with no overlayStyle and config {caller: "x"}, the style is "x". A
        // MiniCardStyle extra overrides both sources with its card type's name.
        cardStyle = TextUtils.isEmpty(overlayStyle) ? getDefaultStyle(callerPackage) : overlayStyle;
        miniCardStyle = getIntent().getParcelableExtra("miniCardStyle");
        if (miniCardStyle != null) {
            cardStyle = miniCardStyle.getCardType().getName();
        }
        SystemUpdateLog.info(TAG, String.format("calling package [%s] choose style [%s]", callerPackage, cardStyle));

        // These two styles dim the window behind at 0.65 and slide in; finish applies the matching
        // slide-out to them.
        if ("test01".equals(cardStyle) || "test01bar".equals(cardStyle)) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.65f);
            slideContent(true);
        } else {
            playEnterExitAnimation(true);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // An existing fragment under this tag is reused, so the args built below apply only when a
        // new fragment is created.
        Fragment fragment = fragmentManager.findFragmentByTag(cardStyle);

        Bundle args = new Bundle();
        args.putString("packageName", packageName);
        args.putString("pageName", getPageType());
        args.putString("pageRef", getPageRef2());
        args.putString("sourcePackage", getPageName());
        args.putString("callerPackage", callerPackage);
        args.putParcelable("refInfo", refInfo);
        args.putParcelable("data", getIntent().getData());
        args.putString("appClientId", appClientId);

        if (fragment == null) {
            // The "super" style reads ext_useCache from the args bundle with a default of false,
            // while the other styles read the intent extra with a default of true.
            if (cardStyle.equals("super")) {
                args.putBoolean("ext_useCache", extras.getBoolean("ext_useCache", false));
                fragment = SuperDetailMiniCardFragment.newInstance(args);
            } else {
                args.putBoolean("ext_useCache",
                        IntentExtras.getBooleanExtra(getIntent(), "ext_useCache", true));
                fragment = BaseMiniCardFragment.createFragment(args, cardStyle);
            }
            // DetailMiniCardFragment is the fallback when createFragment returns no fragment for
            // the style.
            if (fragment == null) {
                fragment = DetailMiniCardFragment.newInstance(getIntent().getData(), refInfo, packageName, callerPackage, appClientId);
            }
        }

        if (MiniCardConfig.isInLauncherList(callerPackage)) {
            addListener(new PageListener() {

            });
        }

        // commitAllowingStateLoss lets the transaction go through even if the state has already
        // been saved.
        fragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, cardStyle)
                .commitAllowingStateLoss();
        OnBackPressedCallback callback = new OnBackPressedCallback(true) { // Set to true for enable it by default.
            @Override
            public void handleOnBackPressed() {
                // Remove the task, then let the dispatcher handle the back press without this callback
                finishAndRemoveTask();
                // If the callback were not disabled first, the re-dispatched press would reach
                // this same callback again and recurse.
                setEnabled(false);
                DetailMiniCardActivity.this.getOnBackPressedDispatcher().onBackPressed();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are removed here too, so they are dropped even when the activity ends
        // without going through finish.
        LocalAppManager.getInstance().removePackageChangeListener(installListener);
        NetworkStatManager.removeListener(statListener);
        BroadcastSender.MiniCard.sendWhenCardClosed(packageName, null, getPageName(), cardStyle);
    }

    /**
     * Picks the caller's configured style, falling back to the "default" entry and then to
     * "bottom". An empty config returns "bottom" at once, and an empty caller entry counts as
     * missing. An empty "default" value is not null, however, so it is returned as it is.
     */
    public String getDefaultStyle(String callerPackage) {
        Map<String, String> configMap = MiniCardTypeConfig.get().getConfigMap();
        if (configMap.isEmpty()) {
            return "bottom";
        }

        String style = configMap.get(callerPackage);
        if (TextUtils.isEmpty(style)) {
            style = configMap.get("default");
        }
        if (style == null) {
            return "bottom";
        }
        return style;
    }

    /**
     * Stays null until initFromIntent has got past its data and packageName checks.
     */
    public LaunchFlags getLaunchParams() {
        return launchParams;
    }
}

package com.xiaomi.market.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import app.track.TrackParams;

import com.xiaomi.market.util.IntentExtras;
import com.xiaomi.market.util.Statistics;
import com.xiaomi.market.util.ViewUtils3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.appcompat.app.AppCompatActivity;

/**
 * Parent of the market activities: sets the page layout, reads the page's source ref from the
 * launching intent, tracks page init and exposure for pages that ask for it, and delivers
 * activity results to callbacks given with startActivityWithCallback.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityHost {

    /** Marks pages that need a signed-in account; only a marker. */
    public interface LoginRequired {
    }

    public interface ActivityResultCallback {
        void onResult(Intent data, int resultCode);
    }

    /** Tracking parameters shared with the page's fragments. */
    protected TrackParams pageTracker = TrackParams.newInstance();

    private final SparseArray<ActivityResultCallback> resultCallbacks = new SparseArray<>();
    private int nextRequestCode = 0x4000;
    private boolean initialized;
    private boolean finishCalled;
    private boolean exposed;

    /** The layout set as content in onCreate; 0 leaves the content to the subclass. */
    protected int getLayoutResId() {
        return 0;
    }

    /** The page name used for tracking. */
    protected String getPageName2() {
        return getClass().getSimpleName();
    }

    protected boolean shouldTrackPage() {
        return false;
    }

    protected Map getStatisticsExtra() {
        return new HashMap();
    }

    /**
     * Reads the launching intent, on create (freshened false) and on each new intent (true).
     */
    protected boolean initFromIntent(boolean freshened) {
        return true;
    }

    /** The theme set before the content is made; 0 keeps the manifest's. */
    public int getThemeResId() {
        return 0;
    }

    /** The theme used instead in night mode; 0 keeps the manifest's. */
    public int getNightThemeResId() {
        return 0;
    }

    /** Told of the page's events; a page adds one with addListener. */
    public interface PageListener {
    }

    private final List<PageListener> pageListeners = new ArrayList<>();

    public void addListener(PageListener listener) {
        pageListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = shouldUseDarkTheme() ? getNightThemeResId() : getThemeResId();
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        int layout = getLayoutResId();
        if (layout != 0) {
            setContentView(layout);
        }
        // An intent the page cannot show ends the page.
        if (!initFromIntent(false)) {
            finish();
            return;
        }
        initialized = true;
        if (shouldTrackPage()) {
            Statistics.sendPageInit(getPageName2(), getStatisticsExtra());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initFromIntent(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldTrackPage()) {
            // The first exposure of this page counts as a new one, later ones as repeats.
            Statistics.sendRepeatPageExposure(getPageName2(), getStatisticsExtra(), exposed);
            exposed = true;
        }
    }

    /**
     * Starts the intent for a result, which is handed to the callback instead of
     * onActivityResult's other handling.
     */
    public void startActivityWithCallback(Intent intent, ActivityResultCallback callback) {
        int requestCode = nextRequestCode++;
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultCallback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            resultCallbacks.remove(requestCode);
            callback.onResult(data, resultCode);
        }
    }

    @Override
    public void finish() {
        finishCalled = true;
        super.finish();
    }

    public boolean wasFinishCalled() {
        return finishCalled;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean shouldUseDarkTheme() {
        return ViewUtils3.isNightMode();
    }

    public BaseActivity getActivity() {
        return this;
    }

    /** The "ref" the page was opened with, from the intent's query or extras; null if none. */
    public String getSourceRef() {
        String ref = IntentExtras.getStringExtra(getIntent(), "ref");
        return ref.isEmpty() ? null : ref;
    }

    public String getPageRef() {
        return getSourceRef();
    }

    @Override
    public String getPageRef2() {
        return getSourceRef();
    }

    public String getPageClassName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getPageName() {
        return getPageName2();
    }

    public String getPageType() {
        return getPageName2();
    }

    @Override
    public String getPageType2() {
        return getPageType();
    }

    @Override
    public TrackParams getTrackParams() {
        return pageTracker;
    }

    @Override
    public TrackParams getRefTrackParams() {
        return null;
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public Map getExtraParams() {
        return getStatisticsExtra();
    }
}

/*
 * Base fragment that passes page and tracking queries on to its host activity and gives subclasses
 * a coroutine scope on the main thread. The host is cached in onAttach only when it is a
 * BaseActivity, and it is cleared in onDetach. While the fragment is detached or hosted elsewhere,
 * the page lookups and getAnalyticParams return a default or null. Coroutines started through the
 * fragment share one parent Job, which is created lazily and cancelled in onDestroy. Uncaught
 * coroutine errors go to the fragment, which acts as their BackgroundExceptionHandler.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.track.TrackParams;

import com.xiaomi.market.h52native.utils.BackgroundExceptionHandler;
import com.xiaomi.market.util.ViewUtils2;
import com.xiaomi.market.widget.Refreshable;
import com.xiaomi.mipicks.platform.BaseApp;

import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.AbstractCoroutineContextElement;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;

public class BaseFragment extends Fragment implements Refreshable, ActivityHost, CoroutineScope, BackgroundExceptionHandler {
    protected BaseActivity activity;
    /**
     * Parent of every scope job that getCoroutineContext hands out. It stays null until the first
     * call and is cancelled in onDestroy.
     */
    protected Job job;
    /**
     * Starts false. Subclasses pass it to exposure tracking and set it once an exposure has been
     * reported.
     */
    protected boolean exposed = false;

    public BaseFragment() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public String getPageName() {
        BaseActivity activity = getHostContext();

        // With no cached BaseActivity host, the page name falls back to a fixed placeholder
        // instead of null.
        if (activity == null) {
            return "unknown_base_fragment";
        } else {
            return activity.getPageName();
        }
    }

    @Override
    public String getPageType2() {
        return null;
    }

    @Override
    public TrackParams getTrackParams() {
        return getAnalyticParams(false);
    }

    @Override
    public String getPageRef2() {
        BaseActivity activity = getHostContext();
        return activity == null ? null : activity.getPageRef2();
    }

    @Override
    public String getCallingPackage() {
        BaseActivity activity = getHostContext();
        return activity == null ? null : activity.getCallingPackage();
    }

    @Override
    public Map getExtraParams() {
        BaseActivity activity = getHostContext();

        if (activity == null) {
            return null;
        } else {
            return activity.getExtraParams();
        }
    }

    @Override
    public TrackParams getRefTrackParams() {
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a BaseActivity leaves the field as it was, so getHostContext can stay
        // null while the fragment is attached.
        if (activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This does the same caching as the deprecated Activity overload, for the Context-based
        // attach path.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super, so every lookup made after detach takes its default branch.
        activity = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Only a live job is cancelled. Any exception thrown here is ignored, so the rest of
            // destruction still runs.
            if (job != null && job.isActive()) {
                job.cancel(new CancellationException("base fragment cancel job exception"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils2.setUiContext(view, this);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // The parent job is created on first use, so a fragment that never launches coroutines
        // never allocates one.
        if (job == null) {
            job = JobKt.Job(null);
        }
        // Each call wraps the shared job in a new SupervisorJob child. A failing coroutine
        // therefore does not cancel its siblings, yet cancelling job in onDestroy still stops them
        // all.
        return Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(job)).plus(new CoroutineErrorHandler(this));
    }

    public synchronized TrackParams getAnalyticParams(boolean clear) {
        BaseActivity activity = getHostContext();

        if (activity == null) {
            // When unattached, this returns a fresh empty instance, so clear has nothing to act
            // on.
            return TrackParams.newInstance();
        } else {
            TrackParams trackParams = activity.pageTracker;
            // With clear set to true, the activity's own pageTracker params are emptied in place.
            // The same object is then returned, so callers share it and can change it.
            if (clear) {
                trackParams.getParams().clear();
            }
            return trackParams;
        }
    }

    protected String getPageName3() {
        if (activity != null) {
            return activity.getPageName2();
        }
        return null;
    }

    public boolean isSimpleMode() {
        // This uses getActivity() rather than the cached field, so it checks the current host even
        // if onAttach never cached it.
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).isInitialized();
        } else {
            return BaseApp.consumePendingFlag(false);
        }
    }

    @Override
    public BaseActivity getHostContext() {
        return activity;
    }

    /**
     * Coroutine context element registered under the CoroutineExceptionHandler key. It gives each
     * uncaught coroutine failure to its owner, and if the owner returns false it rethrows the
     * failure wrapped in a RuntimeException.
     */
    static class CoroutineErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        BackgroundExceptionHandler owner;

        public CoroutineErrorHandler(BackgroundExceptionHandler owner) {
            super(CoroutineExceptionHandler.Key);
            this.owner = owner;
        }

        @Override
        public void handleException(CoroutineContext context, Throwable exception) {
            if (!owner.handleException(exception)) {
                throw new RuntimeException(exception);
            }
        }
    }
}

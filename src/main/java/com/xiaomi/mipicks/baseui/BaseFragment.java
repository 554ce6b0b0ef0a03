/*
 * Binds a fragment to its hosting BaseActivity for page tracking and event delivery. Attaching
 * keeps a weak reference to the host and resolves the PageSettings annotation. onViewCreated
 * registers the root view in ViewCallbackRegistry and the fragment on the event bus, and
 * onDestroyView undoes both. Page state and config reads go to the host's EventBuilder, or to the
 * registry's default callback when no host is reachable.
 */
package com.xiaomi.mipicks.baseui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import event.EventBuilder;
import com.xiaomi.market.anotations.PageSettings;
import cn.nekocode.rxlifecycle.LifecycleEvent;

import com.xiaomi.mipicks.baseui.utils.ViewCallbackRegistry;
import com.xiaomi.mipicks.platform.lifecycle.PlatformLifecycleObserver;

import event.EventBusHelper;
import event.EventSubscriber;

import io.reactivex.subjects.BehaviorSubject;

import java.lang.ref.WeakReference;

import landing.PageContext;
import app.log.Logger;

public class BaseFragment extends Fragment implements EventSubscriber, PageContext, PlatformLifecycleObserver {
    // This field saves the last access time of the fragment.
    protected volatile long lastActiveTime = 0;
    protected boolean initialized = false;
    /**
     * Held weakly so the fragment does not keep its activity alive; getHostActivity yields null
     * before attach or once the referent is collected.
     */
    protected WeakReference activityRef;
    protected PageSettings pageAnnotation;

    /**
     * Set only by onAttach(Activity) and cleared in onDetach, which lets onAttach(Context) tell
     * whether the host was already recorded.
     */
    private boolean hostAttached = false;
    private BehaviorSubject<LifecycleEvent> lifecycleSubject = BehaviorSubject.create();
    private View rootView;

    public BaseFragment() {
    }

    /**
     * Prefers the concrete subclass's annotation and falls back to the one on BaseFragment;
     * getPageId copes with a null result by returning an empty id.
     */
    private PageSettings resolveAnnotation() {
        PageSettings pageAnnotation = this.getClass().getAnnotation(PageSettings.class);
        return pageAnnotation != null ? pageAnnotation : BaseFragment.class.getAnnotation(PageSettings.class);
    }

    public void markActive() {
        lastActiveTime = System.currentTimeMillis();
    }

    @Override
    public synchronized EventBuilder getPageState() {
        BaseActivity hostActivity = this.getHostActivity();
        return hostActivity == null ? ViewCallbackRegistry.getDefaultCallback().getPageState() : hostActivity.getEventBuilder();
    }

    @Override
    public String getPageTitle() {
        return getClass().getSimpleName();
    }

    @Override
    public String getPageId() {
        return pageAnnotation != null ? pageAnnotation.pageTag() : "";
    }

    @Override
    public String getPageUrl() {
        return getClass().getName();
    }

    public BaseActivity getHostActivity() {
        return this.activityRef != null ? (BaseActivity) this.activityRef.get() : null;
    }

    public synchronized EventBuilder getConfig() {
        return this.getConfigOrClear(false);
    }

    /**
     * With a host, the host's own builder is returned, so needClear empties params that every
     * other reader of that builder shares. Without a host the getPageState fallback is returned
     * and needClear is ignored.
     */
    public synchronized EventBuilder getConfigOrClear(boolean needClear) {
        BaseActivity hostActivity = this.getHostActivity();
        if (hostActivity == null) {
            return this.getPageState();
        } else {
            EventBuilder config = hostActivity.getEventBuilder();
            if (needClear) {
                config.getParams().clear();
            }
            return config;
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);

        // If the superclass call did not route through onAttach(Activity), the host is still
        // unrecorded. A Context that is an Activity is passed there by hand; anything else is only
        // logged and leaves activityRef null.
        if (!hostAttached) {
            String tag = this.getClass().getSimpleName();
            Logger.warn(tag, "attach to a null host activity,try attach with context.");

            if (context instanceof Activity) {
                this.onAttach((Activity) context);
            } else {
                Logger.error(tag, "cannot attach to: " + context.getClass());
            }
        }
    }

    public void onDestroy() {
        // DESTROY is pushed before the superclass teardown, and a BehaviorSubject replays it to
        // anyone subscribing afterwards.
        this.lifecycleSubject.onNext(LifecycleEvent.DESTROY);
        super.onDestroy();
    }

    public void onDestroyView() {
        EventBusHelper.unregister(this);
        ViewCallbackRegistry.removeCallback(rootView);
        rootView = null;
        super.onDestroyView();
    }

    public void onDetach() {
        super.onDetach();
        this.hostAttached = false;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        ViewCallbackRegistry.putCallback(rootView, this);
        EventBusHelper.register(this);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.pageAnnotation = resolveAnnotation();
        // The host must be a BaseActivity; any other Activity makes this cast throw
        // ClassCastException.
        this.activityRef = new WeakReference((BaseActivity) activity);
        hostAttached = true;
    }
}

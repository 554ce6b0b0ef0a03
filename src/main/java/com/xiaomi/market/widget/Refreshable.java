/*
 * Declares one refresh() action plus a static registry that holds implementers weakly and triggers
 * each registered one once when refreshAll() runs. Each refresh is posted as a task and skipped if
 * its activity, or a fragment's host activity, is finishing or gone.
 */
package com.xiaomi.market.widget;

import android.app.Activity;

import com.xiaomi.market.MarketApp;
import com.xiaomi.market.model.CompareableWeakReference;
import com.xiaomi.market.ui.BaseActivity;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.WeakReferenceUtils;

import java.lang.ref.Reference;
import java.util.Set;

import miuix.appcompat.app.Fragment;

public interface Refreshable {
    abstract class AutoRefreshRegistry {
        /**
         * Weak references keep registration from holding pages alive; entries whose target was
         * collected are dropped on the next refreshAll().
         */
        private static Set<CompareableWeakReference<Refreshable>> refreshables = CollectionUtils.newCopyOnWriteArraySet();

        public static void refreshAll() {
            for (Reference<Refreshable> holder : refreshables) {
                final Refreshable refreshable = holder.get();
                // Every entry is removed before its task runs, so registration is one-shot: a page
                // must register again to be refreshed by a later call.
                refreshables.remove(holder);
                if (refreshable == null) continue;

                // Liveness is checked when the task runs, so a page that finishes after posting
                // but before running is still skipped.
                MarketApp.postTask(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshable instanceof BaseActivity && ((BaseActivity) refreshable).wasFinishCalled()) {
                            return;
                        }
                        if (refreshable instanceof Activity && (((Activity) refreshable).isFinishing() || ((Activity) refreshable).isDestroyed())) {
                            return;
                        }
                        if (refreshable instanceof Fragment) {
                            Activity activity = ((Fragment) refreshable).getActivity();
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                        }

                        LogUtils.debug("Refreshable.AutoRefresh", "auto refresh on network available");
                        refreshable.refresh();
                    }
                });
            }
        }

        public static void register(Refreshable refreshable) {
            refreshables.add(new CompareableWeakReference<Refreshable>(refreshable));
        }

        public static void unregister(Refreshable refreshable) {
            WeakReferenceUtils.removeWeakReference(refreshables, refreshable);
        }
    }
    void refresh();
}

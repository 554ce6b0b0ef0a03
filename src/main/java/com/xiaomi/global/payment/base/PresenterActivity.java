/*
 * Creates the subclass's presenter before the base onCreate and links it to this activity. The
 * presenter holds the activity through a WeakReference and gets a dynamic proxy over this class's
 * interfaces, dispatched through its ViewProxyHandler. onDestroy clears that reference so the
 * presenter no longer reaches the activity.
 */
package com.xiaomi.global.payment.base;

import android.os.Bundle;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

import app.billing.BasePresenter;

public abstract class PresenterActivity<V, T extends BasePresenter> extends ConfigurationActivity {

    public T presenter;

    public abstract BasePresenter createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the presenter is ready when the init hooks run.
        BasePresenter newPresenter = createPresenter();
        presenter = (T) newPresenter;
        // The presenter talks to the view through a proxy over its interfaces, holding the activity weakly
        newPresenter.viewRef = new WeakReference<>(this);
        // getInterfaces returns only the interfaces declared directly by the runtime class, not
        // those of its superclasses.
        newPresenter.view = Proxy.newProxyInstance(newPresenter.viewRef.get().getClass().getClassLoader(),
                newPresenter.viewRef.get().getClass().getInterfaces(),
                newPresenter.new ViewProxyHandler(newPresenter.viewRef.get()));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            Reference viewRef = presenter.viewRef;
            // Cleanup happens only while the reference still points to the activity.
            if (viewRef != null && viewRef.get() != null) {
                presenter.viewRef.clear();
                presenter.viewRef = null;
            }
        }
        super.onDestroy();
    }
}

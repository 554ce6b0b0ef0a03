/*
 * Base class for the billing presenters. It holds the view they report to, a weak reference used
 * to test whether that view is still alive, and a main-looper handler for delayed work.
 * ViewProxyHandler lets a dynamic proxy drop calls once the weak reference has been cleared.
 */
package app.billing;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BasePresenter {
    public WeakReference viewRef;
    public Object view;
    public final String simpleName = getClass().getSimpleName();
    /**
     * Bound to the main looper, so delayed retries posted by subclasses run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isViewAlive(BasePresenter presenter) {
        Reference r = presenter.viewRef;
        return r != null && r.get() != null;
    }

    // Forwards calls to the target only while the view is still referenced
    public final class ViewProxyHandler implements InvocationHandler {
        public final Object target;

        public ViewProxyHandler(Object target) {
            this.target = target;
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            if (isViewAlive(BasePresenter.this)) {
                return method.invoke(target, args);
            }
            return null;
        }
    }
}

/*
 * Thin facade whose build, navigate and getService calls delegate to RouterImpl.getInstance().
 * getInstance refuses to run until RouterImpl reports it is initialized, then lazily creates one
 * shared Router.
 */
package router;

import android.content.Context;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.ILogger;

public final class Router {
    public static boolean isInitialized() {
        return RouterImpl.isInitialized();
    }

    public static Router getInstance() {
        // This checks RouterImpl.isInitialized(), so Router and RouterImpl agree on initialisation.
        if (!isInitialized()) {
            // Thrown on every call until RouterImpl is initialized, so no Router exists before
            // initialisation.
            throw new InitException("ARouter::Init::Invoke init(context) first!");
        } else {
            // Double-checked locking on the volatile instance field: the unlocked check skips the
            // lock once the instance is created, and the locked check stops two threads from each
            // creating one.
            if (instance == null) {
                synchronized (Router.class) {
                    if (instance == null) {
                        instance = new Router();
                    }

                }
            }

            return instance;
        }
    }

    public Postcard build(String path) {
        return RouterImpl.getInstance().build(path);
    }

    public Object navigate(Context context, Postcard postcard, int requestCode, NavigationCallback callback) {
        return RouterImpl.getInstance().navigate(context, postcard, requestCode, callback);
    }

    public Object getService(Class serviceClass) {
        return RouterImpl.getInstance().getService(serviceClass);
    }

    private volatile static Router instance = null;

    public static ILogger logger;

    /**
     * Private so that getInstance is the only way to obtain a Router.
     */
    private Router() {
    }
}

/*
 * Reads the application's user id through a reflected getUserId call on the Application object,
 * and returns 0 when the call yields nothing.
 */
package app.compat2;

import android.app.Application;

import app.AppGlobals;
import com.xiaomi.market.util.ReflectUtil;

public abstract class ApplicationCompat {

    public static int getUserId() {
        Application application = AppGlobals.getApplication();
        Integer userId = (Integer) ReflectUtil.invokeMethodWithResult(application.getClass(),
                application, "getUserId", ReflectUtil.getSignature(Integer.TYPE));
        return userId != null ? userId : 0;
    }
}

/*
 * Calls two methods of the payment utility class by reflection: one reads an info string and the
 * other sends a tracking event. Each call builds a new instance with newInstance, which needs an
 * accessible no-argument constructor, and forces access to the declared method. The four listed
 * reflection failures are swallowed, leaving "" or doing nothing.
 */
package app.util;

import com.xiaomi.market.pay.MiPayUtils;

import config.Constants2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class MiPayBridge {
    /**
     * Returns "" when lookup or invocation fails; if the invoked method itself returns null, the
     * result is null.
     */
    public static String fetchMiPicksInfo() {
        String miPicksInfo = "";
        try {
            Object companion = MiPayUtils.Companion;
            Class<?> miPayUtilsClass = MiPayUtils.class;
            Method getMiPicksInfo = miPayUtilsClass.getDeclaredMethod("getMiPicksInfo");
            getMiPicksInfo.setAccessible(true);
            miPicksInfo = (String) getMiPicksInfo.invoke(miPayUtilsClass.newInstance());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            e.getMessage();
            String tag = Constants2.TAG;
        }
        return miPicksInfo;
    }

    /**
     * args becomes the argument list, so it must hold exactly two String values for
     * miPayTrack(String, String). Listed reflection failures are swallowed.
     */
    public static void trackMiPay(Object... args) {
        try {
            Object companion = MiPayUtils.Companion;
            Class<?> miPayUtilsClass = MiPayUtils.class;
            Method miPayTrack = miPayUtilsClass.getDeclaredMethod("miPayTrack", String.class, String.class);
            miPayTrack.setAccessible(true);
            miPayTrack.invoke(miPayUtilsClass.newInstance(), args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            e.getMessage();
            String tag = Constants2.TAG;
        }
    }
}

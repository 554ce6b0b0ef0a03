/*
 * Prepares and launches intents and adjusts activities in place. startActivitySafely fills empty
 * pageRef and sourcePackage extras from the calling listener. It then lets applyDefaultIntentFlags
 * add the flags that an IntentFlag annotation on the resolved in-app target class declares, and
 * pin mimarket URIs to this package. Finally it hands the intent to the listener. Other helpers
 * check liveness, recreate tracked activities on the main thread, rewrite a sourcePackage marker,
 * and make a window translucent through hidden platform methods.
 */
package com.xiaomi.market.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import app.AppGlobals;

import com.xiaomi.market.anotations.IntentFlag;
import com.xiaomi.market.ui.ActivityResultListener;
import com.xiaomi.market.ui.BaseActivity;

import java.lang.reflect.Method;

public abstract class ActivityUtils {
    private static String TAG = "ActivityUtil";

    public static boolean isActivityAlive(Context context) {
        boolean result = false;
        // Only BaseActivity instances can count as alive; any other Context, including a plain
        // Activity, yields false.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            result = !activity.isFinishing() && !activity.isDestroyed();
        }
        return result;
    }

    public static void recreateAllActivities() {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Activity activity : ActivityTracker.getCreatedActivitiesSet()) {
                    if (ActivityTracker.isActivityAlive(activity)) {
                        activity.recreate();
                    }
                }
            }
        });
    }

    public static void updateSourcePackage(Intent intent, String senderPackageName, String currentPackageName) {
        if (senderPackageName.equals(currentPackageName)) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // The extra is overwritten only when one is already present, and the edited bundle is
        // written back with putExtras; the URI query parameter below is appended whenever data
        // exists.
        if (bundle != null && bundle.getString("sourcePackage") != null) {
            bundle.putString("sourcePackage", senderPackageName);
            intent.putExtras(bundle);
        }
        Uri uri = intent.getData();
        if (uri != null) {
            intent.setData(Uri.parse(UriUtils.appendQueryParam(uri.toString(), "sourcePackage", senderPackageName)));
        }
    }

    public static void startActivitySafely(ActivityResultListener activity, Intent intent, int requestCode, Bundle options) {
        // Missing pageRef and sourcePackage are filled from the listener, while values already on
        // the intent win; note that sourcePackage receives the listener's page name.
        if (android.text.TextUtils.isEmpty(IntentExtras.getStringExtra(intent, "pageRef"))) {
            intent.putExtra("pageRef", activity.getPageRef2());
        }
        if (android.text.TextUtils.isEmpty(IntentExtras.getStringExtra(intent, "sourcePackage"))) {
            intent.putExtra("sourcePackage", activity.getPageName());
        }
        applyDefaultIntentFlags(intent);

        try {
            // The listener performs the launch; any exception is logged with the intent text and
            // swallowed, so the caller gets no signal of failure.
            activity.onActivityResult2(intent, requestCode, options);
        } catch (Exception e) {
            LogUtils.errorMessage(TAG, e.getMessage() + ":" + intent.toString());
        }
    }

    /**
     * 让Activity透明显示
     */
    public static void makeActivityTranslucent(Activity activity) {
        try {
            Window window = activity.getWindow();
            // The window background and decor view are cleared first, so they stay transparent
            // even if the reflective steps below throw.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            activity.getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));

            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                String simpleName = clazz.getSimpleName();
                // The listener parameter type is found by scanning Activity's nested classes; if
                // several match, the last one scanned is used.
                if (simpleName.contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void applyDefaultIntentFlags(Intent intent) {
        // A true ignoreDefaultIntentFlag extra opts the intent out of both the annotation flags
        // and the package pinning.
        if (intent.getBooleanExtra("ignoreDefaultIntentFlag", false)) {
            return;
        }

        String targetPkg = intent.getPackage();
        // An intent explicitly aimed at another package is left untouched; a null package still
        // goes on to resolution.
        if (targetPkg != null && !AppGlobals.getPackageName().equals(targetPkg)) {
            return;
        }

        ComponentName cn = PkgUtils.resolveComponent(intent);
        // If the intent resolves to no component, neither step runs, so a mimarket URI is pinned
        // only when something resolves.
        if (cn != null) {
            if (AppGlobals.getPackageName().equals(cn.getPackageName())) {
                Class<?> klass = ReflectUtils.getClassByName(cn.getClassName());
                IntentFlag ann = klass.getAnnotation(IntentFlag.class);
                if (ann != null) {
                    intent.addFlags(ann.value());
                }
            }

            if (intent.getData() != null && "mimarket".equals(intent.getData().getScheme())) {
                intent.setPackage(AppGlobals.getPackageName());
            }
        }
    }
}

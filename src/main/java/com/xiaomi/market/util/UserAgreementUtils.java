/*
 * Builds locale-specific EULA and privacy URLs, launches UserAgreementActivityInner with the
 * requested service and target intent, and keeps a set of callbacks waiting for the agreement
 * outcome. The result methods notify every registered callback and then clear the set, so each
 * registration fires at most one time.
 */
package com.xiaomi.market.util;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.market.ui.UserAgreementActivityInner;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class UserAgreementUtils {

    public static String eulaUrl = "https://docs.example/res/doc/eula.html?lang=%1s";
    public static String privacyUrl = "https://privacy.example/all/%1s_%2s";

    /**
     * Iteration works on a snapshot, so callbacks may add or remove entries while being notified;
     * an equal callback added twice is stored once.
     */
    private static CopyOnWriteArraySet<AgreementCallback> callbacks = CollectionUtils.newCopyOnWriteArraySet();

    public interface AgreementCallback {
        void onCanceled();

        void onAgreed();
    }

    public static void addCallback(AgreementCallback callback) {
        callbacks.add(callback);
    }

    public static boolean isAgreed() {
        return PrivacyUtils.isAgreed();
    }

    private static String getLanguageTag() {
        Locale locale = Locale.getDefault();
        // Yields "zh_CN" for a Chinese locale in China, or just "zh" when the locale has no
        // country.
        String result = locale.getLanguage();
        if (!FormatUtils.isEmpty(locale.getCountry())) {
            result = result + "_" + locale.getCountry();
        }
        return result;
    }

    public static String getPrivacyUrl() {
        // Language and country fill the two placeholders in order; the digits in %1s and %2s are
        // minimum widths, not argument positions.
        return String.format(privacyUrl, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
    }

    public static String getEulaUrl() {
        return String.format(eulaUrl, getLanguageTag());
    }

    public static void startPermissionNotice(Context context, Intent targetIntent, int count, boolean launchSuperSaver) {
        Intent intent = new Intent(context, UserAgreementActivityInner.class);
        intent.putExtra("service", count);
        intent.putExtra("targetIntent", targetIntent);
        intent.putExtra("action", "permissionNotice");
        // NEW_TASK lets a non-Activity context start the screen; launchSuperSaver adds CLEAR_TASK,
        // which removes the activities already in that task.
        intent.addFlags(launchSuperSaver
                ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                : Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startRequestPermission(Context context) {
        Intent intent = new Intent(context, UserAgreementActivityInner.class);
        intent.putExtra("action", "request_permission");
        intent.putExtra("service", 1);
        intent.putExtra("targetIntent", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startAgreementActivity(Context context, int service) {
        startAgreementActivityForIntent(context, null, service, false);
    }

    public static void startAgreementActivityForIntent(Context context, Intent targetIntent,
                                                       int service, boolean cacheTargetIntent) {
        if (isAgreed()) {
            return;
        }

        Intent intent = new Intent(context, UserAgreementActivityInner.class);
        intent.putExtra("service", service);
        intent.putExtra("targetIntent", targetIntent);
        // cacheTargetIntent only picks the flags: true also clears the existing task.
        intent.addFlags(cacheTargetIntent ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                : Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void onAgreementResult(boolean allow) {
        // When allow is false the reminder preference is set to false; in both cases every
        // callback receives onAgreed and the set is emptied.
        if (!allow) {
            PrefUtils.putBoolean("user_agreement_remind_again", false);
        }

        for (AgreementCallback callback : callbacks) {
            callback.onAgreed();
        }
        callbacks.clear();
    }

    public static void onAgreementAccepted() {
        // Every callback receives onCanceled, so a runAfterAgreement task is dropped without
        // running.
        for (AgreementCallback callback : callbacks) {
            callback.onCanceled();
        }
        callbacks.clear();
    }

    public static void removeCallback(AgreementCallback callback) {
        try {
            callbacks.remove(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认用户同意隐私政策和用户协议, 再执行一个回调函数, 如果已经同意了, 直接执行回调函数, 否则在用户同意后执行回调函数
     */
    public static void runAfterAgreement(final Runnable runAfterAgreed) {
        if (isAgreed()) {
            // Runs on the calling thread right away when agreed; otherwise a new callback is
            // registered on each call, so the task runs once per call after onAgreementResult.
            runAfterAgreed.run();
        } else {
            addCallback(new UserAgreementUtils.AgreementCallback() {
                @Override
                public void onAgreed() {
                    runAfterAgreed.run();
                }

                @Override
                public void onCanceled() {
                }
            });
        }
    }
}

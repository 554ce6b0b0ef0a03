package account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import app.callback.Task;
import app.callback.UpdateCallback;
import app.util.LogUtils;
import app.util.PaymentUtils;
import app.util.ThreadPools;
import config.AppConfig;
import config.Constants2;

/**
 * Sign-in for the payment screens and the billing service, through Android's account manager
 * (accounts of type "com.xiaomi"). The sign-in service itself is not part of this app: with no
 * such account on the device the user is a guest, and a login request fails (onStart).
 * UpdateCallback: onMessage(account name) on success, onStart() on failure.
 */
public abstract class AccountManager2 {
    public static final String ACCOUNT_TYPE = "com.xiaomi";
    /** Refreshes the session when the device's accounts change; MiGlobalPayService unregisters it. */
    public static BroadcastReceiver accountReceiver;
    /** The account's token, when the account manager gave one. */
    public static String passToken;
    private static Context appContext;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        if (accountReceiver == null) {
            accountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    initAccount(c);
                }
            };
            PaymentUtils.registerReceiverCompat(appContext, accountReceiver,
                    new IntentFilter(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        }
        initAccount(appContext);
    }

    /** Reads the signed-in account into the session (AppConfig). */
    public static void initAccount(Context context) {
        appContext = context.getApplicationContext();
        String name = getAccountId();
        AppConfig config = AppConfig.Holder.INSTANCE;
        config.loggedIn = !PaymentUtils.isAnyEmpty(name);
        if (config.loggedIn) {
            config.accountId = name;
            config.userId = name;
        } else {
            passToken = null;
        }
    }

    private static Account getAccount() {
        if (appContext == null) {
            return null;
        }
        try {
            Account[] accounts = AccountManager.get(appContext).getAccountsByType(ACCOUNT_TYPE);
            return accounts.length > 0 ? accounts[0] : null;
        } catch (SecurityException e) {
            LogUtils.logLong(Constants2.TAG, "accounts not readable: " + e.getMessage());
            return null;
        }
    }

    /** The signed-in account's name, or null for a guest. */
    public static String getAccountId() {
        Account account = getAccount();
        return account == null ? null : account.name;
    }

    public static String getLoginName() {
        return getAccountId();
    }

    /** The cookie the billing server reads for a signed-in user; empty for a guest. */
    public static String getCookies() {
        String name = getAccountId();
        return PaymentUtils.isAnyEmpty(name, passToken) ? "" : "userId=" + name + "; passToken=" + passToken;
    }

    /** Runs the task once the account is read again (a request the server refused with 401). */
    public static void enqueue(Task task) {
        ThreadPools.executor.execute(() -> {
            if (appContext != null) {
                initAccount(appContext);
            }
            task.run();
        });
    }

    /** Answers the signed-in account's name, or fails for a guest. */
    public static void getLoginInfo(Context context, UpdateCallback callback) {
        checkLogin(context, callback);
    }

    public static void checkLogin(Context context, UpdateCallback callback) {
        initAccount(context);
        String name = getAccountId();
        mainHandler.post(() -> {
            if (PaymentUtils.isAnyEmpty(name)) {
                callback.onStart();
            } else {
                callback.onMessage(name);
            }
        });
    }

    /**
     * Signs in: with an account on the device its token is fetched; without one the account
     * manager is asked to add one, which fails when no sign-in service is installed.
     */
    public static void login(Context context, UpdateCallback callback) {
        initAccount(context);
        Account account = getAccount();
        AccountManager manager = AccountManager.get(appContext);
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (account == null) {
            manager.addAccount(ACCOUNT_TYPE, null, null, null, activity, future -> {
                initAccount(appContext);
                String name = getAccountId();
                if (PaymentUtils.isAnyEmpty(name)) {
                    callback.onStart();
                } else {
                    callback.onMessage(name);
                }
            }, mainHandler);
            return;
        }
        manager.getAuthToken(account, ACCOUNT_TYPE, null, activity, future -> {
            try {
                passToken = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
            } catch (Exception e) {
                LogUtils.logLong(Constants2.TAG, "getAuthToken failed: " + e.getMessage());
                callback.onStart();
                return;
            }
            callback.onMessage(account.name);
        }, mainHandler);
    }

    /** Resetting the PIN needs the account: a guest is asked to sign in first. */
    public static void startForgetPin(Activity activity) {
        login(activity, new UpdateCallback() {
            @Override
            public void onStart() {
                PaymentUtils.showToast(activity, AppConfig.Holder.INSTANCE.errMessages);
            }

            @Override
            public void onMessage(String message) {
                LogUtils.logLong(Constants2.TAG, "forget pin for " + message);
            }
        });
    }
}

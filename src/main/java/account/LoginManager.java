/*
 * Keeps the current account login in memory inside one eagerly created singleton. The constructor
 * registers loginReceiver for account pre-change broadcasts. For "com.xiaomi" accounts, update
 * type 1 clears the fields and type 2 asks AccountManager for an auth token asynchronously.
 * loginCallback splits that token at its comma into a session id and key, then stores them with
 * the account name and encrypted user id. Failures only log a numeric code, and the getters return
 * null until a login has been saved.
 */
package account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.AppGlobals;
import com.xiaomi.market.util.BroadcastUtils;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.LogUtils;

import java.io.IOException;

public class LoginManager {
    /**
     * Created when the class loads, so AppGlobals.getApplication() must already return the
     * application the first time LoginManager is touched.
     */
    private static LoginManager instance = new LoginManager();

    private Context context;
    private final AccountManager accountManager;

    private String authToken;
    private String encryptedUserId;
    private String authAccount;
    private String sessionId;
    private String sessionKey;

    /**
     * Field initializers run before the constructor body, so this receiver and loginCallback
     * already exist when the constructor registers the receiver.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (FormatUtils.isEqual(intent.getAction(), "android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED")) {
                // -1 is the fallback when the extra is absent; it matches neither branch, so such
                // broadcasts are ignored.
                int updateType = intent.getIntExtra("extra_update_type", -1);
                Account account = intent.getParcelableExtra("extra_account");

                if (account != null && FormatUtils.isEqual(account.type, "com.xiaomi")) {
                    if (updateType == 1) {
                        clearLogin();
                    } else if (updateType == 2) {
                        try {
                            // A null handler means the callback runs on the main thread. Passing
                            // false for notifyAuthFailure means that when the user must re-enter
                            // credentials, the result bundle holds an intent instead of a token,
                            // which the callback reports as failure 0.
                            accountManager.getAuthToken(account,
                                    AppEnvironment.environmentName,
                                    null,
                                    false,
                                    loginCallback,
                                    null);
                        } catch (Exception e) {
                            LogUtils.errorWithThrowable("LoginManager",
                                    "Exception occurs when getAuthToken for account " + account, e);
                            // A failure to even start the request drops the previous session
                            // values instead of keeping them.
                            clearLogin();
                        }
                    }
                }
            }
        }
    };

    private final AccountManagerCallback loginCallback = new AccountManagerCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void run(AccountManagerFuture future) {
            // Callback runs are serialized on the singleton's monitor.
            synchronized (LoginManager.getInstance()) {
                if (future.isDone()) {
                    try {
                        // Only the first account of the type supplies encrypted_user_id. With no
                        // such account the callback does nothing, and no failure is logged.
                        Account[] accounts = accountManager.getAccountsByType("com.xiaomi");
                        if (accounts.length > 0 && accounts[0] != null) {
                            String authToken = ((Bundle) future.getResult()).getString(AccountManager.KEY_AUTHTOKEN);
                            String authAccount = ((Bundle) future.getResult()).getString("authAccount");
                            String encryptedUserId = accountManager.getUserData(accounts[0], "encrypted_user_id");

                            LogUtils.debug("LoginManager",
                                    "authToken = " + (authToken != null ? "***" : "null") +
                                            "\tuid = " + authAccount +
                                            "\tcUid = " + encryptedUserId);

                            if (!FormatUtils.isEmpty(authToken)) {
                                // For example, "abc,xyz" stores session id "abc" and key "xyz",
                                // while authToken keeps the whole string. "abc", "abc,", ",xyz"
                                // and "a,b,c" all fail with code 0.
                                StringPair stringPair = StringPair.parse(authToken);
                                if (stringPair != null) {
                                    saveLogin(authToken, authAccount, encryptedUserId, stringPair.first, stringPair.second);
                                } else {
                                    onLoginFailed(0);
                                }
                            } else {
                                onLoginFailed(0);
                            }
                        }
                    } catch (OperationCanceledException e) {
                        // Each exception maps to its own code: cancel 1, authenticator 4, I/O 3.
                        // Security gives 0, the same code as a missing or malformed token.
                        onLoginFailed(1);
                        LogUtils.errorWithThrowable("LoginManager", e.getMessage(), e);
                    } catch (AuthenticatorException e) {
                        onLoginFailed(4);
                        LogUtils.errorWithThrowable("LoginManager", e.getMessage(), e);
                    } catch (SecurityException e) {
                        onLoginFailed(0);
                        LogUtils.errorWithThrowable("LoginManager", e.getMessage(), e);
                    } catch (IOException e) {
                        onLoginFailed(3);
                        LogUtils.errorWithThrowable("LoginManager", e.getMessage(), e);
                    }
                }
            }
        }
    };

    public static LoginManager getInstance() {
        return instance;
    }

    private LoginManager() {
        context = AppGlobals.getApplication();
        accountManager = AccountManager.get(context);
        BroadcastUtils.registerReceiver(context, loginReceiver, new IntentFilter("android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED"));
    }

    /**
     * Only logs; the stored login fields keep their previous values.
     */
    private void onLoginFailed(int errorCode) {
        LogUtils.errorMessage("LoginManager", "account login failed: " + errorCode);
    }

    private void saveLogin(String authToken, String authAccount, String encryptedUserId, String sessionId, String sessionKey) {
        this.authToken = authToken;
        this.encryptedUserId = encryptedUserId;
        this.authAccount = authAccount;
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
        LogUtils.info("LoginManager", "account has login");
    }

    private void clearLogin() {
        this.authToken = null;
        this.encryptedUserId = null;
        this.authAccount = null;
        this.sessionId = null;
        this.sessionKey = null;
        LogUtils.info("LoginManager", "account has logout");
    }

    public int getAccountType() {
        return 2;
    }

    public String getEncryptedUserId() {
        return encryptedUserId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAuthAccount() {
        return authAccount;
    }
}

/*
 * Robolectric tests of AccountManager2's callbacks that add a device account of ACCOUNT_TYPE
 * through the shadow AccountManager. Each callback records onStart as a fixed marker and onMessage
 * as the message it gets, so the asserted list shows which calls came and in what order. The first
 * test expects onStart while there is no account, then the account name once one is added. The
 * second expects login to end with onStart alone when the token request cannot succeed.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import app.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Without an account on the device the user is a guest; with one, its name is the login. */
@RunWith(RobolectricTestRunner.class)
public class AccountManager2Test {
    @Test
    public void guestFailsThenSignedInAccountAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        UpdateCallback callback = new UpdateCallback() {
            @Override
            public void onStart() {
                answers.add("guest");
            }

            @Override
            public void onMessage(String message) {
                answers.add(message);
            }
        };
        AccountManager2.init(app);
        AccountManager2.getLoginInfo(app, callback);
        // Runs the posted main-thread work so the guest answer is recorded before the account is
        // added.
        ShadowLooper.idleMainLooper();

        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", AccountManager2.ACCOUNT_TYPE));
        AccountManager2.checkLogin(app, callback);
        ShadowLooper.idleMainLooper();

        // Exactly two entries are expected, so an extra or repeated callback fails the test.
        assertEquals(List.of("guest", "user@example.com"), answers);
        assertEquals("user@example.com", AccountManager2.getLoginName());
    }

    @Test
    public void failedTokenRequestFailsLogin() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        // no authenticator answers for the account's type, so its token request fails
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", AccountManager2.ACCOUNT_TYPE));
        AccountManager2.login(app, new UpdateCallback() {
            @Override
            public void onStart() {
                answers.add("failed");
            }

            @Override
            public void onMessage(String message) {
                answers.add(message);
            }
        });
        ShadowLooper.idleMainLooper();

        // onMessage must not be called when the token request fails.
        assertEquals(List.of("failed"), answers);
    }
}

/*
 * Opens the optimized mini card from a mimarket details link and exercises it against an install
 * test host whose server serves apps and configs. Two shadows take part: the staging session
 * shadow records installed packages, and LaunchedFrom reports which package started the activity.
 * Tests optionally set a card style through cloud config, open the card, poll with host.await,
 * then check card text, the install outcome, the button label in pixels, the policy line, the
 * unknown-package fallback and receivers released on back.
 */
package com.xiaomi.market.ui.minicard.optimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;


import app.install.session.InstallTestHost;
import app.install.session.ShadowStagingSession;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.cloudconfig.CloudConfig;
import com.xiaomi.market.testsupport.ScreenPixels;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.widget.ActionProgressButton;

import marketserver.MarketServer;

import java.lang.reflect.Proxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** A details deep link opens the bottom mini card; its button downloads and installs the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStagingSession.class, MiniCardActivityTest.LaunchedFrom.class})
public class MiniCardActivityTest {
    // A new host per test; its server is stopped in tearDown.
    private InstallTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new InstallTestHost();
    }

    @After
    public void tearDown() {
        // The launching package is static, so it is cleared here to keep one test's launcher from
        // leaking into the next.
        LaunchedFrom.packageName = null;
        host.server.stop();
    }

    /** Robolectric's activity manager names no caller; the platform's tells which package started the activity. */
    @Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
    public static class LaunchedFrom {
        static String packageName;
        /**
         * A null proxy answers every call with a default value, standing in for a manager that
         * does nothing.
         */
        private static final IActivityManager ROBOLECTRIC = ReflectionHelpers.createNullProxy(IActivityManager.class);

        @Implementation
        protected static IActivityManager getDefault() {
            // Every call returns a new proxy that answers getLaunchedFromPackage with packageName,
            // null unless a test set it, and hands all other calls to the null proxy.
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(), new Class<?>[] {IActivityManager.class},
                    (proxy, method, args) -> "getLaunchedFromPackage".equals(method.getName()) ? packageName : method.invoke(ROBOLECTRIC, args));
        }
    }

    private MiniCardActivity open(String packageName) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mimarket://details?id=" + packageName));
        // setup() resumes the activity, so the card starts loading before the test polls.
        return Robolectric.buildActivity(MiniCardActivity.class, link).setup().get();
    }

    /** The cloud style config gives every link this bottom card style. */
    private void useCardStyle(String style) throws Exception {
        // One rule matches client type 1 on the bottom page category and names the card style; the
        // sync below must run before open.
        host.server.putConfig("c_minicard_style", new JSONObject().put("value", new JSONObject().put("rules", new JSONArray()
                .put(new JSONObject().put("clientType", 1).put("curPageCategory", "bottom").put("cardStyle", style)))));
        CloudConfig.get().syncConfigFromServer();
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A missing view reads as "", so a poll can run before the card has bound without
        // throwing.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void deepLinkShowsTheCardAndItsButtonInstallsTheApp() throws Exception {
        // The version 5 given here is the versionCode checked after the install.
        MarketServer.App maps = new MarketServer.App("1010", "com.example.maps", "Maps", 5, "0.5", "Travel");
        host.server.addApp(maps);
        MiniCardActivity activity = open("com.example.maps");
        View card = activity.findViewById(R.id.recycler_view);

        assertTrue(host.await(() -> text(card, R.id.appName).startsWith("Maps")));
        View sizeParam = card.findViewById(R.id.param3);
        // The expected size is the APK's byte length formatted with precision arguments 1 and 1,
        // matching what the card shows in its third parameter.
        assertEquals(FormatUtils.formatFileSizeWithPrecisions(maps.apk.length, 1, 1), text(sizeParam, R.id.param));
        View button = card.findViewById(R.id.download_progress_btn);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();

        // The staging session shadow adds the package to installed once the install commits.
        assertTrue(host.await(() -> ShadowStagingSession.installed.contains("com.example.maps")));
        assertEquals(5, activity.getPackageManager().getPackageInfo("com.example.maps", 0).versionCode);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void simpleCardButtonShowsItsWordBeforeAndAfterTheInstall() throws Exception {
        useCardStyle("simple1");
        MiniCardActivity activity = open("com.example.notes");
        // Waits for the button to exist first, because the next line keeps a direct reference for
        // later polls.
        assertTrue(host.await(() -> activity.findViewById(R.id.download_progress_btn) != null));
        ActionProgressButton button = activity.findViewById(R.id.download_progress_btn);
        String install = activity.getString(R.string.install);
        assertTrue(host.await(() -> button.isShown() && install.contentEquals(String.valueOf(button.getCurrentText()))));
        assertTrue("no word on the Install button", ScreenPixels.labelStandsOut(button));

        host.server.filePace = 150; // the download runs long enough to look at
        button.performClick();
        // A "%" in the label shows the download is under way.
        assertTrue(host.await(() -> String.valueOf(button.getCurrentText()).contains("%")));
        assertTrue("no word on the downloading button", ScreenPixels.labelStandsOut(button));
        // Removing the pace lets the download finish quickly.
        host.server.filePace = 0;
        String installed = activity.getString(R.string.btn_installed);
        assertTrue(host.await(() -> installed.contentEquals(String.valueOf(button.getCurrentText()))));
        assertTrue("no word on the installed app's button", ScreenPixels.labelStandsOut(button));
    }

    @Test
    public void guidanceCardPolicyLineReadsAsTheOtherCardsShowIt() throws Exception {
        useCardStyle("guidance");
        MiniCardActivity activity = open("com.example.notes");
        assertTrue(host.await(() -> activity.findViewById(R.id.tv_policy) != null));
        TextView policy = activity.findViewById(R.id.tv_policy);
        // PolicyViewHolder shows the policy markup parsed: the words, no tags
        assertEquals(Html.fromHtml(activity.getString(R.string.mini_card_bottom_policy_text)).toString(), policy.getText().toString());
    }

    @Test
    public void unknownPackageOpensTheStoreDetailsAndClosesTheCard() throws Exception {
        MiniCardActivity activity = open("com.example.unknown");

        Intent[] details = new Intent[1];
        // peek leaves the intent queued; the one-element array carries it out of the lambda, which
        // can only capture effectively final locals.
        assertTrue(host.await(() -> (details[0] = shadowOf(host.app).peekNextStartedActivity()) != null));
        assertEquals("com.example.unknown", details[0].getData().getQueryParameter("id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnACardALauncherStartedReleasesItsReceivers() throws Exception {
        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        Intent canceled = new Intent("com.xiaomi.market.action.MINICARD_PACKAGE_CANCELED");
        int declared = shadowOf(host.app).getReceiversForIntent(canceled).size(); // the manifest's
        LaunchedFrom.packageName = "com.miui.home"; // a launcher of MiniCardConfig's list starts the card
        MiniCardActivity activity = open("com.example.notes");
        // Both registrations are awaited: the close-dialogs receiver, and one receiver for the
        // canceled action beyond those the manifest declares.
        assertTrue(host.await(() -> shadowOf(host.app).hasReceiverForIntent(closeDialogs)
                && shadowOf(host.app).getReceiversForIntent(canceled).size() == declared + 1));

        activity.getOnBackPressedDispatcher().onBackPressed();

        assertTrue(activity.isFinishing());
        assertFalse("close-dialogs receiver still registered", shadowOf(host.app).hasReceiverForIntent(closeDialogs));
        // The count dropping back to the manifest's number shows the card unregistered the one it
        // added.
        assertEquals("download receiver still registered", declared, shadowOf(host.app).getReceiversForIntent(canceled).size());
    }
}

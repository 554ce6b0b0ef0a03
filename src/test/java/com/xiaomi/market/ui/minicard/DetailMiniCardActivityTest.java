/*
 * Launches the detail mini card activity directly or through the router and checks which fragment
 * it shows and how it behaves. Setup drains the main looper and starts a local market server,
 * stopped after each test. link builds a details deep link aimed straight at the activity, and
 * showCard waits until the name and the Install label are on screen and returns the button. Other
 * tests cover the install click, router hand-off, pixel checks of the label, closing on bad links
 * and the Play Store fallbacks.
 */
package com.xiaomi.market.ui.minicard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.testsupport.LocalMarket;
import com.xiaomi.market.testsupport.ScreenPixels;
import com.xiaomi.market.ui.DetailMiniCardFragment;
import com.xiaomi.market.model.cloudconfig.CloudConfig;
import com.xiaomi.market.ui.minicard.data.MiniCardStyle;
import com.xiaomi.market.ui.minicard.optimize.MiniCardActivity;
import com.xiaomi.market.widget.ActionProgressButton;

import marketserver.MarketServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The legacy detail mini card, started as the mini-card router starts it, shows a catalog app. */
@RunWith(RobolectricTestRunner.class)
public class DetailMiniCardActivityTest {
    private MarketServer server;
    private Application app;

    @Before
    public void pointAtMarketServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Posting an empty task and idling drains startup work queued on the main looper before
        // the server starts.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        server = LocalMarket.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Intent link(String packageName) {
        // The explicit class skips the router; an empty packageName yields a link with an empty
        // id, which one test uses.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("mimarket://details?id=" + packageName))
                .setClass(app, DetailMiniCardActivity.class);
    }

    /** Starts the card and waits until it shows the app's name and its install button. */
    private ActionProgressButton showCard(Intent intent, Class<? extends Fragment> card, String appName) throws Exception {
        // setup() carries the activity through create, start and resume, so the fragment is
        // attached before the lookup.
        DetailMiniCardActivity activity = Robolectric.buildActivity(DetailMiniCardActivity.class, intent).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Exact class comparison, so a subclass of the expected fragment fails.
        assertEquals(card, fragment.getClass());
        View root = fragment.requireView();
        TextView name = root.findViewById(R.id.name);
        // Compared with the localized string so the check holds in any locale.
        String install = app.getString(R.string.install);
        // Looked up in the wait: the bottom card adds its button only once the details have loaded.
        assertTrue(UpdateTestEnv.await(() -> {
            ActionProgressButton shown = root.findViewById(R.id.download_progress_btn);
            // startsWith lets the name view carry text after the app name; the null checks keep
            // the poll from throwing while the button or its text is not there yet.
            return name.getText().toString().startsWith(appName) && shown != null
                    && shown.getCurrentText() != null && install.equals(shown.getCurrentText().toString());
        }));
        // Looked up again outside the wait because the view found inside the lambda is not kept.
        ActionProgressButton button = root.findViewById(R.id.download_progress_btn);
        assertTrue(button.isShown());
        return button;
    }

    @Test
    public void bottomCardByDefaultStartsTheDownload() throws Exception {
        ActionProgressButton install = showCard(link("com.example.weather"), BottomDetailMiniCardFragment.class, "Weather");
        install.performClick();
        // A download record for the package appearing shows the click started the download.
        assertTrue(UpdateTestEnv.await(() -> DownloadInstallInfo.getInfo("com.example.weather") != null));
    }

    @Test
    public void theRouterHandsAMiddleCardLinkToTheMiddleCard() throws Exception {
        // The cloud style config lets the link's card type decide; type 3 is the middle card.
        server.putConfig("c_minicard_style", new JSONObject().put("value", new JSONObject().put("useCardType", 1)));
        // The sync pulls the config just stored on the server; it has to happen before the router
        // reads the link.
        CloudConfig.get().syncConfigFromServer();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mimarket://details?id=com.example.notes&cardType=3"));
        MiniCardActivity router = Robolectric.buildActivity(MiniCardActivity.class, link).setup().get();
        // The router starts the detail card instead of showing one, so the started intent is what
        // showCard then launches.
        Intent started = shadowOf(router).getNextStartedActivity();
        assertEquals(DetailMiniCardActivity.class.getName(), started.getComponent().getClassName());
        showCard(started, MiddleDetailMiniCardFragment.class, "Notes");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void superCardForTheSuperOverlay() throws Exception {
        // deep_type 1 with overlayStyle "super" is the pair that selects the super fragment.
        ActionProgressButton install = showCard(link("com.example.notes").putExtra("deep_type", 1).putExtra("overlayStyle", "super"),
                SuperDetailMiniCardFragment.class, "Notes");
        // Native graphics mode renders real pixels, which labelStandsOut needs to see the label
        // drawn on the button.
        assertTrue("no word on the Install button", ScreenPixels.labelStandsOut(install));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void defaultCardForAnotherStyle() throws Exception {
        // A bottom/normal style extra leads to the plain DetailMiniCardFragment rather than the
        // bottom one.
        ActionProgressButton install = showCard(link("com.example.notes").putExtra("miniCardStyle", MiniCardStyle.create("bottom", "normal")),
                DetailMiniCardFragment.class, "Notes");
        assertTrue("no word on the Install button", ScreenPixels.labelStandsOut(install));
    }

    @Test
    public void linkWithAnEmptyIdClosesTheCard() throws Exception {
        DetailMiniCardActivity activity = Robolectric.buildActivity(DetailMiniCardActivity.class, link("")).setup().get();
        // The empty id makes the activity finish; await polls because finishing may come after
        // setup returns.
        assertTrue(UpdateTestEnv.await(activity::isFinishing));
    }

    @Test
    public void intentWithoutALinkClosesTheCard() throws Exception {
        // The intent carries no data at all, unlike the empty-id case.
        Intent noLink = new Intent(Intent.ACTION_VIEW).setClass(app, DetailMiniCardActivity.class);
        DetailMiniCardActivity activity = Robolectric.buildActivity(DetailMiniCardActivity.class, noLink).setup().get();
        assertTrue(UpdateTestEnv.await(activity::isFinishing));
    }

    @Test
    public void unknownAppOpensTheStoreDetailsAndCloses() throws Exception {
        DetailMiniCardActivity activity = Robolectric.buildActivity(DetailMiniCardActivity.class,
                link("com.example.unknown")).setup().get();
        assertTrue(UpdateTestEnv.await(activity::isFinishing));
        // Read after finishing is seen, so the details intent has been started by then.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.unknown", details.getData().getQueryParameter("id"));
    }

    @Test
    public void viewMoreOpensTheAppsStoreDetails() throws Exception {
        ActionProgressButton install = showCard(link("com.example.notes"), BottomDetailMiniCardFragment.class, "Notes");
        // The view-more row is found from the button's root view, since it sits elsewhere in the
        // card's layout.
        View viewMore = install.getRootView().findViewById(R.id.ll_view_more);
        assertTrue(viewMore.isShown());
        viewMore.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertNotNull("view more opened nothing", details);
        assertEquals(Intent.ACTION_VIEW, details.getAction());
        // The exact Play Store URL is asserted, with the package as its id parameter.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes", details.getDataString());
        assertEquals("com.android.vending", details.getPackage());
    }
}

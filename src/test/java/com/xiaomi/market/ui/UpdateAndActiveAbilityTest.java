/*
 * Checks that a browsable update-and-activate link resolves to UpdateAndActiveAbility, which
 * forwards the package and the decoded deep link to UpdateAndActiveSingleService and finishes,
 * while a link for another package, never installed here, starts no service. The captured service
 * intent is then run under Robolectric until the catalog's newer version installs through the
 * staging shadow and the service stops itself. After destroy, the download manager's listener set
 * must no longer refer to the service's listener. tearDown resets UpdateTestEnv and stops the
 * host's server if one was created.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.install.session.InstallTestHost;
import app.install.session.ShadowStagingSession;

import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.service.UpdateAndActiveSingleService;

import java.lang.ref.WeakReference;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The update-and-activate link hands the installed target to its service, then closes; the
 * service installs the catalog's newer version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStagingSession.class)
public class UpdateAndActiveAbilityTest {
    private InstallTestHost host;

    @After
    public void tearDown() {
        // host stays null if the test fails before creating it, hence the check below.
        UpdateTestEnv.reset();
        if (host != null) {
            host.server.stop();
        }
    }

    @Test
    public void startsTheServiceForTheInstalledTargetWhichUpdatesIt() throws Exception {
        Application app = UpdateTestEnv.app();
        UpdateTestEnv.install("com.xiaomi.glgm", 3, true); // a system app of the maker's phones
        host = new InstallTestHost();
        // The package is added to LocalAppManager directly, and the test waits until hasLocalApp
        // reports it before opening the link.
        LocalAppManager.getInstance().addOrUpdateLocalApp("com.xiaomi.glgm");
        assertTrue(UpdateTestEnv.await(() -> LocalAppManager.getInstance().hasLocalApp("com.xiaomi.glgm", true)));

        Uri link = Uri.parse("mimarket://updateAndActive?pkgName=com.xiaomi.glgm&deepLink=glgm%3A%2F%2Fhome");
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(UpdateAndActiveAbility.class.getName(), // the link opens this screen, as from a browser
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        UpdateAndActiveAbility activity = Robolectric.buildActivity(UpdateAndActiveAbility.class, view).setup().get();
        // getNextStartedService removes the intent from the queue, so the later null check sees
        // only starts made by the second link.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateAndActiveSingleService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.xiaomi.glgm", service.getStringExtra("pkgName"));
        assertEquals("glgm://home", service.getStringExtra("deepLink"));
        assertTrue(activity.isFinishing());

        Uri other = Uri.parse("mimarket://updateAndActive?pkgName=com.example.notes");
        // Built directly without the BROWSABLE category, so this tests the activity's own handling
        // of the package and not intent resolution.
        Robolectric.buildActivity(UpdateAndActiveAbility.class, new Intent(Intent.ACTION_VIEW, other)).setup();
        assertNull(shadowOf(app).getNextStartedService());

        // create then startCommand(0, 1) runs the start with flags 0 and start id 1 on the exact
        // intent the activity sent.
        ServiceController<UpdateAndActiveSingleService> controller =
                Robolectric.buildService(UpdateAndActiveSingleService.class, service).create().startCommand(0, 1);
        assertTrue("not updated", host.await(() -> ShadowStagingSession.installed.contains("com.xiaomi.glgm")));
        // Version 5 is the catalog's; the installed copy was 3.
        assertEquals(5, app.getPackageManager().getPackageInfo("com.xiaomi.glgm", 0).versionCode);

        // Done, the service stops itself; once destroyed, the download manager no longer holds its listener.
        assertTrue("not stopped", host.await(() -> shadowOf(controller.get()).isStoppedBySelf()));
        controller.destroy();
        // Non-null is asserted so the check below compares against a real object.
        Object listener = ReflectionHelpers.getField(controller.get(), "taskListener");
        assertNotNull(listener);
        Set<WeakReference<?>> listeners = ReflectionHelpers.getField(DownloadInstallManager.getInstance(), "listeners");
        // The set holds weak references and only the referent is compared, so a reference that has
        // been cleared counts as not holding the listener.
        assertTrue("listener still held", listeners.stream().noneMatch(ref -> ref.get() == listener));
    }
}

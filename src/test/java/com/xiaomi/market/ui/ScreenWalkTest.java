/*
 * Walks the app on a 360 by 740 dp phone with native graphics, starting from the launcher and
 * touching controls as a finger does. follow starts each activity in the chain and answers another
 * app's page with RESULT_OK; touch sends a down and up at a view's centre through its window.
 * After each step checkScreen walks the top window and asserts that every control shown has a
 * size, lies on the screen, does not cut its lines or Latin words and is reached by a touch at its
 * centre. target and assertReached do their own hit test, picking the topmost clickable view under
 * a point.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.UpdateTestEnv;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screens on a phone of 360 by 740 dp, walked by touch from the launcher: each control shown is
 * larger than 0 px, on the screen, shows its whole word and is the view a touch on it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    /**
     * UpdateTestEnv.reset() runs after each test, so the installed package and the server do not
     * carry over.
     */
    @After
    public void tearDown() {
        UpdateTestEnv.reset();
    }

    @Test
    public void launcherToUpdatesMenuScreensAndTraceTool() throws Exception {
        // Notes is installed at version 5 so the update list has a row to show.
        UpdateTestEnv.install("com.example.notes", 5);
        UpdateTestEnv.startServer();
        // The launcher intent names JoinActivity, so follow can build it and then go on through
        // the agreement to the update page.
        Activity updates = follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), JoinActivity.class.getName()));
        assertTrue(updates instanceof UpdateAppsActivityInner);
        // The row appears after the server replies, so the test waits for its progress button.
        assertTrue("no row", UpdateTestEnv.await(() -> find(updates.findViewById(android.R.id.list), R.id.download_progress_btn) != null));
        checkScreen();

        // Each menu item is reached from the update page, so the menu is opened again on every
        // round.
        for (String item : new String[] {"Update history", "Downloads", "Settings"}) {
            touch(updates.findViewById(R.id.iv_setting));
            checkScreen(); // the menu
            Activity screen = touchAndFollow(updates, byText(item));
            checkScreen();
            // Only the settings screen leads on to the trace tool.
            if (screen instanceof SettingsActivity) {
                Activity tool = touchAndFollow(screen, byText("Check-update trace tool"));
                assertTrue(tool instanceof CheckUpdateDebugActivity);
                touch(tool.findViewById(R.id.clientTool));
                // A datetime view in the trace list means at least one entry was drawn.
                assertTrue("no trace", UpdateTestEnv.await(() -> find(tool.findViewById(R.id.recycler_view), R.id.datetime) != null));
                checkScreen();
            }
        }
    }

    /** Starts the intent's activity and each one it starts in turn; the privacy page (another app) is agreed to. */
    private static Activity follow(Intent intent) throws Exception {
        // The first intent must name a component, since answering another app's page needs an
        // activity already shown.
        Activity shown = null;
        while (intent != null) {
            // A page with no component counts as another app's; the shown activity gets RESULT_OK
            // as if the user agreed there.
            if (intent.getComponent() == null) { // another app's page answers as its user does
                shadowOf(shown).receiveResult(intent, Activity.RESULT_OK, null);
            } else {
                shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            }
            // Idling runs what the new activity or the result posts, so the activity it starts is
            // recorded.
            shadowOf(Looper.getMainLooper()).idle();
            // The loop stops when the shown activity starts nothing more; that activity is
            // returned.
            intent = shadowOf(shown).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                // A page of another package is marked by clearing its component, so the next round
                // answers it instead of building it.
                intent.setComponent(null);
            }
        }
        return shown;
    }

    private static Activity touchAndFollow(Activity from, View view) throws Exception {
        // The touch itself asserts the view is reachable first.
        touch(view);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when the touch started no activity, rather than following nothing.
        assertNotNull("a touch on " + view + " started nothing", next);
        return follow(next);
    }

    /** Touches the view's centre through its window, as a finger does. */
    private static void touch(View view) {
        // A covered view fails here, before any touch is sent.
        assertReached(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates, e.g. a 200 by 60 px view at (40, 100) is touched at
        // (140, 130).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Events go through the root view, so the window's own hit testing decides which view gets
        // them.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so it reads as a tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper for 500 ms lets click handlers and delayed posts such as menu
        // openings run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The windows shown, bottom to top. */
    private static List<View> windows() {
        // Reads the window list of WindowManagerGlobal through reflection; its order puts the last
        // added window on top.
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        List<View> roots = new ArrayList<>();
        for (View root : ReflectionHelpers.<List<View>>getField(global, "mViews")) {
            // Windows not shown or not yet laid out are skipped, so the last one kept is the top
            // window.
            if (root.isShown() && root.getWidth() > 0) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static View byText(String text) {
        List<View> found = new ArrayList<>();
        // Searches only the top window; the cast lets a List<View> be passed where an
        // ArrayList<View> is needed.
        windows().get(windows().size() - 1).findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
        // Fails when no view shows the text, and otherwise returns the first match.
        assertTrue("no " + text, !found.isEmpty());
        return found.get(0);
    }

    private static View find(View root, int id) {
        // Returns null for a missing root, so await can keep polling before a screen exists.
        return root == null ? null : root.findViewById(id);
    }

    /** Checks each control of the top window: the app's views with an id, clickable views and texts. */
    private static void checkScreen() {
        // Idling first lets pending layout and posts finish before the window is checked.
        shadowOf(Looper.getMainLooper()).idle();
        check(windows().get(windows().size() - 1));
    }

    private static void check(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A control is a clickable view, a TextView with text, or a leaf with an app id; app ids
        // have 0x7f in the top byte, e.g. 0x7f0a0123 >>> 24 is 0x7f, so framework ids are left
        // out.
        boolean control = view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0
                || !(view instanceof ViewGroup) && view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f;
        // Controls scrolled outside their list or scroll view are not checked, since they can be
        // scrolled in.
        if (control && inView(view)) {
            String name = view + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "");
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            Rect shown = new Rect();
            View screen = view.getRootView();
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            int[] top = new int[2];
            screen.getLocationOnScreen(top);
            // The view's rectangle relative to its window's root, from the two screen positions.
            shown.set(at[0] - top[0], at[1] - top[1], at[0] - top[0] + view.getWidth(), at[1] - top[1] + view.getHeight());
            // The whole rectangle must lie inside the root's bounds, not just part of it.
            assertTrue(name + " is off the screen: " + shown, new Rect(0, 0, screen.getWidth(), screen.getHeight()).contains(shown));
            if (view instanceof TextView && ((TextView) view).getLayout() != null) {
                TextView text = (TextView) view;
                // The text layout must fit the height left after compound padding, with 1 px to
                // spare for rounding.
                assertTrue(name + " cuts its lines", text.getLayout().getHeight()
                        <= text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom() + 1);
                // Words are split on whitespace; only all-ASCII words are measured, so other
                // scripts that may break inside a word are not checked.
                for (String word : text.getText().toString().split("\\s+")) { // a Latin word is not broken
                    assertTrue(name + " cuts its word " + word, !word.matches("\\p{ASCII}+") || text.getPaint().measureText(word)
                            <= text.getWidth() - text.getCompoundPaddingLeft() - text.getCompoundPaddingRight() + 1);
                }
            }
            // Each checked control must also be the view a touch at its centre reaches.
            assertReached(view);
        }
        // Children are walked whether or not the group itself was a control.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Whether the view lies within the height of its list or scroll view shown (the rest scrolls in). */
    private static boolean inView(View view) {
        // Climbs to the nearest list, RecyclerView or ScrollView ancestor and judges the view
        // against it alone.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            if (parent instanceof AbsListView || parent instanceof RecyclerView || parent instanceof ScrollView) {
                int[] at = new int[2];
                int[] list = new int[2];
                view.getLocationOnScreen(at);
                parent.getLocationOnScreen(list);
                // Only the vertical span is compared, e.g. a row from y 1800 to 1900 is out of a
                // list from 0 to 1700.
                return at[1] >= list[1] && at[1] + view.getHeight() <= list[1] + parent.getHeight();
            }
        }
        // A view with no scrolling ancestor always counts as in view.
        return true;
    }

    /** Fails unless a touch on the view's centre goes to it (or into it), not to a view that covers it. */
    private static void assertReached(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Finds, from the window root, the view that takes a touch at the centre.
        View target = target(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        View taker = view; // a view that is not clickable hands the touch to the nearest one around it
        // Climbs to the nearest clickable view, itself included; none found leaves null.
        while (taker != null && !taker.isClickable()) {
            taker = taker.getParent() instanceof View ? (View) taker.getParent() : null;
        }
        boolean inside = false;
        // Walks up from the target; the view being checked among its ancestors means the touch
        // landed inside it.
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            inside |= v == view;
        }
        // A label inside a clickable row passes because the row is both the taker and the target.
        assertTrue("a touch on " + view + " reaches " + target, target == taker || inside);
    }

    /** The view that takes a touch at x, y of the window: the topmost clickable one under it. */
    private static View target(View view, int x, int y) {
        // Coordinates are relative to this view, so a point outside its size or a view not VISIBLE
        // takes nothing.
        if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last to first, since later children are drawn on top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // Converts the point into the child's coordinates, adding the group's scroll and
                // taking off the child's offset.
                View found = target(child, x + group.getScrollX() - child.getLeft(), y + group.getScrollY() - child.getTop());
                if (found != null) {
                    return found;
                }
            }
        }
        // When no child takes the point, the view takes it only if it is clickable itself.
        return view.isClickable() ? view : null;
    }
}

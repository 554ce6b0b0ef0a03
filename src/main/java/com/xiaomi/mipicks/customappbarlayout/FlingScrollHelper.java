/*
 * Stops any fling in progress on a NestedScrollView or RecyclerView, then lets a caller move that
 * view to a vertical offset. The constructor finds the target: either the passed view, or a tagged
 * view inside a ViewPager found from it. It records the target's kind in scrollType, holds the
 * view only through a weak reference, and halts its scroller through reflection on private fields.
 * scrollToOffset later scrolls the same target, absolutely for a NestedScrollView and by the
 * change since the last call for a RecyclerView.
 */
package com.xiaomi.mipicks.customappbarlayout;

import android.view.View;
import android.widget.OverScroller;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mipicks.uibase.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FlingScrollHelper {

    private WeakReference nestedScrollViewRef;
    private WeakReference recyclerViewRef;

    /**
     * Last offset passed to scrollToOffset for a RecyclerView. It is reset to 0 whenever the
     * RecyclerView fling is stopped, so later offsets count from where the list stood at that
     * moment.
     */
    private int lastScrollY = 0;
    /**
     * 0 while no target has been found, 1 for a NestedScrollView and 2 for a RecyclerView; with 0,
     * both stopFling and scrollToOffset do nothing.
     */
    private int scrollType;

    public FlingScrollHelper(View target) {
        // Only a resolved target is stopped, because stopFling reads the reference that
        // initScrollTarget stored.
        if (initScrollTarget(target)) {
            stopFling(target);
        }
    }


    /**
     * Returns false for any other type and for null, since instanceof is false for null, and
     * leaves the earlier state unchanged.
     */
    private boolean trackScrollView(View view) {
        if (view instanceof NestedScrollView) {
            scrollType = 1;
            nestedScrollViewRef = new WeakReference((NestedScrollView) view);
            return true;
        } else if (view instanceof RecyclerView) {
            recyclerViewRef = new WeakReference((RecyclerView) view);
            scrollType = 2;
            return true;
        }
        return false;
    }

    private void stopFling(View target) {
        if (scrollType == 1) {
            NestedScrollView nestedScrollView = (NestedScrollView) nestedScrollViewRef.get();
            stopNestedScrollViewFling(nestedScrollView);
        } else if (scrollType == 2) {
            RecyclerView recyclerView = (RecyclerView) recyclerViewRef.get();
            stopRecyclerViewFling(recyclerView);
        }
    }

    private void stopNestedScrollViewFling(NestedScrollView nestedScrollView) {
        try {
            // Reaches the private OverScroller that drives the NestedScrollView's fling and ends
            // it with abortAnimation; any reflection failure is printed and the fling keeps
            // running.
            Field field = ReflectionUtils.findField(nestedScrollView, "mScroller");
            if (field != null) {
                field.setAccessible(true);
                OverScroller scroller = (OverScroller) field.get(nestedScrollView);
                if (scroller != null) {
                    scroller.abortAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRecyclerViewFling(RecyclerView recyclerView) {
        lastScrollY = 0;
        try {
            // Looks up the RecyclerView's private flinger object and invokes its no-argument stop
            // method. getDeclaredMethod searches only the flinger's own class, so a stop inherited
            // from a superclass would throw and only be printed.
            Field field = ReflectionUtils.findField(recyclerView, "mViewFlinger");
            if (field != null) {
                field.setAccessible(true);
                Object flinger = field.get(recyclerView);
                if (flinger != null) {
                    Method stop = flinger.getClass().getDeclaredMethod("stop");
                    stop.setAccessible(true);
                    stop.invoke(flinger);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected boolean initScrollTarget(View view) {
        if (trackScrollView(view)) {
            return true;
        }
        // When the view itself is not trackable, a ViewPager found from it is searched for a
        // descendant whose tag equals the string resource; findViewWithTag compares with equals.
        // If nothing matches, trackScrollView gets null and returns false.
        View tmp = ViewPagerUtils.findViewPager(view);
        if (tmp != null) {
            tmp = tmp.findViewWithTag(tmp.getContext().getString(R.string.fling_tag_for_view_in_view_pager));
            return trackScrollView(tmp);
        }
        return false;
    }


    public void scrollToOffset(int offset) {
        if (scrollType == 1) {
            NestedScrollView nestedScrollView = (NestedScrollView) nestedScrollViewRef.get();

            nestedScrollView.scrollTo(0, offset);

        } else if (scrollType == 2) {
            RecyclerView recyclerView = (RecyclerView) recyclerViewRef.get();
            // RecyclerView does not scroll to absolute positions, so the delta from the previous
            // offset is applied: offsets 120 then 200 scroll by 120 and then by 80.
            recyclerView.scrollBy(0, offset - lastScrollY);
            lastScrollY = offset;
        }
    }
}

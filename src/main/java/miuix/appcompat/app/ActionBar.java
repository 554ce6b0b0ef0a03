/*
 * Declares the abstract action bar contract that extends the androidx action bar with tabs backed
 * by fragments, an expandable and collapsible title area, stacked, header, footer and bottom
 * views, and state-driven animation through AnimState. Holds no state and no logic of its own
 * beyond constants. Concrete subclasses supply all behaviour, so any order of calls between these
 * methods is fixed there. PageChangeListener and ExpandCallback are the two hooks through which
 * callers observe paging and expansion.
 */
package miuix.appcompat.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import miuix.animation.controller.AnimState;

public abstract class ActionBar extends androidx.appcompat.app.ActionBar {
    /**
     * Two mode values, 0 and 1, with NO_VALUE as -1 for settings that have no value.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
    public static final int NO_VALUE = -1;
    /**
     * Compile-time constant fixed to false, so Java may inline it into code that reads it, and
     * changing it needs that code rebuilt.
     */
    public static final boolean ENABLE_BLUR = false;
    /**
     * 32768 is bit 15, 16384 is bit 14 and 32 is bit 5, so these three flags never overlap and can
     * be combined with bitwise OR and tested with AND.
     */
    public static final int FLAG_OVERLAY = 32768;
    public static final int FLAG_STACKED = 16384;
    public static final int FLAG_EXPANDED = 32;

    public abstract void setOverlayEnabled(boolean overlay);
    public abstract void setFloating(boolean floating);
    public abstract void setSearchView(View resId);
    public abstract void setTabState(int position, boolean visible, boolean enabled);
    public abstract void setTabEnabled(int position, boolean enabled);
    public abstract void setTabSelected(int position, boolean selected);
    public abstract void setTabVisible(int position, boolean visible);
    public abstract void setTabPadding(int startPx, int endPx);
    public abstract void setTabController(TabController controller);
    public abstract TabController getTabController();
    public abstract void setupWithActivity(FragmentActivity activity);
    public abstract void setupWithActivityAnimated(FragmentActivity activity, boolean animated);
    public abstract void setIconResource(int resId);
    public abstract void setIconSize(int widthPx, int heightPx);
    public abstract void setTitleBounds(int xMin, int xMax, int yMin, int yMax, int maximizedLineSpacing, int minimizedLineSpacing);
    public abstract void setTitleClickListener(View.OnClickListener listener);
    public abstract int getSelectedTabPosition();
    /**
     * Takes an explicit insert position and a flag for adding to the stack, and returns an int,
     * unlike updateFragmentTab which returns nothing.
     */
    public abstract int addFragmentTab(String tag, androidx.appcompat.app.ActionBar.Tab tab, int position, Class<? extends androidx.fragment.app.Fragment> clazz, Bundle args, boolean addToStack);
    /**
     * Same inputs as addFragmentTab except the position, which the implementation picks.
     */
    public abstract int addFragmentTabDefault(String tag, androidx.appcompat.app.ActionBar.Tab tab, Class<? extends androidx.fragment.app.Fragment> clazz, Bundle args, boolean addToStack);
    public abstract void updateFragmentTab(String tag, int position, Class<? extends androidx.fragment.app.Fragment> clazz, Bundle args, boolean addToStack);
    public abstract void removeFragmentTabAt(int position);
    public abstract void attachFragment(androidx.fragment.app.Fragment fragment);
    public abstract androidx.fragment.app.Fragment getFragmentAt(int position);
    public abstract void addPageChangeListener(PageChangeListener listener);
    public abstract void removePageChangeListener(PageChangeListener listener);
    public abstract void removeTabByTag(String tag);
    public abstract void reselectTab(androidx.appcompat.app.ActionBar.Tab tab);
    public abstract void selectTab(androidx.appcompat.app.ActionBar.Tab tab, boolean animated);
    public abstract void setResizable(boolean resizable);
    public abstract boolean isResizable();
    public abstract int getSelectedPosition();
    public abstract void setCollapseMode(int mode);
    public abstract void setTransitionState(AnimState animState);
    public abstract void animateState(AnimState animState);
    public abstract void setSplitEnabled(boolean enabled);
    public abstract void setBlurEnabled(boolean enabled);
    public abstract void setStackedBackgrounds(int up, int upCollapsed, Drawable background, Drawable upBackground, Drawable bottomBackground, Drawable bottomCollapsedBackground);
    public abstract void setStackedHeight(int height);
    public abstract void setMarginsPx(int leftMargin, int rightMargin);
    public abstract void setAnimateEnabled(boolean animateEnabled);

    public abstract View getBottomView();

    public abstract void setExpandable(boolean expandable);

    public abstract void setExpandedState(boolean expanded, boolean animated);

    public abstract View getTitleView();

    public abstract boolean isExpanded();

    public abstract void collapse();

    public abstract void setStackedView(View stackedView);

    public abstract void addBottomView(View bottomView);

    public abstract void setHeaderView(View resId);

    public abstract View getHeaderViewAt(int position);

    public abstract void setFooterView(View resId);

    public abstract View getBottomViewAt(int position);

    public abstract int getBottomHeight();

    public abstract void setTransparent(boolean transparent);

    /**
     * onPageScrolled reports whether the scroll came from the user and whether it was a
     * reselection, beyond the plain position and offset.
     */
    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, boolean fromUser, boolean reselected);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    /**
     * canExpand returns a boolean, which the implementation can consult before expanding.
     * Parameter order differs between the two progress calls: onExpanding takes the layout state
     * first and then progress, while onCollapsing takes progress first and then the layout state,
     * so implementers must not swap them.
     */
    public interface ExpandCallback {
        boolean canExpand();
        void onExpanding(int layoutState, float progress);
        void onExpandStart();
        void onExpandEnd();
        void onCollapsing(float progress, int layoutState);
    }
}

/*
 * Wraps a ViewPager2 built in code and attached as child 0, and forwards adapter, page and swipe
 * settings to it. On each touch event it decides whether the gesture is a horizontal drag. While
 * it is, the parent is asked not to intercept, and resetTouchState gives interception back on up
 * or cancel. swipeEnabled gates both the pager's own input and whether this view intercepts or
 * consumes touches.
 */
package com.game.uibase.viewpager;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class GamehubCommonViewPager extends FrameLayout {
  private final ViewPager2 viewPager;
  private boolean dragging = false;
  private boolean childIntercepted = false;
  /**
   * A bitmask of allowed drag directions: bit 2 allows moving right (x increasing) and bit 1
   * allows moving left. -1 means no restriction and selects the ratio test.
   */
  private int allowedDirections = -1;
  private float previousX = -1.0f;
  private float downX = -1.0f;
  private float downY = -1.0f;
  private long downTime = 0;
  private boolean touchHandlingEnabled;
  private boolean swipeEnabled = true;

  public GamehubCommonViewPager(@NonNull Context context) {
    this(context, null);
  }

  public GamehubCommonViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    viewPager = new ViewPager2(context);
    attachViewToParent(viewPager, 0, generateDefaultLayoutParams());
  }

  /**
   * Counts as horizontal when the x distance from the down point is at least twice the y distance:
   * dx 30 with dy 14 passes (30 >= 28), but dy 16 fails.
   */
  private boolean isHorizontalSwipe(MotionEvent ev) {
    final float y = ev.getY();
    final float x = ev.getX();
    return (Math.abs(x - downX) >= 2 * Math.abs(y - downY));
  }

  /**
   * Gives interception back to the parent only when a drag was claimed, then clears the drag and
   * direction state for the next gesture.
   */
  public void resetTouchState() {
    if (dragging) {
      final ViewParent parent = getParent();
      if (parent != null) {
        parent.requestDisallowInterceptTouchEvent(false);
      }
    }
    dragging = false;
    allowedDirections = -1;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // With touchHandlingEnabled off, events pass straight through to normal dispatch.
    if (!touchHandlingEnabled) {
      return super.dispatchTouchEvent(ev);
    }
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // 保存 动作down 的 x，y 坐标
        downX = (int) ev.getX();
        downY = (int) ev.getY();
        break;

      case MotionEvent.ACTION_MOVE:
        final ViewParent parent = getParent();
        if (parent != null) {
          parent.requestDisallowInterceptTouchEvent(isHorizontalSwipe(ev));
          break;
        }
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected boolean fitSystemWindows(Rect insets) {
    // Zeroes the top, left and right insets in the caller's Rect, so only the bottom inset reaches
    // FrameLayout's handling.
    insets.top = insets.right = insets.left = 0;
    return super.fitSystemWindows(insets);
  }

  public RecyclerView.Adapter<?> getAdapter() {
    return viewPager.getAdapter();
  }

  public int getCurrentItem() {
    return viewPager.getCurrentItem();
  }

  public ViewPager2 getViewPager() {
    return viewPager;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean horizontalSwipe;
    final float x = ev.getX();
    final float y = ev.getY();
    // A looser test than isHorizontalSwipe: dx must exceed dy by more than 10px, so dx 25 with dy
    // 12 counts (25 > 22).
    final boolean isHorizontal = Math.abs(x - downX) > Math.abs(y - downY) + 10.f;
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // 保存 动作down 的 x，y 坐标
        downX = previousX = x;
        downY = y;
        downTime = SystemClock.elapsedRealtime();
        break;
      case MotionEvent.ACTION_MOVE:
        // 按下后阈值时间内的水平滑动不拦截
        final long horizontalTimeout = 50L;
        // Returning early skips the drag update and the parent request, so horizontal moves in the
        // first 50ms are left to the children.
        if (isHorizontal && SystemClock.elapsedRealtime() - downTime <= horizontalTimeout) {
          return false;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // 并不代表 ACTION_UP 或者 ACTION_CANCEL 一定是移动了点击事件，可能没移动
        previousX = -1.0f;
        childIntercepted = false;
        resetTouchState();
    }

    // The direction test runs only when restrictions are set and no drag or child intercept is
    // active. It compares against the previous event's x, not the down point.
    if (!touchHandlingEnabled && !childIntercepted && allowedDirections != -1 && !dragging) {
      if (isHorizontal) {
        // 根据当前位置与上一次位置的方向，判断是否属于允许的滑动方向
        horizontalSwipe =
            x > previousX && (allowedDirections & 2) != 0
                || x < previousX && (allowedDirections & 1) != 0;
      } else {
        horizontalSwipe = false;
      }
      dragging = horizontalSwipe;
    } else {
      // 从 downX，downY 到当前位置，水平距离不小于垂直距离的两倍时视为水平拖动
      horizontalSwipe = isHorizontalSwipe(ev);
      dragging = horizontalSwipe;
    }
    previousX = x;

    final ViewParent parent = getParent();
    if (parent != null) {
      parent.requestDisallowInterceptTouchEvent(dragging);
    }
    if (!dragging) {
      // Once dragging, childIntercepted keeps its last value, so this view's return value stays as
      // it was when the drag began.
      childIntercepted = swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    return swipeEnabled && childIntercepted;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        resetTouchState();
    }
    return swipeEnabled && super.onTouchEvent(ev);
  }

  public void setAdapter(RecyclerView.Adapter<?> adapter) {
    viewPager.setAdapter(adapter);
  }

  public void setCurrentItem(int item) {
    // Stops any fake drag in progress before jumping to the item.
    viewPager.endFakeDrag();
    viewPager.setCurrentItem(item);
  }

  public void setOffscreenPageLimit(int limit) {
    viewPager.setOffscreenPageLimit(limit);
  }

  public void setSwipeEnabled(boolean enabled) {
    viewPager.setUserInputEnabled(enabled);
    swipeEnabled = enabled;
  }
}

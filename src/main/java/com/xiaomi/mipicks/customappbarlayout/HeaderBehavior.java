/*
 * Lets a header view in a CoordinatorLayout be dragged and flung vertically by changing its top
 * offset through ViewOffsetBehavior. onInterceptTouchEvent takes over a gesture once movement
 * passes the touch slop, and onTouchEvent turns the drag into scrollHeaderBy calls. On release,
 * the measured velocity starts an OverScroller fling, and FlingRunnable advances it one animation
 * frame at a time. Once the header would pass its lower bound, the excess goes to a sibling that
 * uses AppBarLayout.ScrollingViewBehavior. Dragging starts only if a subclass makes canDragView
 * return true.
 */
package com.xiaomi.mipicks.customappbarlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

public abstract class HeaderBehavior<V extends View> extends ViewOffsetBehavior<V> {
    /**
     * Frame callback of the latest fling; fling removes it before posting a new one.
     */
    private FlingRunnable currentFling;
    /**
     * Touch state shared by both touch handlers: isDragging is set once movement passes touchSlop,
     * lastTouchY holds the last y used for scrolling, and activePointerId is -1 when no pointer is
     * tracked.
     */
    private boolean isDragging;
    private int lastTouchY;
    private int activePointerId = -1;
    /**
     * Read from ViewConfiguration on the first touch event; -1 means it has not been read yet.
     */
    private int touchSlop = -1;
    /**
     * Package-visible and created on the first fling; FlingRunnable reads it on every frame.
     */
    OverScroller scroller;
    private VelocityTracker velocityTracker;

    public HeaderBehavior() {
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void ensureVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }


    /**
     * The default refuses every drag, so both touch handlers ignore gestures until a subclass
     * returns true.
     */
    boolean canDragView(View view) {
        return false;
    }

    /**
     * Cancels any running fling, then starts a new one from the current offset. If the scroller
     * has motion, it posts a FlingRunnable and returns true; otherwise it reports the fling as
     * finished right away and returns false.
     */
    final boolean fling(CoordinatorLayout parent, View layout, int minOffset, int maxOffset, float velocityY) {
        if (this.currentFling != null) {
            layout.removeCallbacks(this.currentFling);
            this.currentFling = null;
        }

        if (this.scroller == null) {
            this.scroller = new OverScroller(layout.getContext());
        }

        // For upward (negative) velocity, the scroller's lower limit is set far below minOffset so
        // the fling can run past it; FlingRunnable holds the header at minOffset and passes the
        // overshoot on.
        this.scroller.fling(0, this.getTopAndBottomOffset(), 0, Math.round(velocityY), 0, 0, velocityY < 0.0F ? minOffset - 1073741823 : minOffset, maxOffset);
        if (this.scroller.computeScrollOffset()) {
            this.currentFling = new FlingRunnable(parent, layout, minOffset);
            ViewCompat.postOnAnimation(layout, this.currentFling);
            return true;
        } else {
            this.onFlingFinished(parent, layout);
            return false;
        }
    }


    /**
     * Default drag range is the view's full height in either direction; subclasses may narrow it.
     */
    int getMinOffset(View view) {
        return -view.getHeight();
    }

    int getMaxOffset(View layout) {
        return layout.getHeight();
    }

    int getScrollOffset() {
        return getTopAndBottomOffset();
    }

    void onFlingFinished(CoordinatorLayout parent, View layout) {
    }

    /**
     * Turns a finger delta into an absolute target, so offset -10 with deltaY 5 targets -15;
     * returns the distance actually scrolled.
     */
    final int scrollHeaderBy(CoordinatorLayout parent, View child, int deltaY, int minOffset, int maxOffset) {
        return scrollHeaderWithinBounds(parent, child, getScrollOffset() - deltaY, minOffset, maxOffset);
    }

    /**
     * Unbounded limits let the value through as given; FlingRunnable has already clamped it.
     */
    int scrollHeaderTo(CoordinatorLayout parent, View header, int newOffset) {
        return scrollHeaderWithinBounds(parent, header, newOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }


    /**
     * Moves only when minOffset is non-zero and the current offset is already within range.
     * Returns the old offset minus the new one, so moving from -20 to -50 gives 30; returns 0 when
     * nothing moved.
     */
    int scrollHeaderWithinBounds(CoordinatorLayout parent, View header, int newOffset, int minOffset, int maxOffset) {
        int curOffset = getTopAndBottomOffset();
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            int clampedOffset = MathUtils.clamp(newOffset, minOffset, maxOffset);
            if (curOffset != clampedOffset) {
                setTopAndBottomOffset(clampedOffset);
                return curOffset - clampedOffset;
            }
        }

        return 0;

    }

    /**
     * Returns true to take the gesture from child views once a vertical drag passes the slop;
     * while dragging, every move is claimed at once.
     */
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent,
                                         View layout, MotionEvent ev) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE && this.isDragging) {
            return true;
        } else {
            int y;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.isDragging = false;
                    this.activePointerId = -1;
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    break;
                // A new touch stops any fling, and tracking starts only if dragging is allowed and
                // the touch lands on the header.
                case MotionEvent.ACTION_DOWN:
                    this.isDragging = false;
                    if (this.scroller != null) {
                        this.scroller.abortAnimation();
                    }
                    int x = (int) ev.getX();
                    y = (int) ev.getY();
                    if (this.canDragView(layout) && parent.isPointInChildBounds(layout, x, y)) {
                        this.lastTouchY = y;
                        this.activePointerId = ev.getPointerId(0);
                        this.ensureVelocityTracker();
                    }
                    break;
                // Only vertical distance counts: with a slop of 8, a 9-pixel move starts a drag
                // and resets lastTouchY, so onTouchEvent scrolls from that point.
                case MotionEvent.ACTION_MOVE:
                    int activePointerIndex = this.activePointerId;
                    if (activePointerIndex == -1) {
                        break;
                    }

                    activePointerIndex = ev.findPointerIndex(activePointerIndex);
                    if (activePointerIndex == -1) {
                        break;
                    }

                    y = (int) ev.getY(activePointerIndex);
                    int yDiff = Math.abs(y - this.lastTouchY);
                    if (yDiff > this.touchSlop) {
                        this.isDragging = true;
                        this.lastTouchY = y;
                    }
            }

            // Records this event so the release velocity covers the whole gesture.
            if (this.velocityTracker != null) {
                this.velocityTracker.addMovement(ev);
            }

            return this.isDragging;
        }
    }

    /**
     * Keeps the gesture once a down event lands on a draggable header; returns false if the down
     * misses or the tracked pointer is lost.
     */
    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View layout,
                                MotionEvent ev) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext())
                    .getScaledTouchSlop();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                if (!parent.isPointInChildBounds(layout, x, y)
                        || !canDragView(layout)) {
                    return false;
                }
                lastTouchY = y;
                activePointerId = ev.getPointerId(0);
                ensureVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1, 0.01f);
                    velocityTracker.computeCurrentVelocity(1000);
                    float yVelocity = velocityTracker.getYVelocity(activePointerId);
                    // Flings between minus getMaxOffset and 0 using velocity in pixels per second;
                    // with no break, control falls through to ACTION_CANCEL, which resets the
                    // touch state.
                    fling(parent, layout, -getMaxOffset(layout), 0, yVelocity);
                }
            }
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                activePointerId = -1;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    return false;
                }
                int y = (int) ev.getY(pointerIndex);
                // A positive dy means the finger moved up.
                int dy = lastTouchY - y;

                // When the slop is first passed, it is subtracted from dy so the header does not
                // jump; a 12-pixel move with a slop of 8 scrolls 4 pixels.
                if (!isDragging) {
                    if (Math.abs(dy) > touchSlop) {
                        isDragging = true;
                        if (dy > 0) {
                            dy -= touchSlop;
                        } else {
                            dy += touchSlop;
                        }
                    }
                }

                if (isDragging) {
                    lastTouchY = y;
                    // A drag only moves the header between getMinOffset and 0, never below its
                    // laid-out position.
                    scrollHeaderBy(parent, layout, dy, getMinOffset(layout), 0);
                }
                break;
            }

        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        return true;

    }

    /**
     * Runs one fling step on each animation frame and reposts itself until the scroller finishes,
     * then calls onFlingFinished.
     */
    class FlingRunnable implements Runnable {
        private final CoordinatorLayout parent;
        private final View child;
        private int minOffset;
        private FlingScrollHelper scrollHelper;


        /**
         * Keeps the last child whose behavior is AppBarLayout.ScrollingViewBehavior; if there is
         * none, the overshoot is dropped.
         */
        private void findScrollingSibling(CoordinatorLayout parent) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior();
                if (behavior instanceof AppBarLayout.ScrollingViewBehavior) {
                    scrollHelper = new FlingScrollHelper(child);
                }
            }
        }

        FlingRunnable(CoordinatorLayout parent, View layout, int minOffset) {
            this.parent = parent;
            this.child = layout;
            this.minOffset = minOffset;

            findScrollingSibling(parent);
        }

        private void offsetSibling(int offset) {
            if (scrollHelper != null) {
                scrollHelper.scrollToOffset(offset);
            }
        }


        @Override
        public void run() {
            if (this.child != null && HeaderBehavior.this.scroller != null) {
                if (HeaderBehavior.this.scroller.computeScrollOffset()) {
                    int y = HeaderBehavior.this.scroller.getCurrY();
                    // Past the lower bound the header stays at minOffset and the sibling takes the
                    // excess, so minOffset -200 with y -260 offsets the sibling by 60.
                    if (y < 0 && y < minOffset) {
                        final int diff = minOffset - y;
                        offsetSibling(diff);
                        HeaderBehavior.this.scrollHeaderTo(this.parent, this.child, minOffset);
                    } else {
                        HeaderBehavior.this.scrollHeaderTo(this.parent, this.child, y);
                    }
                    ViewCompat.postOnAnimation(this.child, this);
                } else {
                    HeaderBehavior.this.onFlingFinished(this.parent, this.child);
                }
            }
        }
    }
}

/*
 * A vertical LinearLayout used as a bottom drawer that moves by translationY, with currentHeight
 * as the visible part, equal to fullHeight minus the translation. onFinishInflate assigns header,
 * content and footer roles to the children, onLayout takes the measured height as fullHeight, and
 * onAttachedToWindow slides the drawer in from fully hidden. dispatchTouchEvent calls
 * onInterceptTouchEvent itself to decide whether a gesture drags the drawer or stays with the
 * content. onTouchEvent moves the drawer while dragging and snaps it with a 200 ms animation on
 * release. The content scroll listener, the intercept step and onTouchEvent hand gestures back and
 * forth through scrollState, pendingScroll and pendingTopTouch.
 */
package com.xiaomi.market.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.market.R;

public class SlidingDrawer extends LinearLayout {
    private static final String TAG = "SlidingDrawer";

    private float touchDownX;
    private float touchDownY;
    /**
     * The height at which an upward drag hands the touch back to the content; it is reset to
     * fullHeight on each DOWN and on each height change in onLayout.
     */
    private int downHeight; // self height when down
    /**
     * Collapsed resting height in pixels; onLayout clamps it to fullHeight.
     */
    private int shrunkHeight = 150;
    /**
     * Lowest height a drag may reach; setHideWhenOverShrunk sets it.
     */
    private int hiddenHeight = 150;
    /**
     * Distance in pixels from a rest height within which a slow release snaps to that rest height.
     */
    private int reboundOffset = 300;
    private int currentHeight;
    /**
     * Gap below the window's visible frame, recomputed by isOverlappingNavBar while it is below
     * 200.
     */
    private int navBarHeight = 0;
    private int fullHeight; // self complete height, equals to measureHeight
    /**
     * Gesture class for the current touch: NONE until the slop is crossed, HORIZONTAL when the
     * children keep the gesture, UP or DOWN when the drawer drags.
     */
    private int touchDirection = TOUCH_NONE;

    private boolean headerTouched = false;
    private boolean footerTouched = false;
    private boolean isDragging = false;
    private boolean animating = false;
    private boolean allowTouchSlide = true;
    private boolean hasShown = false;
    private boolean stickyBottom = false;
    private boolean lockLayoutHeight = false;
    private boolean openByDefault = true;
    private boolean hideWhenOverShrunk = false;
    private boolean canScrollContentWhenShrink = false;

    private int contentViewId = 0;

    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_UP = 3;
    private static final int SCROLL_DOWN = 2;

    /**
     * Direction of a content scroll seen since the last DOWN; while it is set,
     * onInterceptTouchEvent leaves the gesture to the children.
     */
    private int scrollState = 0;
    /**
     * Set when an upward drag reaches downHeight over content that can still scroll; the next
     * intercepted MOVE sends the content a fresh DOWN.
     */
    private boolean pendingTopTouch = false;
    /**
     * Set when the finger moves during a content scroll; the next MOVE checks whether the content
     * reached its edge so the drawer can take over.
     */
    private boolean pendingScroll = false;

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_HORIZONTAL = 1;
    private static final int TOUCH_DOWN = 2;
    private static final int TOUCH_UP = 3;
    /**
     * Configured shrunk height, kept so onLayout can restore shrunkHeight after a smaller layout
     * clamped it; without XML attributes it stays 0 until setShrunkPositionHeight runs.
     */
    private int savedShrunkHeight;
    private ViewGroup contentView;

    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value is a visible height, turned into a translation; the
            // setTranslationY override then updates currentHeight.
            setTranslationY(fullHeight - (int) animation.getAnimatedValue());
        }
    };
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Clearing animating lets dispatchTouchEvent deliver events again.
            animating = false;
            if (!hasShown) {
                hasShown = true;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancel issued from dispatchTouchEvent ends the block, so events after the
            // cancelling DOWN are delivered.
            animating = false;
        }
    };

    /**
     * Fed only by MOVE events in onTouchEvent; velocityY keeps the last vertical velocity for the
     * release decision.
     */
    private VelocityTracker velocityTracker;
    private float velocityY;

    /**
     * Cached from the RecyclerView by the first edge check; isContentAtTop prefers this cache over
     * its other checks.
     */
    private LinearLayoutManager layoutManager;

    private final Rect tmpRect = new Rect();
    protected ViewGroup headerView;
    /**
     * Child 2 when there are exactly three children, or the view passed to setFooterView; gestures
     * starting on it stay with the children.
     */
    private ViewGroup footerView;

    public SlidingDrawer(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public SlidingDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SlidingDrawer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void attachScrollListener() {
        if (this.contentView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) this.contentView;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy == 0) {
                        return;
                    }

                    // Content moving toward later items (dy > 0, finger going up) maps to
                    // SCROLL_UP. A real scroll clears pendingScroll, so the edge check waits for a
                    // later finger move.
                    scrollState = dy > 0 ? SCROLL_UP : SCROLL_DOWN;
                    pendingScroll = false;
                }
            });
        }
    }

    /**
     * Styleable values are read by index: 0 stickyBottom, 1 content view id, 2 hideWhenOverShrunk,
     * 3 openByDefault, 4 lockLayoutHeight, 5 shrunkHeight. setHideWhenOverShrunk runs last, so
     * hiddenHeight sees the final shrunkHeight.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingDrawer);
            stickyBottom = ta.getBoolean(0, stickyBottom);
            lockLayoutHeight = ta.getBoolean(4, lockLayoutHeight);
            openByDefault = ta.getBoolean(3, openByDefault);
            hideWhenOverShrunk = ta.getBoolean(2, hideWhenOverShrunk);
            contentViewId = ta.getResourceId(1, contentViewId);
            shrunkHeight = ta.getDimensionPixelSize(5, shrunkHeight);
            savedShrunkHeight = shrunkHeight;
            ta.recycle();
        }

        setHideWhenOverShrunk(hideWhenOverShrunk);
    }

    /**
     * Each call builds and starts a new animator. animating stays true until it ends or is
     * cancelled, and during that time dispatchTouchEvent swallows touches.
     */
    private void animateHeight(int from, int to) {
        animating = true;
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animatorUpdateListener);
        animator.addListener(animatorListener);
        animator.start();
    }

    /**
     * While an animation runs, every event is consumed; a DOWN cancels the animation and records
     * its position but reaches neither the children nor onInterceptTouchEvent. Otherwise a
     * positive intercept answer sends the event straight to onTouchEvent, bypassing the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (animating) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
            }
            return true;
        }
        if (onInterceptTouchEvent(event)) {
            onTouchEvent(event);
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public int getShrunkPositionHeight() {
        return shrunkHeight;
    }

    /**
     * Starts from currentHeight, so motion continues from wherever a drag or an earlier animation
     * left the drawer.
     */
    public void animateToHeight(int h) {
        animateHeight(currentHeight, h);
    }

    /**
     * Hidden content and content that is neither a RecyclerView nor a ScrollView count as at the
     * bottom. A RecyclerView needs a LinearLayoutManager and is at the bottom when its last item
     * is fully visible; a ScrollView is at the bottom when the bottom of its last child equals its
     * height plus scrollY.
     */
    protected boolean isContentAtBottom() {
        if (contentView.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (this.contentView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) this.contentView;
            if (rv.getAdapter() == null) {
                return true;
            }
            layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            return layoutManager.findLastCompletelyVisibleItemPosition() == rv.getAdapter().getItemCount() - 1;
        }
        if (this.contentView instanceof ScrollView) {
            View last = this.contentView.getChildAt(this.contentView.getChildCount() - 1);
            int bottom = last.getBottom();
            return bottom - (this.contentView.getHeight() + this.contentView.getScrollY()) == 0;
        }
        return true;
    }

    /**
     * The cached layout manager is checked first, even when the content is hidden. After that,
     * hidden content counts as at the top, a RecyclerView is at the top when item 0 is fully
     * visible, a ScrollView when scrollY is 0, and other content always counts as at the top.
     */
    protected boolean isContentAtTop() {
        if (layoutManager != null) {
            return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        } else if (contentView.getVisibility() != View.VISIBLE) {
            return true;
        } else if (this.contentView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) this.contentView;
            layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        } else if (this.contentView instanceof ScrollView) {
            int scrollY = this.contentView.getScrollY();
            return scrollY == 0;
        }
        return true;
    }

    public boolean isFullyOpen() {
        return currentHeight >= fullHeight;
    }

    /**
     * Needs an Activity context because of the cast. The nav bar height is the decor height minus
     * the visible frame bottom, e.g. 2400 - 2280 = 120. The method returns true when height falls
     * short of fullHeight by exactly that amount.
     */
    public boolean isOverlappingNavBar(int height) {
        if (navBarHeight < 200) {
            Activity a = (Activity) getContext();
            int screenH = a.getWindow().getDecorView().getHeight();
            Rect rect = new Rect();
            a.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            if (navBarHeight > 0) {
                navBarHeight = screenH - rect.bottom;
            } else {
                navBarHeight = screenH - rect.bottom;
            }
        }
        return fullHeight > 0 && fullHeight - height == navBarHeight;
    }

    /**
     * Hides the drawer, then after 5 ms moves it fully down (translation fullHeight, so
     * currentHeight 0) and animates it to full or shrunk height as openByDefault says. fullHeight
     * is read when the runnable runs, not at attach time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        setVisibility(View.INVISIBLE);
        postDelayed(() -> {
            setTranslationY(fullHeight);
            animateToHeight(openByDefault ? fullHeight : shrunkHeight);
            setVisibility(View.VISIBLE);
        }, 5);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Child roles follow order. With two or more children, child 0 is the header and the content
     * is the view with contentViewId or else child 1; a footer is taken only with exactly three
     * children. A single child is the content. Each child taken must be a ViewGroup because of the
     * casts.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        velocityTracker = VelocityTracker.obtain();
        if (getChildCount() >= 2) {
            headerView = (ViewGroup) getChildAt(0);
            if (contentViewId > 0) {
                contentView = (ViewGroup) findViewById(contentViewId);
            }
            if (contentView == null) {
                contentView = (ViewGroup) getChildAt(1);
            }
            if (getChildCount() == 3) {
                footerView = (ViewGroup) getChildAt(2);
            }
        } else {
            contentView = (ViewGroup) getChildAt(0);
        }
        attachScrollListener();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!allowTouchSlide) {
            return false;
        }
        // A DOWN resets the gesture state and is not intercepted, so the children see the start of
        // the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
            isDragging = false;
            touchDirection = TOUCH_NONE;
            scrollState = SCROLL_NONE;

            headerTouched = false;
            if (headerView != null) {
                // Hit tests compare raw screen coordinates with each view's global visible rect;
                // the footer is tested only when the header was missed.
                headerTouched = headerView.getGlobalVisibleRect(tmpRect)
                        && tmpRect.contains((int) event.getRawX(), (int) event.getRawY());
            }

            footerTouched = false;
            if (!headerTouched && footerView != null) {
                footerTouched = footerView.getGlobalVisibleRect(tmpRect)
                        && tmpRect.contains((int) event.getRawX(), (int) event.getRawY());
            }

            downHeight = fullHeight;
            velocityTracker.clear();
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Hand-offs armed by earlier events are resolved once, on the next MOVE, and all three
            // flags are then cleared.
            if (pendingTopTouch || pendingScroll) {
                if (pendingTopTouch) {
                    // Restarts the content's gesture at the current point after onTouchEvent
                    // cancelled it at downHeight, so the content scrolls on from here.
                    final MotionEvent down = MotionEvent.obtain(event);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    contentView.dispatchTouchEvent(down);
                    down.recycle();
                    Log.d(TAG, "onInterceptTouchEvent: detectTop");
                } else if (scrollState == SCROLL_DOWN && isContentAtTop()) {
                    touchDirection = TOUCH_DOWN;
                    Log.d(TAG, "onInterceptTouchEvent: contentTop");
                } else if (scrollState == SCROLL_UP && isContentAtBottom()) {
                    touchDirection = TOUCH_UP;
                    Log.d(TAG, "onInterceptTouchEvent: contentBottom");
                } else {
                    Log.d(TAG, "onInterceptTouchEvent: detectNone");
                }
                scrollState = SCROLL_NONE;
                pendingScroll = false;
                pendingTopTouch = false;
            }

            if (touchDirection == TOUCH_NONE) {
                float dy = event.getRawY() - touchDownY;
                // Slop is 10 px: the vertical distance alone, or else the straight-line distance;
                // e.g. dx 8 and dy 7 give about 10.6, which counts as a move.
                boolean move = Math.abs(dy) > 10;
                if (!move) {
                    float dx = event.getRawX() - touchDownX;
                    move = Math.sqrt(dx * dx + dy * dy) > 10;
                }
                if (move) {
                    // Mostly horizontal means |dy| * 1.5 < |dx|, e.g. dy 15 and dx 30 (22.5 < 30).
                    // Such gestures stay with the children unless they began on the header.
                    if (!headerTouched && Math.abs(dy) * 1.5 < Math.abs(event.getRawX() - touchDownX)) {
                        touchDirection = TOUCH_HORIZONTAL;
                        Log.d(TAG, "onTouchEvent: DIRECTION_HORIZONTAL");
                    } else if (!headerTouched
                               && (headerView != null && !hideWhenOverShrunk || isFullyOpen())
                               && ((dy > 0 && !isContentAtTop())
                                   || (dy < 0 && !isContentAtBottom()))) {
                        touchDirection = TOUCH_HORIZONTAL;
                        Log.d(TAG, "onTouchEvent: scroll content");
                    }
                    if (touchDirection != TOUCH_HORIZONTAL) {
                        touchDirection = dy < 0 ? TOUCH_UP : TOUCH_DOWN;
                    }
                }
                // Only UP and DOWN intercept; before the slop is crossed the children keep the
                // events.
                return touchDirection > TOUCH_HORIZONTAL;
            }
        }

        // Events reach this point as a MOVE with a known direction, an UP, a CANCEL, or another
        // action; gestures begun on the footer stay with the children.
        if (footerTouched) {
            return false;
        }
        if (scrollState > SCROLL_NONE || touchDirection == TOUCH_HORIZONTAL) {
            // forbid slide event while scrolling
            if (scrollState > SCROLL_NONE) {
                // During a content scroll only the movement since the last event is tracked; more
                // than 1 px arms the edge check for the next MOVE.
                pendingScroll = Math.abs(event.getRawY() - touchDownY) > 1;
                touchDownY = event.getRawY();
            }
            return false;
        }

        // The drawer takes the event when the gesture began on the header, a drag is under way, or
        // no direction was found, which covers a tap's UP. It also takes a downward move over
        // content at its top, and an upward move below full height over content that may not
        // scroll or sits at its bottom.
        return headerTouched
               || isDragging
               || touchDirection == TOUCH_NONE
               || touchDirection == TOUCH_DOWN && isContentAtTop()
               || currentHeight < fullHeight && touchDirection == TOUCH_UP && (!canScrollContentWhenShrink || isContentAtBottom())
                ;
    }

    /**
     * Acts only when the measured height changes. shrunkHeight goes back to savedShrunkHeight when
     * that fits, or else is clamped, e.g. saved 500 in a 400 px layout gives 400. The drawer stays
     * open only if currentHeight already reaches the new height, and lockLayoutHeight can also
     * rule that out through isOverlappingNavBar; otherwise it drops to shrunkHeight.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int mh = getMeasuredHeight();
        if (mh != fullHeight) {
            fullHeight = mh;
            if (savedShrunkHeight < mh) {
                shrunkHeight = savedShrunkHeight;
            } else if (shrunkHeight > mh) {
                shrunkHeight = mh;
            }
            if (isFullyOpen() && (!lockLayoutHeight || !isOverlappingNavBar(mh))) {
                currentHeight = mh;
            } else {
                currentHeight = shrunkHeight;
            }
            downHeight = fullHeight;
            setTranslationY(downHeight - currentHeight);
        }
    }

    /**
     * Returns true for every event, so the drawer keeps a gesture once it is routed here; with
     * sliding off, events are consumed and nothing else happens.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowTouchSlide) {
            return true;
        }
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (touchDirection != TOUCH_NONE) {
                // After a classified gesture, the release is forwarded as CANCEL, so the header or
                // content drops its own gesture while the drawer snaps.
                event.setAction(MotionEvent.ACTION_CANCEL);
                if (hideWhenOverShrunk) {
                    // Hide mode, slow release (under 11 px per 10 ms): below shrunkHeight -
                    // reboundOffset it hides, an upward drag opens fully unless the content may
                    // scroll while shrunk, and otherwise it goes to the nearer rest height.
                    // Example: full 1000, shrunk 400, current 650 gives 350 > 250, so it shrinks.
                    if (Math.abs(velocityY) < 11) {
                        if (currentHeight < shrunkHeight - reboundOffset) {
                            animateToHeight(0);
                        } else if (touchDirection == TOUCH_UP && !canScrollContentWhenShrink) {
                            animateToHeight(fullHeight);
                        } else if (fullHeight - currentHeight > currentHeight - shrunkHeight) {
                            animateToHeight(shrunkHeight);
                        } else {
                            animateToHeight(fullHeight);
                        }
                    } else {
                        // A fast release in hide mode follows the direction: it opens fully upward
                        // and hides completely downward.
                        animateToHeight(touchDirection == TOUCH_UP ? fullHeight : 0);
                    }
                } else if (Math.abs(velocityY) < 11) {
                    if (fullHeight - currentHeight < reboundOffset) {
                        animateToHeight(fullHeight);
                    } else if (currentHeight - shrunkHeight < reboundOffset) {
                        animateToHeight(shrunkHeight);
                    } else if (!stickyBottom) {
                        animateToHeight(touchDirection == TOUCH_UP ? fullHeight : shrunkHeight);
                    }
                } else {
                    animateToHeight(touchDirection == TOUCH_UP ? fullHeight : shrunkHeight);
                }
            }
            (headerTouched ? headerView : contentView).dispatchTouchEvent(event);
            return true;
        }

        if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // dy is measured from the previous MOVE, because touchDownY is reset at the end of
            // each one; a finger moving up (dy < 0) raises the drawer by |dy|.
            float dy = event.getRawY() - touchDownY;
            final boolean move = Math.abs(dy) > 1;
            if (move) {
                touchDirection = dy < 0 ? TOUCH_UP : TOUCH_DOWN;
            }

            // Steps that would go below hiddenHeight are dropped, e.g. with hiddenHeight 150 a
            // drawer at 160 ignores a 20 px downward step.
            if (currentHeight - dy >= hiddenHeight) {
                // isDragging latches once any condition holds and stays set until the next DOWN or
                // a hand-off back to the content.
                isDragging = isDragging || headerTouched || !hideWhenOverShrunk || (touchDirection == TOUCH_UP && (!canScrollContentWhenShrink || isContentAtBottom())) || (touchDirection == TOUCH_DOWN && isContentAtTop());
                if (isDragging) {
                    // An upward drag past downHeight over content that can still scroll stops at
                    // that height. It cancels the content's gesture and arms pendingTopTouch for
                    // the next MOVE.
                    if (!headerTouched && touchDirection == TOUCH_UP && currentHeight - dy >= downHeight && !isContentAtBottom()) {
                        // give touch back to content View
                        currentHeight = downHeight;
                        pendingTopTouch = true;
                        isDragging = false;
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        contentView.dispatchTouchEvent(event);
                    } else {
                        currentHeight = (int) (currentHeight - dy);
                        if (currentHeight > fullHeight) {
                            currentHeight = fullHeight;
                        }
                    }
                    setTranslationY(fullHeight - currentHeight);
                }
            }

            velocityTracker.addMovement(event);
            // Units of 10 ms with a cap of 100 give velocityY in pixels per 10 ms, the unit of the
            // threshold of 11 used on release.
            velocityTracker.computeCurrentVelocity(100 / 10, 100);
            velocityY = velocityTracker.getYVelocity();
            touchDownY = event.getRawY();
            touchDownX = event.getRawX();
        }
        return true;
    }

    public void setAllowTouchSlide(boolean allowTouchSlide) {
        this.allowTouchSlide = allowTouchSlide;
    }

    public void setCanScrollContentWhenShrink(boolean canScrollContentWhenShrink) {
        this.canScrollContentWhenShrink = canScrollContentWhenShrink;
    }

    public void setFooterView(ViewGroup footerView) {
        this.footerView = footerView;
    }

    /**
     * In hide mode a drag can go down to 50 px; otherwise the floor is shrunkHeight as it is when
     * this is called.
     */
    public void setHideWhenOverShrunk(boolean hideWhenOverShrunk) {
        this.hideWhenOverShrunk = hideWhenOverShrunk;
        this.hiddenHeight = hideWhenOverShrunk ? 50 : shrunkHeight;
    }

    public void setOnScrollListener(DrawerScrollListener listener) {
    }

    public void setReboundOffset(int reboundOffset) {
        this.reboundOffset = reboundOffset;
    }

    public void setScrollAnimatorListener(ScrollAnimatorListener listener) {
    }

    /**
     * Also saved for onLayout. The call neither moves the drawer nor requests a layout, so the
     * value takes effect at the next snap or height change.
     */
    public void setShrunkPositionHeight(int h) {
        shrunkHeight = h;
        savedShrunkHeight = h;
        postInvalidate();
    }

    @Override
    public void setTranslationY(float translationY) {
        // Translations set through this method also update currentHeight, e.g. fullHeight 1000 and
        // translation 600 give 400.
        currentHeight = fullHeight - (int) translationY;
        super.setTranslationY(translationY);
    }

    public interface DrawerScrollListener {
    }

    public interface ScrollAnimatorListener {
    }
}

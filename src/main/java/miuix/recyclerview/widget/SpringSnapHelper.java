/*
 * Replaces RecyclerView's own fling with a spring-based snap. onFling checks for a layout manager
 * and adapter, has the subclass refresh its scroll bounds, then passes the velocity on its axis to
 * animateSnap. The static helpers turn a velocity into an inertia distance and a spring value,
 * scaled by maxDistance and ignoring flings slower than minVelocity. The scroll fields are state
 * that subclasses read and write from both the snap logic and their per-frame callbacks.
 */
package miuix.recyclerview.widget;

import android.annotation.SuppressLint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import miuix.animation.Folme;
import miuix.animation.controller.FolmeState;
import miuix.animation.property.FloatProperty;
import miuix.spring.view.SpringHelper;

public abstract class SpringSnapHelper
        extends RecyclerView.OnFlingListener {
    protected int minScroll;
    protected int maxScroll;
    protected int currentScroll;
    protected int lastScroll;

    protected FloatProperty scrollProperty;
    protected FolmeState folmeState;

    protected final float dampingRatio = 0.2F;
    protected float maxDistance = 0.61904764F;
    protected float easeFactor = 1f;
    protected float easeDamping = 0.4f;
    protected float minVelocity = 1000;

    /**
     * Integer.MAX_VALUE marks a width not yet measured.
     */
    protected int itemWidth = Integer.MAX_VALUE;
    protected int itemSpan = Integer.MAX_VALUE;
    protected Rect visibleRect = new Rect();

    protected SpringHelper springHelper;
    protected boolean isSnapping;
    /**
     * 0, 1 or 2, as read by computeSnapPosition in the horizontal subclass.
     */
    protected int snapMode = 0;

    protected RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;

    @SuppressLint("ClickableViewAccessibility")
    SpringSnapHelper() {
        // initHelper can be overridden and runs inside this constructor, so subclass overrides run
        // before any subclass field initializers.
        initHelper();
    }

    static float solveSpringDistance(float velocity, float currentScroll, FloatProperty property, float targerValue, float minVelocity) {
        // The property's minimum visible change, signed to match the velocity.
        float minValueSpeed = velocity * property.getMinVisibleChange() < 0 ? -property.getMinVisibleChange() : property.getMinVisibleChange();
        float displacement = targerValue - currentScroll;
        float distance;
        // -1 means no spring: the fling is below minVelocity, the displacement is 0, or velocity
        // and displacement point opposite ways. Otherwise the result is (velocity - minValueSpeed)
        // / (4.2 * displacement), positive because both share a sign.
        if (Math.abs(velocity) < minVelocity || velocity * displacement <= 0) {
            distance = -1;
        } else {
            float dis = velocity - minValueSpeed;
            float totalDis = displacement;
            distance = (float) -(dis / totalDis / -4.2);
        }
        return distance;
    }

    static float calcDecay(float start, float d) {
        return -start / (d * -4.2F);
    }

    static float calcSpringOffset(float velocity, FloatProperty property, float maxDis, float minVelocity) {
        float minValueSpeed = velocity * property.getMinVisibleChange() < 0 ? -property.getMinVisibleChange() : property.getMinVisibleChange();
        // Both speeds decay over maxDis. The difference is the distance gained above the visible
        // threshold, and flings slower than minVelocity return 0.
        float offset = calcDecay(velocity, maxDis) - calcDecay(minValueSpeed, maxDis);
        float inertia = 0;
        if (Math.abs(velocity) >= minVelocity) {
            inertia = offset;
        }
        return inertia;
    }

    protected void initHelper() {
        scrollListener = new RecyclerView.OnScrollListener() {
            boolean hasScrolled = false;

            @Override
            public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, int i, int i1) {
                // Only real movement counts, so an idle state with no movement triggers no snap.
                if (i == 0 && i1 == 0) return;
                hasScrolled = true;
            }

            @Override
            public void onScrollStateChanged(@NonNull androidx.recyclerview.widget.RecyclerView rv, int newState) {
                // Once movement settles, bounds are refreshed and a zero-velocity snap aligns the
                // list to the grid.
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE && hasScrolled) {
                    hasScrolled = false;
                    updateScrollBounds();
                    animateSnap(rv.getLayoutManager(), 0);
                }
            }
        };
        folmeState = (FolmeState) Folme.useValue(this).setFlags(1L);
    }

    void applyHorizontalDistance(SpringHelper horizontalSpringHelper, int dx) {
        if (horizontalSpringHelper == null) return;

        horizontalSpringHelper.setHorizontalDistance(dx);
    }

    void applyVerticalDistance(SpringHelper verticalSpringHelper, int dy) {
        if (verticalSpringHelper == null) return;

        verticalSpringHelper.setVerticalDistance(dy);
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
        updateScrollBounds();
        if (this instanceof HorizontalSnapHelper) {
           animateSnap(layoutManager, velocityX);
        } else if (this instanceof VerticalSnapHelper) {
            animateSnap(layoutManager, velocityY);
        }
        // true consumes the fling so RecyclerView runs none of its own. The earlier false returns
        // leave the default fling in place.
        return true;
    }

    abstract void updateScrollBounds();

    abstract void animateSnap(androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager, int velocityX);
}

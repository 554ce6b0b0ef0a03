/*
 * Snaps a horizontally scrolling RecyclerView by animating a Folme value. A fling or an idle
 * scroll first calls updateScrollBounds, which sets minScroll, maxScroll and the current offset.
 * animateSnap then projects where the motion would stop, rounds that to the item grid and animates
 * scrollProperty toward it. Every animation frame goes through setIntValue, which turns the step
 * since lastScroll into scrollBy calls inside the bounds and into spring overscroll outside them.
 * currentScroll and lastScroll are shared by these paths, so bounds must be refreshed before each
 * snap.
 */
package miuix.recyclerview.widget;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.controller.FolmeState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.IntValueProperty;

public class HorizontalSnapHelper extends SpringSnapHelper {
    @Override
    protected void initHelper() {
        super.initHelper();
        folmeState = (FolmeState) Folme.useValue(this);
        scrollProperty = new IntValueProperty("scrollX", dampingRatio) {
            @Override
            public int getIntValue(Object o) {
                return currentScroll;
            }

            @Override
            public void setIntValue(Object o, int i) {
                final int min = minScroll;
                final int max = maxScroll;
                // Inside the bounds the whole step scrolls the list; when a bound is crossed, only
                // the part inside the range scrolls. With min 0, lastScroll 20 and a new value of
                // -15, the list scrolls by -20 to reach 0 and -15 becomes spring overscroll.
                currentScroll = i;
                if (recyclerView.getSpringEnabled()) {
                    int distance = currentScroll - lastScroll;
                    if (currentScroll < min && lastScroll > min) {
                        int diff = min - lastScroll;
                        recyclerView.scrollBy(diff, 0);
                    } else if (currentScroll > max && lastScroll < max) {
                        int diff = max - lastScroll;
                        recyclerView.scrollBy(diff, 0);
                    } else if (currentScroll > min && lastScroll < min) {
                        int diff = currentScroll - min;
                        recyclerView.scrollBy(diff, 0);
                    } else if (currentScroll < max && lastScroll > max) {
                        int diff = currentScroll - max;
                        recyclerView.scrollBy(diff, 0);
                    } else if (currentScroll >= min && currentScroll <= max && lastScroll >= min && lastScroll <= max) {
                        recyclerView.scrollBy(distance, 0);
                        // The value lies wholly inside the range, so any earlier overscroll is
                        // cleared.
                        springHelper.resetDistance();
                    }

                    // The overshoot is offered to nested-scroll parents and shown as spring
                    // distance: currentScroll itself below min, currentScroll - max above max.
                    if (currentScroll < min || currentScroll > max) {
                        recyclerView.dispatchNestedPreScroll(distance, 0, null, null, ViewCompat.TYPE_NON_TOUCH);

                        recyclerView.invalidate();
                        if (currentScroll < min) {
                            applyHorizontalDistance(springHelper, currentScroll);
                        } else {
                            applyHorizontalDistance(springHelper,currentScroll - max);
                        }
                    }
                } else {
                    // Without spring, values are clamped so the list never moves past either
                    // bound.
                    currentScroll = Math.max(currentScroll, min);
                    currentScroll = Math.min(currentScroll, max);
                    int distance = currentScroll - lastScroll;
                    recyclerView.scrollBy(distance, 0);
                }
                // The next frame's step is measured from this value.
                lastScroll = currentScroll;
            }
        };
    }

    @Override
    void animateSnap(RecyclerView.LayoutManager layoutManager, final int velocity) {
        // The animation is seeded with the fling speed. base is currentScroll plus the projected
        // inertia distance, which is 0 below minVelocity.
        folmeState.getTarget().setVelocity(scrollProperty, velocity);
        float distance = calcSpringOffset(velocity, scrollProperty, maxDistance, minVelocity);
        final int base = (int) (currentScroll + distance);
        // The list already rests on a bound and has no inertia to add, so no animation starts.
        if ((currentScroll == maxScroll || currentScroll == minScroll)  && distance == 0) return;
        int position = computeSnapPosition(base, itemWidth, snapMode);
        // isSnapping flags a grid target past the bounds. The clamped position then becomes the
        // target, and the spring value is capped by maxDistance.
        isSnapping = position < minScroll || position > maxScroll;
        position = Math.max(minScroll, position);
        position = Math.min(maxScroll, position);

        float finalDistance = solveSpringDistance(velocity, currentScroll, scrollProperty, position, minVelocity);

        if (isSnapping) {
            finalDistance = Math.min(finalDistance, maxDistance);
        }

        AnimConfig inertiaConfig = new AnimConfig().setEase(-2, easeFactor, easeDamping);

        AnimState startState = new AnimState().add(scrollProperty, position, 4L);
        AnimConfig springConfig = new AnimConfig().setEase(-4, finalDistance)
                .addListeners(new TransitionListener() {
                    @Override
                    public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                        super.onUpdate(toTag, updateList);
                        // If a frame leaves the bounds, the animation is sent to the same position
                        // with the inertia config.
                        UpdateInfo update = UpdateInfo.findBy(updateList, scrollProperty);
                        if (update != null) {
                            if (update.getFloatValue() > maxScroll || update.getFloatValue() < minScroll) {
                                folmeState.to(startState, inertiaConfig);
                            }
                        }
                    }

                    @Override
                    public void onComplete(Object toTag) {
                        isSnapping = false;
                    }

                    @Override
                    public void onCancel(Object toTag) {
                        isSnapping = false;
                    }
                });

        // solveSpringDistance returns -1 for slow flings and for flings heading away from the
        // target, so these use the inertia config.
        if (Math.abs(velocity) < minVelocity || finalDistance <= 0) {
            folmeState.to(startState, inertiaConfig);
        } else {
            folmeState.to(startState, springConfig);
        }
    }

    /**
     * Rounds an offset to the grid of width span. Mode 0 picks the nearest boundary: with span
     * 100, 260 gives 200 + 100 = 300 since 60 > 50, and 240 gives 200. Mode 1 picks the item
     * middle (250 for 260), mode 2 the item start (200). In RTL the offset is mirrored against
     * maxScroll first and the result mirrored back: with maxScroll 1000, 260 becomes 740, snaps to
     * 700 and returns 300. Any other mode returns -1.
     */
    int computeSnapPosition(int base, int span, int mode) {
        if (recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            if (mode == 0) {
                // nearest item boundary
                return base / span * span + (base % span <= span / 2 ? 0 : span);
            } else if (mode == 1) {
                // middle of the item
                return base / span * span + span / 2;
            } else if (mode == 2) {
                // start of the item
                return base / span * span;
            }
        } else {
            base = maxScroll - base;
            if (mode == 0) {
                return maxScroll - (base / span * span + (base % span <= span / 2 ? 0 : span));
            } else if (mode == 1) {
                return maxScroll - (base / span * span + span / 2);
            } else if (mode == 2) {
                return maxScroll - (base / span * span);
            }
        }
        return -1;
    }

    @Override
    void updateScrollBounds() {
        if (recyclerView.getLayoutManager() == null || recyclerView.getAdapter() == null) {
            return;
        }

        // Integer.MAX_VALUE means the width is unmeasured. It is taken once from the first visible
        // item's decorated bounds including margins and kept afterwards.
        if (itemWidth == Integer.MAX_VALUE) {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            View view = mLayoutManager.findViewByPosition(mLayoutManager.findFirstVisibleItemPosition());
            // Nothing is laid out yet, so all bounds stay as they were.
            if (view == null) {
                return;
            }
            mLayoutManager.getDecoratedBoundsWithMargins(view, visibleRect);
            itemWidth = visibleRect.width();
        }

        int count = recyclerView.getAdapter().getItemCount();
        minScroll = 0;
        // Assumes every item has itemWidth: 10 items of 120 px in a 500 px list give 1200 - 500 =
        // 700, and content narrower than the list gives 0.
        maxScroll = Math.max(count * itemWidth - recyclerView.getWidth(), 0);
        // The spring's horizontal distance is added so an overscrolled list starts from its
        // visible offset. Setting lastScroll equal makes the first frame add no extra step.
        lastScroll = currentScroll = recyclerView.computeHorizontalScrollOffset() +
                springHelper.getHorizontalDistance();
    }
}

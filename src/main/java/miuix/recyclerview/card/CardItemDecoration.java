/*
 * Lays out and paints the card look for lists driven by a CardGroupAdapter. getItemOffsets spaces
 * each item horizontally by offset plus inset and vertically by its card type. drawDecorations
 * walks the visible positions and merges consecutive grouped items into CardSegment rectangles. It
 * paints each segment with rounded top corners at a group start and rounded bottom corners at a
 * group end. Both steps run only for layouts that supportsCardLayout accepts, which are
 * single-column ones. The side offsets, corner radius, paint, clip path and drawing helpers are
 * inherited from BaseDecoration.
 */
package miuix.recyclerview.card;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import miuix.recyclerview.card.base.BaseDecoration;

public class CardItemDecoration extends BaseDecoration {
    /**
     * Space painted as card background above a group's first item and below its last. It is also
     * part of those items' offsets.
     */
    private int spacingTop;
    private int spacingBottom;
    private int startInset;
    private int endInset;
    /**
     * Unpainted gap above a group start and below a group end, lying outside the card background.
     */
    private int cardTopInset;
    private int cardBottomInset;
    /**
     * Vertical offsets for type 0 items, which get no card background.
     */
    private int singleTopInset;
    private int singleBottomInset;
    /**
     * While its a() is true, items are measured by getTop instead of getY and segment edges are
     * not adjusted.
     */
    private CardTouchHelperCallback touchHelperCallback;
    private Drawable background;
    /**
     * Range of adapter positions that drawDecorations scans, set through setVisibleRange.
     */
    public int visibleEnd;
    public int visibleStart;
    /**
     * Segments built during the current draw, cleared at its start.
     */
    private ArrayList segments = new ArrayList();

    /**
     * One painted background rectangle covering a run of consecutive visible grouped items. The
     * two flags choose which corners are rounded.
     */
    private static class CardSegment {
        public RectF bounds = new RectF();
        public boolean isGroupEnd = true;
        public boolean isGroupStart = true;

        private CardSegment() {
        }
    }

    /**
     * Moves a segment's top edge (toBottom false) or bottom edge (toBottom true) to the offset
     * findBoundaryOffset reports, less the gap the item offsets reserve there. Example going down:
     * this item has cardBottomInset 8, and the next group start has cardTopInset 8 plus spacingTop
     * 4. insetSum is then 8 + 12 = 20, so the bottom sits 20 pixels above the boundary. Nothing
     * changes while the touch helper reports a() true, for items whose group key is not
     * getMainItemType, or when the boundary is -1.
     */
    private void adjustSegmentEdge(CardSegment segment, RecyclerView parent, int position, int itemCount, boolean toBottom, CardGroupAdapter cardGroupAdapter) {
        int groupKey = cardGroupAdapter.getGroupKey(position);
        int mainItemType = cardGroupAdapter.getMainItemType();
        boolean isMainGroup = groupKey == mainItemType;
        if ((this.touchHelperCallback != null && this.touchHelperCallback.a()) || !isMainGroup) {
            return;
        }
        float boundaryOffset = findBoundaryOffset(parent, position, itemCount, toBottom);
        if (boundaryOffset != -1.0f) {
            Rect itemInsets;
            if (toBottom) {
                int insetSum = 0;
                // At the list's last item there is no following item, so insetSum stays 0 and the
                // boundary is used as is. Position 0 is handled the same way for the top edge.
                if (position + 1 < itemCount) {
                    Rect typeInsets = getTypeInsets(cardGroupAdapter.getItemType(position));
                    Rect itemInsets2 = getItemInsets(cardGroupAdapter, position + 1);
                    insetSum = typeInsets.bottom + itemInsets2.top;
                }
                segment.bounds.bottom = boundaryOffset - insetSum;
                return;
            }
            int insetSum = 0;
            if (position - 1 >= 0) {
                Rect typeInsets2 = getTypeInsets(cardGroupAdapter.getItemType(position));
                itemInsets = getItemInsets(cardGroupAdapter, position - 1);
                insetSum = typeInsets2.top + itemInsets.bottom;
            }
            segment.bounds.top = boundaryOffset + insetSum;
        }
    }

    /**
     * Pads the visible range by two positions on each side so items just off screen still extend
     * segments. The start is clamped to 0, and positions past the end find no holder and are
     * skipped. Example: visible 5 to 9 scans 3 to 11, and a reported -1 for an empty list scans 0
     * to 1.
     */
    private void setVisibleRange(int first, int last) {
        this.visibleStart = Math.max(first - 2, 0);
        this.visibleEnd = last + 2;
    }

    /**
     * Gives the same per-type card insets as getItemInsets but without the spacing. Type 3 and
     * unknown types get an empty rect.
     */
    private Rect getTypeInsets(int type) {
        Rect result = new Rect();
        if (type == 2) {
            result.top = this.cardTopInset;
        } else if (type == 4) {
            result.bottom = this.cardBottomInset;
        } else if (type == 1) {
            result.top = this.cardTopInset;
            result.bottom = this.cardBottomInset;
        } else if (type == 0) {
            result.top = this.singleTopInset;
            result.bottom = this.singleBottomInset;
        }
        return result;
    }

    @Override
    public void drawDecorations(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state, RecyclerView.Adapter adapter) {
        if ((adapter instanceof CardGroupAdapter)) {
            CardSegment currentSegment;
            this.segments.clear();
            CardGroupAdapter cardAdapter = (CardGroupAdapter) adapter;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && supportsCardLayout(layoutManager)) {
                // Refreshes visibleStart and visibleEnd. If the manager matches none of the cases,
                // the previous range is kept.
                updateVisibleRange(layoutManager);
                currentSegment = null;
                int segmentIndex = 0;
                for (int position = this.visibleStart; position <= this.visibleEnd; position++) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        View child = holder.itemView;
                        // Despite its name, this value is the child's item type. Type 0 items are
                        // skipped and add no background.
                        int childAdapterPosition = cardAdapter.getItemType(recyclerView.getChildAdapterPosition(child));
                        if (childAdapterPosition != 0) {
                            // getY includes the view's translation, so backgrounds follow item
                            // animations. While the touch helper's a() is true, the untranslated
                            // getTop is used instead.
                            float itemTop = (this.touchHelperCallback == null || !this.touchHelperCallback.a()) ? child.getY() : child.getTop();
                            // With no open segment, this item starts one. If that item has type 3
                            // or 4, its group start lies above the scanned range and the segment
                            // gets a flat top edge.
                            if (currentSegment == null) {
                                if (segmentIndex < this.segments.size()) {
                                    currentSegment = (CardSegment) this.segments.get(segmentIndex);
                                } else {
                                    currentSegment = new CardSegment();
                                    this.segments.add(currentSegment);
                                }
                                currentSegment.bounds.top = itemTop - this.spacingTop;
                                currentSegment.bounds.bottom = child.getHeight() + itemTop + this.spacingBottom;
                                // Horizontal bounds come from the inherited offsets, mirrored for
                                // right-to-left layouts.
                                currentSegment.bounds.left = isLayoutRtl(recyclerView) ? this.endOffset : this.startOffset;
                                RectF rect = currentSegment.bounds;
                                int width = isLayoutRtl(recyclerView) ? recyclerView.getWidth() - this.startOffset : recyclerView.getWidth() - this.endOffset;
                                rect.right = width;
                                currentSegment.isGroupStart = childAdapterPosition == 2;
                                currentSegment.isGroupEnd = childAdapterPosition == 4;
                                if (childAdapterPosition == 2 || childAdapterPosition == 1) {
                                    adjustSegmentEdge(currentSegment, recyclerView, position, 0, false, cardAdapter);
                                }
                            } else {
                                // Inside an open segment, each further item only stretches the
                                // bottom to its own lower edge plus spacing.
                                currentSegment.bounds.bottom = child.getHeight() + itemTop + this.spacingBottom;
                                currentSegment.isGroupEnd = childAdapterPosition == 4;
                            }
                            // Type 1 is a group of one, so it opens and closes the same segment
                            // with all four corners rounded.
                            if (childAdapterPosition == 1) {
                                currentSegment.isGroupStart = true;
                                currentSegment.isGroupEnd = true;
                                currentSegment.bounds.bottom = child.getHeight() + itemTop + this.spacingBottom;
                                adjustSegmentEdge(currentSegment, recyclerView, position, layoutManager.getItemCount(), true, cardAdapter);
                                int segmentIndex2 = segmentIndex + 1;
                                segmentIndex = segmentIndex2;
                                currentSegment = null;
                            }
                            // A group end closes the segment, and the next grouped item starts a
                            // new one at segmentIndex + 1.
                            if (childAdapterPosition == 4) {
                                adjustSegmentEdge(currentSegment, recyclerView, position, layoutManager.getItemCount(), true, cardAdapter);
                                int segmentIndex3 = segmentIndex + 1;
                                segmentIndex = segmentIndex3;
                                currentSegment = null;
                            }
                        }
                    }
                }
                for (int i = 0; i < this.segments.size(); i++) {
                    CardSegment segment = (CardSegment) this.segments.get(i);
                    // Segments with negative height, which an edge adjustment can produce, are
                    // skipped. Nothing is drawn without a background drawable.
                    if (!(segment.bounds.bottom - segment.bounds.top < 0.0f) && this.background != null) {
                        float radiusTop = segment.isGroupStart ? this.cornerRadius : 0.0f;
                        float radiusBottom = segment.isGroupEnd ? this.cornerRadius : 0.0f;
                        // Path radii go in x,y pairs clockwise from the top-left corner, so the
                        // first four values round the top and the last four round the bottom.
                        float[] radii = {radiusTop, radiusTop, radiusTop, radiusTop, radiusBottom, radiusBottom, radiusBottom, radiusBottom};
                        // A plain colour fills through the paint. Any other drawable is drawn
                        // clipped to the rounded path.
                        if (this.background instanceof ColorDrawable) {
                            this.paint.setColor(((ColorDrawable) this.background).getColor());
                            drawRoundRect(canvas, segment.bounds, radii, Path.Direction.CW);
                        } else {
                            this.clipPath.reset();
                            this.clipPath.addRoundRect(segment.bounds, radii, Path.Direction.CW);
                            drawClippedDrawable(canvas, segment.bounds, this.clipPath, this.background);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Items get no offsets for unsupported layouts or for adapters other than
        // CardGroupAdapter.
        if (supportsCardLayout(parent.getLayoutManager())) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter instanceof CardGroupAdapter) {
                CardGroupAdapter cardGroupAdapter = (CardGroupAdapter) adapter;
                int itemPosition = parent.getChildAdapterPosition(view);
                Rect insets = getItemInsets(cardGroupAdapter, itemPosition);
                // Position 0 takes no vertical offset here; CardGroupAdapter applies the same
                // insets to it as layout margins instead.
                if (itemPosition == 0) {
                    insets.top = 0;
                    insets.bottom = 0;
                }
                // The start side gets startOffset plus startInset, which lands on the right in
                // right-to-left layouts.
                if (!isLayoutRtl(parent)) {
                    outRect.left = this.startOffset + this.startInset;
                    outRect.right = this.endOffset + this.endInset;
                } else {
                    outRect.right = this.startOffset + this.startInset;
                    outRect.left = this.endOffset + this.endInset;
                }
                outRect.top = insets.top;
                outRect.bottom = insets.bottom;
            }
        }
    }

    /**
     * GridLayoutManager is checked before LinearLayoutManager because it extends it. Multi-span
     * grids and multi-span staggered grids leave the range unchanged. A single-span staggered grid
     * uses the first entry of each position array.
     */
    protected void updateVisibleRange(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            if (gridManager.getSpanCount() == 1) {
                setVisibleRange(gridManager.findFirstVisibleItemPosition(), gridManager.findLastVisibleItemPosition());
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            setVisibleRange(linearManager.findFirstVisibleItemPosition(), linearManager.findLastVisibleItemPosition());
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredManager = (StaggeredGridLayoutManager) layoutManager;
            if (staggeredManager.getSpanCount() == 1) {
                int[] positions = staggeredManager.findFirstVisibleItemPositions(null);
                int[] positions2 = staggeredManager.findLastVisibleItemPositions(null);
                if (positions.length > 0 && positions2.length > 0) {
                    setVisibleRange(positions[0], positions2[0]);
                }
            }
        } else if (layoutManager != null && usesCustomLayout()) {
            setVisibleRange(getFirstVisiblePosition(), getLastVisiblePosition());
        }
    }

    /**
     * Hook for custom layout managers, used only when usesCustomLayout returns true. The defaults
     * give a scanned range of 0 to 2 after padding.
     */
    public int getFirstVisiblePosition() {
        return 0;
    }

    public int getLastVisiblePosition() {
        return 0;
    }

    /**
     * Returning true lets supportsCardLayout and updateVisibleRange accept layout managers beyond
     * the built-in ones.
     */
    public boolean usesCustomLayout() {
        return false;
    }

    /**
     * Accepts single-span grids, single-span staggered grids and any LinearLayoutManager. Any
     * other non-null manager is accepted when usesCustomLayout is true, and a null manager is
     * rejected.
     */
    public boolean supportsCardLayout(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount() == 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount() == 1;
        } else if ((layoutManager != null && usesCustomLayout()) || (layoutManager instanceof LinearLayoutManager)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Computes an item's offset from its type. Group edges reserve card inset plus spacing, type 0
     * uses its own insets, and type 3 and unknown types get nothing. A negative position, such as
     * a view without an adapter position, yields an empty rect. A new Rect is returned on each
     * call, so callers may modify it.
     */
    public Rect getItemInsets(CardGroupAdapter cardAdapter, int itemPosition) {
        Rect tempRect = new Rect();
        if (itemPosition >= 0) {
            int type = cardAdapter.getItemType(itemPosition);
            if (type == 2) {
                tempRect.top = this.cardTopInset + this.spacingTop;
            } else if (type == 4) {
                tempRect.bottom = this.cardBottomInset + this.spacingBottom;
            } else if (type == 1) {
                tempRect.top = this.cardTopInset + this.spacingTop;
                tempRect.bottom = this.cardBottomInset + this.spacingBottom;
            } else if (type == 0) {
                tempRect.top = this.singleTopInset;
                tempRect.bottom = this.singleBottomInset;
            }
        }
        return tempRect;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Adds nothing beyond the inherited drawing over items.
        super.onDrawOver(c, parent, state);
    }

}

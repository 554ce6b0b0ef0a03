/*
 * Classifies adapter items into card groups and keeps each item's card position type current for
 * binding. Subclasses supply a group key per position. updateItemTypes turns runs of equal keys
 * into types stored in itemTypes: 2 starts a group, 3 sits inside it, 4 ends it, 1 is a one-item
 * group, and 0 is an item keyed Integer.MIN_VALUE that stands outside every group. The adapter
 * registers its own observer on attach, so each data change recomputes the types, and inserts or
 * removals also rebind the neighbouring items. Binding reads the types to shape each item's card
 * and foreground, and takes margins from the CardItemDecoration placed first on the list.
 */
package miuix.recyclerview.card;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.support.drawable.CardStateDrawable;

import td.CardBinder;

public abstract class CardGroupAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Add-animation duration, read once from the list's item animator on attach. It stays 0 when
     * the list has no animator.
     */
    private long addDuration;
    /**
     * Corner radius in pixels, read from resources. Binding receives it only while a card
     * decoration is active.
     */
    private float groupRadius;
    private RecyclerView recyclerView;
    /**
     * When false, onBindViewHolder leaves item foregrounds untouched.
     */
    private boolean foregroundEnabled = true;
    /**
     * Returned by getMainItemType. CardItemDecoration.adjustSegmentEdge moves segment edges only
     * for items whose group key equals this value.
     */
    private int mainItemType = -1;
    private int lastPosition = -1;
    /**
     * Maps position to type. SparseIntArray.get returns 0 for a position never written, so such a
     * position reads as type 0. Each recompute overwrites entries in place and does not clear the
     * map.
     */
    private final SparseIntArray itemTypes = new SparseIntArray(64);
    /**
     * Registered on this adapter itself, so every notify call a subclass makes recomputes the
     * types before the list rebinds.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            CardGroupAdapter.this.updateItemTypes();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            CardGroupAdapter.this.updateItemTypes();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            CardGroupAdapter.this.updateItemTypes();
            // An insert or removal can change a neighbour's type, for example an old group end
            // becoming a middle item, so the items around the range are rebound as well.
            CardGroupAdapter.this.notifyBoundaryChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            CardGroupAdapter.this.updateItemTypes();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            CardGroupAdapter.this.updateItemTypes();
            CardGroupAdapter.this.notifyBoundaryChanged(positionStart, itemCount);
        }
    };

    /**
     * initialize runs from this constructor, before any subclass field initializers, so it cannot
     * rely on subclass fields holding their declared values.
     */
    protected CardGroupAdapter() {
        initialize();
    }

    /**
     * Only the decoration at index 0 is checked, so a CardItemDecoration added later leaves this
     * false. It is also false when that decoration rejects the layout manager, such as a grid with
     * two spans.
     */
    private boolean hasCardItemDecoration() {
        if (this.recyclerView.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration decoration = this.recyclerView.getItemDecorationAt(0);
            if (decoration instanceof CardItemDecoration) {
                return ((CardItemDecoration) decoration).supportsCardLayout(this.recyclerView.getLayoutManager());
            }
        }
        return false;
    }

    private void notifyBoundaryChanged(int startPosition, int itemCount) {
        int beforeStart;
        if (startPosition > 0) {
            beforeStart = startPosition - 1;
        } else {
            beforeStart = 0;
        }
        // Covers the item before the range through the item after it, limited to the item count.
        // Example: start 3 and count 2 give beforeStart 2 and count 4, so positions 2 to 5 rebind.
        // It is posted so the list handles the structural change first. The call comes back
        // through dataObserver and recomputes the types again.
        this.recyclerView.post(() -> {
            int count = Math.min(startPosition + itemCount + 1, getItemCount()) - beforeStart;
            // Example: with three items, removing positions 1 and 2 leaves one item, so count is
            // min(4, 1) - 0 = 1 and only position 0 rebinds. A count of zero or below skips the
            // notify.
            if (count > 0) {
                notifyItemRangeChanged(beforeStart, count);
            }
        });
    }

    /**
     * The decoration gives position 0 no vertical offsets, so position 0 receives its group insets
     * here as layout margins instead. Every other position has its vertical margins reset to 0, so
     * a recycled view that was once the first item carries no leftover margins.
     */
    private void applyMarginsToHolder(RecyclerView.ViewHolder holder, int position) {
        if (position != 0) {
            ViewGroup.LayoutParams currentLp = holder.itemView.getLayoutParams();
            if (!(currentLp instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) currentLp;
            margins.topMargin = 0;
            margins.bottomMargin = 0;
            holder.itemView.setLayoutParams(margins);
            return;
        }
        if (this.recyclerView.getItemDecorationCount() <= 0) {
            return;
        }
        RecyclerView.ItemDecoration decoration = this.recyclerView.getItemDecorationAt(0);
        if (!(decoration instanceof CardItemDecoration)) {
            return;
        }
        Rect insets = ((CardItemDecoration) decoration).getItemInsets(this, position);
        ViewGroup.LayoutParams currentLp2 = holder.itemView.getLayoutParams();
        // Reuses existing margin params or wraps other params. When the view has no params, it
        // builds wrap-content ones.
        ViewGroup.MarginLayoutParams newLp = currentLp2 instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) currentLp2 : currentLp2 != null ? new ViewGroup.MarginLayoutParams(currentLp2) : new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        newLp.topMargin = insets.top;
        newLp.bottomMargin = insets.bottom;
        holder.itemView.setLayoutParams(newLp);
    }

    /**
     * Adjacent positions with equal keys form one group, and Integer.MIN_VALUE marks an item
     * outside every group. This is called for every position on each recompute.
     */
    public abstract int getGroupKey(int i);

    public int getItemType(int position) {
        return this.itemTypes.get(position);
    }

    public int getMainItemType() {
        return this.mainItemType;
    }

    public abstract void initialize();

    /**
     * Makes a single pass. Each position is typed by whether its key differs from the previous
     * key, and a new group start closes the item before it. Example with keys 5, 5, 7: position 0
     * becomes 2 and position 1 becomes 3. Position 2 becomes 2 and turns position 1 into 4. The
     * final step then turns position 2 into 1, giving 2, 4, 1.
     */
    public void updateItemTypes() {
        int currentItemCount = getItemCount();
        // Starting at Integer.MIN_VALUE makes a first item with a real key open a group. A first
        // item keyed MIN_VALUE instead takes the equal-key branch and then becomes 0.
        int lastGroupKey = Integer.MIN_VALUE;
        for (int i = 0; i < currentItemCount; i++) {
            int key = getGroupKey(i);
            if (key != lastGroupKey) {
                this.itemTypes.put(i, 2);
                int previousPosition = i - 1;
                if (previousPosition >= 0) {
                    int previousType = this.itemTypes.get(previousPosition);
                    if (previousType == 2) {
                        this.itemTypes.put(previousPosition, 1);
                    } else if (previousType == 3) {
                        this.itemTypes.put(previousPosition, 4);
                    }
                }
            } else {
                this.itemTypes.put(i, 3);
            }
            // This runs after the neighbour update. An ungrouped item therefore still closes the
            // group before it but gets 0 itself, and the next keyed item opens a new group.
            if (key == Integer.MIN_VALUE) {
                this.itemTypes.put(i, 0);
            }
            lastGroupKey = key;
        }
        // Closes the group that runs to the end. With no items, lastPos is -1, which reads as 0
        // and changes nothing.
        int lastPos = getItemCount() - 1;
        int lastType = this.itemTypes.get(lastPos);
        if (lastType == 2) {
            this.itemTypes.put(lastPos, 1);
        } else if (lastType == 3) {
            this.itemTypes.put(lastPos, 4);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        this.groupRadius = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.miuix_recyclerview_card_group_radius);
        // Ties type recomputation to this list's lifetime; onDetachedFromRecyclerView removes the
        // observer again.
        registerAdapterDataObserver(this.dataObserver);
        // Computed once now because no change notification has arrived yet.
        updateItemTypes();
        RecyclerView.ItemAnimator animator = this.recyclerView.getItemAnimator();
        if (animator != null) {
            this.addDuration = animator.getAddDuration();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int type = getItemType(position);
        // Without an active card decoration the radius is 0, so items bind flat.
        CardBinder.bind(holder, type, hasCardItemDecoration() ? this.groupRadius : 0.0f, position == this.lastPosition, this.addDuration);
        if (hasCardItemDecoration()) {
            applyMarginsToHolder(holder, position);
        }
        if (this.foregroundEnabled) {
            final int cct;
            int i = Build.VERSION.SDK_INT;
            // A view without a foreground takes the themed drawable. A view that already has one
            // is reconfigured below only when its type changed.
            if (holder.itemView.getForeground() == null) {
                TypedArray typedArray = holder.itemView.getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.cardGroupItemForegroundEffect});
                Drawable foreDrawable = typedArray.getDrawable(0);
                // The CardStateDrawable setup runs only on API 31 and below, and type 0 is
                // configured as 3. mutate gives this view its own drawable state, so configuring
                // it leaves other views that share the drawable unchanged.
                if (i <= 31 && (foreDrawable instanceof CardStateDrawable)) {
                    int corner = 0;
                    int itemType = getItemType(position);
                    if (hasCardItemDecoration()) {
                        corner = (int) this.groupRadius;
                    }
                    cct = itemType != 0 ? itemType : 3;
                    CardStateDrawable stateDrawable = (CardStateDrawable) foreDrawable.mutate();
                    stateDrawable.g(corner, cct);
                }
                holder.itemView.setForeground(foreDrawable);
                typedArray.recycle();
                return;
            }
            Drawable foreDrawable2 = holder.itemView.getForeground();
            int itemType2 = getItemType(position);
            // When a recycled view is rebound, its drawable is reconfigured only if a() differs
            // from the new item type.
            if (i <= 31 && (foreDrawable2 instanceof CardStateDrawable) && itemType2 != ((CardStateDrawable) foreDrawable2.mutate()).a()) {
                int corner2 = 0;
                if (hasCardItemDecoration()) {
                    corner2 = (int) this.groupRadius;
                }
                int cct2 = itemType2 != 0 ? itemType2 : 3;
                CardStateDrawable stateDrawable2 = (CardStateDrawable) foreDrawable2.mutate();
                stateDrawable2.g(corner2, cct2);
                holder.itemView.setForeground(foreDrawable2);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops type recomputation for a list this adapter no longer serves.
        unregisterAdapterDataObserver(this.dataObserver);
        this.recyclerView = null;
    }
}

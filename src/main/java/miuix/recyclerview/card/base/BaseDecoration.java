/*
 * Base item decoration that draws behind RecyclerView children. onDraw fetches the current
 * adapter, which may be null, and passes everything to the subclass's drawDecorations. Subclasses
 * can then use the shared paint, the reusable clipPath and the helpers here to paint rounded
 * shapes, draw drawables clipped to a path and find the y edge next to laid-out items.
 */
package miuix.recyclerview.card.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint;
    public final Path clipPath = new Path();
    public int startOffset = 0;
    public int endOffset = 0;
    public boolean isReversed = false;
    public int cornerRadius;
    protected BaseDecoration() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public abstract void drawDecorations(Canvas c, RecyclerView parent, RecyclerView.State state, RecyclerView.Adapter<?> adapter);

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        drawDecorations(c, parent, state, adapter);
    }

    public void drawClippedDrawable(@NonNull Canvas canvas, @NonNull RectF rect, @NonNull Path clipPath, @NonNull Drawable drawable) {
        // The offscreen layer, bounded by rect at full alpha, keeps the clipped drawing separate
        // until restoreToCount composites it back.
        int saved = canvas.saveLayerAlpha(rect, 0xFF);
        canvas.clipPath(clipPath);
        // mutate() keeps these bounds from spreading to other drawables that share the same
        // constant state. Float edges are truncated, so 10.7 to 50.9 becomes 10 to 50.
        drawable.mutate().setBounds(new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        drawable.mutate().draw(canvas);
        canvas.restoreToCount(saved);
    }

    public void drawRoundRect(Canvas canvas, RectF rect, float[] cornerRadius, Path.Direction direction) {
        // The path is reset so earlier shapes don't accumulate, and afterwards it holds only this
        // shape. cornerRadius needs eight values, an x and y radius per corner.
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, direction);
        canvas.drawPath(clipPath, paint);
    }

    /**
     * Looks for a laid out neighbour of the given adapter position and returns the
     * y coordinate of the boundary next to it, or -1 if none is found.
     */
    public int findBoundaryOffset(RecyclerView parent, int adapterPos, int lastAdapterPos, boolean isIncreasing) {
        if (isIncreasing) {
            RecyclerView.ViewHolder current;
            // With no later position below lastAdapterPos, the item's own bottom is used;
            // adapterPos 4 with lastAdapterPos 5 returns item 4's top plus its height.
            if (adapterPos + 1 >= lastAdapterPos && (current = parent.findViewHolderForAdapterPosition(adapterPos)) != null) {
                View view = current.itemView;
                return view.getTop() + view.getHeight();
            } else {
                // getY includes any translation, so an animating neighbour yields its visible top.
                for (int i = adapterPos + 1; i < lastAdapterPos; i++) {
                    RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        return (int) holder.itemView.getY();
                    }
                }
            }
        } else {
            if (adapterPos - 1 < 0) {
                RecyclerView.ViewHolder current = parent.findViewHolderForAdapterPosition(adapterPos);
                if (current != null) {
                    return current.itemView.getTop();
                }
            }
            // Scans back to lastAdapterPos inclusive for the bottom of the first laid-out earlier
            // item. Position 0 without a holder ends here with -1.
            for (int i = adapterPos - 1; i >= lastAdapterPos; i--) {
                RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    View boundaryView = holder.itemView;
                    return (int) boundaryView.getY() + boundaryView.getHeight();
                }
            }
        }
        return -1;
    }

    public boolean isLayoutRtl(@NonNull View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}

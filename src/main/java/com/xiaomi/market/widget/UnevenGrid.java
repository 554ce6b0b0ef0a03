/*
 * Places children on a grid of equal cells with a set column count. Each child's cell index comes
 * from the childPositions map, and its size in cells comes from the spans in its LayoutParams.
 * onMeasure works out the cell width from an exact width, or both cell dimensions from the first
 * child, then measures each child exactly to its span. onLayout places each child at the column
 * and row derived from its index. Both passes unbox the map entry, so every child needs a position
 * before measuring.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.support.v4.media.a_2;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.market.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class UnevenGrid extends ViewGroup {
    private List items;
    /**
     * Maps each child view to its cell index, read in onMeasure and onLayout; a child without an
     * entry fails when the value is unboxed.
     */
    private HashMap childPositions;

    private int horizontalSpacing;
    private int verticalSpacing;
    private int gridWidth;
    private int gridHeight;

    private int numColumns;
    private int numRows;
    private int orientation;

    private int minColumns;
    private int minRows;

    private int cursor;
    private TreeSet occupiedCells;

    private RowRecycler recycler = new RowRecycler();

    /**
     * Holds per-row lists; clearAll empties the first rowCount of them, so with the default null
     * array and a count of 0 it does nothing.
     */
    private static class RowRecycler {
        private ArrayList[] rowLists = null;
        private int rowCount;

        public void clearAll() {
            for (int i = 0; i < rowCount; i++) {
                rowLists[i].clear();
            }
        }
    }

    /**
     * Spans count cells: n columns make n cells plus n - 1 gaps, e.g. span 2, cell 100 and spacing
     * 8 give 208 px. onMeasure casts every child's params to this type.
     */
    public static abstract class LayoutParams extends MarginLayoutParams {
        int columnSpan;
        int rowSpan;

        protected LayoutParams() {
            super(0, 0);
        }
    }

    public interface GridItemFactory {
    }

    public UnevenGrid(Context context) {
        super(context);
        initFields();
    }

    public UnevenGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initFields();
    }

    public UnevenGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initFields();
    }

    private void resetLayout() {
        if (getChildCount() > 0) {
            getChildAt(0);
            // always fails with a NullPointerException
            throw null;
        }
        detachAllViewsFromParent();

        // With no items, the position map and the occupied cells keep their earlier contents.
        if (items == null || items.isEmpty()) {
            return;
        }

        childPositions.clear();
        occupiedCells.clear();
        cursor = 0;
        Iterator it = items.iterator();
        while (it.hasNext()) {
            a_2.a(it.next());
            // always fails with a NullPointerException
            throw null;
        }

        recycler.clearAll();
    }

    private int getItemBottom(int position, int itemHeight) {
        return getRowTop(position) + itemHeight;
    }

    /**
     * The column is index % numColumns, e.g. 3 columns, cell 100 and spacing 8 put index 5 in
     * column 2 at 216 px. getRowTop uses index / numColumns the same way. Offsets leave out
     * padding, which onLayout adds.
     */
    private int getColumnLeft(int position) {
        return (position % numColumns) * (gridWidth + horizontalSpacing);
    }

    private int getItemRight(int position, int itemWidth) {
        return getColumnLeft(position) + itemWidth;
    }

    private int getRowTop(int position) {
        return (position / numColumns) * (gridHeight + verticalSpacing);
    }

    private void initFields() {
        // The starting orientation lets onConfigurationChanged tell a rotation apart from other
        // configuration changes.
        orientation = getContext().getResources().getConfiguration().orientation;
        childPositions = new HashMap();
        occupiedCells = new TreeSet();
        cursor = 0;
        minRows = 2;
        minColumns = 2;
        gridWidth = 0;
        gridHeight = 0;
    }

    /**
     * Styleable values by index: 3 is the column count (default 2), 1 and 2 are the horizontal and
     * vertical spacing (default 0, truncated to int). The TypedArray is recycled even if a read
     * throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UnevenGrid, 0, 0);

        try {
            numRows = 0;
            numColumns = a.getInt(3, 2);
            horizontalSpacing = (int) a.getDimension(1, 0.0f);
            verticalSpacing = (int) a.getDimension(2, 0.0f);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an orientation change rebuilds the layout; the stored orientation is updated either
        // way.
        if (newConfig.orientation != orientation) {
            resetLayout();
        }
        orientation = newConfig.orientation;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();

            int position = (int) childPositions.get(child);

            // Right and bottom edges use the measured size, which onMeasure set to the full span.
            child.layout(getPaddingLeft() + getColumnLeft(position), getPaddingTop() + getRowTop(position),
                    getPaddingLeft() + getItemRight(position, measuredWidth), getPaddingTop() + getItemBottom(position, measuredHeight));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child;
        ViewGroup.LayoutParams lp;
        int childCount = getChildCount();
        int useColumns = numColumns;
        int maxHeight = 0;
        int maxWidth = 0;

        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY. With an exact width, the cell width is the width left
        // after padding and gaps, divided by the column count, e.g. (1080 - 40 - 2 * 20) / 3 = 333
        // with integer division, and the grid takes the given width.
        if (widthMode == 1073741824) {
            if (widthSize > 0) {
                gridWidth = ((widthSize - getPaddingLeft() - getPaddingRight()) - ((useColumns - 1) * horizontalSpacing)) / useColumns;
            } else {
                gridWidth = 0;
            }
            maxWidth = widthSize;
        } else {
            // Otherwise the width is built from padding and the current cell width; a cell width
            // of 0 leaves only the padding.
            maxWidth = getPaddingLeft() + getPaddingRight();
            if (gridWidth > 0) {
                maxWidth += (gridWidth * useColumns) + ((useColumns - 1) * horizontalSpacing);
            }
        }

        // If either cell dimension is 0, the first child is measured against the cell width with
        // an unspecified height (mode 0). Both dimensions are then taken from that child, which
        // replaces a height set through setGridHeight.
        if ((gridWidth == 0 || gridHeight == 0) && childCount > 0) {
            child = getChildAt(0);
            lp = child.getLayoutParams();
            if (lp == null) {
                // Missing params default to match-parent width and wrap-content height.
                lp = new ViewGroup.LayoutParams(-1, -2);
                child.setLayoutParams(lp);
            }

            child.measure(
                ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(gridWidth, 1073741824), 0, lp.width),
                ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, 0), 0, lp.height)
            );
            gridWidth = child.getMeasuredWidth();
            gridHeight = child.getMeasuredHeight();
            // A non-exact width is rebuilt from the newly measured cell width.
            if (widthMode != 1073741824 && gridWidth > 0) {
                maxWidth = getPaddingLeft() + getPaddingRight() + (gridWidth * useColumns) + ((useColumns - 1) * horizontalSpacing);
            }
        }

        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            LayoutParams itemParams = (LayoutParams) child.getLayoutParams();
            int columnSpan = itemParams.columnSpan;
            int rowSpan = itemParams.rowSpan;
            int useWidth = (gridWidth * columnSpan) + (horizontalSpacing * (columnSpan - 1));
            int useHeight = (gridHeight * rowSpan) + (verticalSpacing * (rowSpan - 1));
            // useColumns is reused here to hold the child's cell index.
            useColumns = (int) childPositions.get(child);

            child.measure(MeasureSpec.makeMeasureSpec(useWidth, 1073741824), MeasureSpec.makeMeasureSpec(useHeight, 1073741824));
            // The grid's height is the lowest item bottom, e.g. index 4 with 3 columns, cell 80,
            // spacing 8 and rowSpan 2 ends at 88 + 168 = 256.
            maxHeight = Math.max(maxHeight, getItemBottom(useColumns, useHeight));
        }

        setMeasuredDimension(maxWidth, maxHeight + getPaddingTop() + getPaddingBottom());
    }

    public void setGridHeight(int gridHeight2) {
        // Requests a layout only on change; a value of 0 makes onMeasure take the height from the
        // first child again.
        if (gridHeight != gridHeight2) {
            gridHeight = gridHeight2;
            requestLayout();
        }
    }

    public void setGridItemFactory(GridItemFactory factory) {
        // always fails with a NullPointerException
        throw null;
    }

    public void setGridItemGap(int size) {
        // Negative gaps are ignored, and unlike the cell size setters this one does not request a
        // layout.
        if (size >= 0) {
            horizontalSpacing = size;
            verticalSpacing = size;
        }
    }

    public void setGridWidth(int gridWidth2) {
        if (gridWidth != gridWidth2) {
            gridWidth = gridWidth2;
            requestLayout();
        }
    }

    public void setHorizontalSpacing(int h) {
        // Takes any value and does not request a layout.
        horizontalSpacing = h;
    }

    public void setNumColumns(int columns) {
        // Counts of 0 or less are ignored, so this setter never makes the divisor in getColumnLeft
        // and getRowTop non-positive; a layout is requested either way.
        if (columns > 0) {
            numColumns = columns;
        }
        requestLayout();
    }

    public void setNumRows(int rows) {
        // Counts of 0 or less are ignored; a layout is requested either way.
        if (rows > 0) {
            numRows = rows;
        }
        requestLayout();
    }
}

/*
 * Shows text in a child TextView cut to a line limit, with an expand icon that appears only while
 * the text is collapsed and would overflow, or when expansion is forced. Counting the wrapped
 * lines needs the TextView's measured size, so any update asked for before measurement is only
 * recorded as pending. onMeasure then applies it and measures again. setText clears the measured
 * flag, so a new text is checked on the next measure pass. findViews runs on inflate and must come
 * first, because setText, setMaxLines and setEllipsize touch the child views directly.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.discover.R;

import java.util.ArrayList;
import java.util.List;

// A view with a TextView and an expand icon.
// The visibility of the icon depends jointly on the return values of isExpanded() and canExpand().
public class ExpandableTextView extends LinearLayout {
    private TextView collapseText;
    private View expandIcon;
    private String text;
    private boolean expanded;
    // when calculating the lines of text, we need the TextView's width and height after measurement
    private boolean measured;
    /**
     * -1 means no size has been recorded yet, and needsExpansion returns false until onMeasure
     * stores a real size.
     */
    private int measuredWidth = -1;
    private int measuredHeight = -1;
    // an update was requested before the view was measured and still has to be applied
    private boolean pendingUpdate;
    /**
     * Integer.MAX_VALUE means no limit, which needsExpansion treats as nothing to collapse.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Line spacing factors handed to StaticLayout when needsExpansion counts lines.
     */
    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;
    // always let the view expand no matter how long the text is
    private boolean forceEnabled = false;
    /**
     * Raw list of ExpandListener, cast back to that type in setExpand.
     */
    private List listeners = new ArrayList<ExpandListener>();

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The icon shows only in one case, collapsed and able to expand; an expanded view always hides
     * it.
     */
    private void updateExpandIcon() {
        if (!isExpanded() && canExpand()) {
            expandIcon.setVisibility(View.VISIBLE);
        } else {
            expandIcon.setVisibility(View.GONE);
        }
    }

    public void addListener(ExpandListener listener) {
        listeners.add(listener);
    }

    /**
     * forceEnabled skips the overflow check, so even one short line can expand.
     */
    protected boolean canExpand() {
        return forceEnabled || needsExpansion();
    }

    protected void findViews() {
        collapseText = findViewById(R.id.tv_collapse_text);
        expandIcon = findViewById(R.id.iv_expand);
    }

    public boolean needsExpansion() {
        // expand when
        //    1. need collapse
        //    2. maxLines is available and TextView have real size
        //    3. full text does not fit in maxLines
        if (expanded || text == null || collapseText == null || maxLines == Integer.MAX_VALUE
                || measuredWidth < 0 || measuredHeight < 0) {
            return false;
        }
        // Space for text is the measured width minus horizontal padding; for example, 300 wide
        // with 16 + 16 padding leaves 268.
        int width = measuredWidth - collapseText.getPaddingLeft() - collapseText.getPaddingRight();
        // When padding takes more than the whole width, no layout can be built, and the text is
        // reported as needing expansion.
        if (width < 0) {
            return true;
        }

        // Lays the text out off screen with the TextView's own paint, so it wraps the same way it
        // is drawn.
        StaticLayout staticLayout = new StaticLayout(text, collapseText.getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
        // For example, maxLines 3 and text that wraps to 5 lines gives true.
        return staticLayout.getLineCount() > maxLines;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void markUnmeasured() {
        measured = false;
    }

    /**
     * Before the first measure pass this only sets the pending flag; onMeasure calls it again once
     * sizes exist.
     */
    protected void updateMaxLines() {
        if (!measured) {
            pendingUpdate = true;
            return;
        }
        pendingUpdate = false;
        updateExpandIcon();
        collapseText.setMaxLines(expanded ? Integer.MAX_VALUE : maxLines);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Set first, so that updateMaxLines below does not just defer again.
        measured = true;
        // the TextView's size changed since the last measurement
        if (collapseText != null && measuredWidth != collapseText.getMeasuredWidth()
                || collapseText != null && measuredHeight != collapseText.getMeasuredHeight()) {
            measuredWidth = collapseText.getMeasuredWidth();
            measuredHeight = collapseText.getMeasuredHeight();
            pendingUpdate = true;
        }
        if (pendingUpdate) {
            updateMaxLines();
            // A second pass is needed because the new max line count can change the child's
            // height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        collapseText.setEllipsize(where);
        updateMaxLines();
    }

    public void setExpand(boolean expand) {
        // A request to expand is dropped unless canExpand allows it.
        expand = canExpand() && expand;
        if (expand != expanded) {
            expanded = expand;
            updateMaxLines();
            // Listeners hear only about a change to the expanded state, never about collapsing.
            if (expanded) {
                for (Object listener : listeners) {
                    ((ExpandListener) listener).onExpand(this);
                }
            }
        }
    }

    public void setForceEnabled(boolean enabled) {
        forceEnabled = enabled;
        updateMaxLines();
    }

    public void setMaxLines(int max) {
        maxLines = max;
        collapseText.setMaxLines(maxLines);
        updateMaxLines();
    }

    public void setText(String text) {
        // Clears the measured flag, so the update below is deferred until the next onMeasure has
        // sized the new text.
        markUnmeasured();
        this.text = text;
        collapseText.setText(this.text);
        updateMaxLines();
    }

    public interface ExpandListener {
        void onExpand(ExpandableTextView expandableTextView);
    }
}

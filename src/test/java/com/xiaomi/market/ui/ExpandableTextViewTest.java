/*
 * Inflates the change-log layout into a FrameLayout, lays it out at 300 px wide and checks
 * ExpandableTextView's collapse and expand. Ten lines under a two-line limit must need expansion,
 * show the expand icon and cap the text at 2 lines. Expanding lifts the cap and notifies the
 * listener once. After one short line and a fresh layout, no expansion is needed.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.discover.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The change log of an update row: a long log collapses to its lines and expands once on request. */
@RunWith(RobolectricTestRunner.class)
public class ExpandableTextViewTest {
    /**
     * The width is fixed at 300 px and the height unspecified, so the text takes all the height it
     * wants and its line count reflects the full text.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 300, view.getMeasuredHeight());
    }

    @Test
    public void longLogCollapsesThenExpands() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Passing true attaches the inflated layout to parent, so the later layout(parent)
        // measures it.
        LayoutInflater.from(parent.getContext()).inflate(R.layout.v_change_log, parent, true);
        ExpandableTextView log = parent.findViewById(R.id.update_log);
        TextView text = log.findViewById(R.id.tv_collapse_text);
        List<ExpandableTextView> expanded = new ArrayList<>();
        // The listener records each view it is told about, so the list's size counts the expand
        // events.
        log.addListener(expanded::add);

        log.setMaxLines(2);
        // "fixes\n" repeated ten times gives ten lines, more than the limit of 2.
        log.setText("fixes\n".repeat(10));
        // needsExpansion is only checked after layout, when the text's line count is known.
        layout(parent);

        assertTrue(log.needsExpansion());
        assertEquals(View.VISIBLE, log.findViewById(R.id.iv_expand).getVisibility());
        assertEquals(2, text.getMaxLines());

        log.setExpand(true);
        assertTrue(log.isExpanded());
        // Integer.MAX_VALUE as max lines means the text is not capped.
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        assertEquals(1, expanded.size());

        log.setText("one line");
        // The view is collapsed again before relayout, so the one-line text is checked under the
        // two-line limit.
        log.setExpand(false);
        layout(parent);
        assertFalse(log.needsExpansion());
    }
}

// Stand-in for the maker's miuix.smooth.SmoothFrameLayout (library never fetched): the frame layout
// the callers extend; the library's smooth-corner clipping is not drawn.
package miuix.smooth;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmoothFrameLayout extends FrameLayout {
    public SmoothFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

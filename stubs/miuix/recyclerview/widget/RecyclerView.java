// Stand-in for the maker's miuix.recyclerview.widget.RecyclerView (library never fetched): androidx's
// RecyclerView with the spring overscroll switch the callers set; the spring itself is not drawn.
package miuix.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    private boolean springEnabled = true;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSpringEnabled(boolean enabled) {
        this.springEnabled = enabled;
    }
}

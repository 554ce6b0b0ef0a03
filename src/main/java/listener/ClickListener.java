package listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * The payment screens' click listener for views and list rows: a screen overrides the hook it
 * uses.
 */
public abstract class ClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    @Override
    public final void onClick(View view) {
        onViewClick(view);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(parent, position);
    }

    public void onViewClick(View view) {
    }

    public void onItemClick(AdapterView parent, int position) {
    }
}

package app.widget;

import android.view.View;

/** Swallows a long click, so a field shows no copy or paste menu. */
public final class NoLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}

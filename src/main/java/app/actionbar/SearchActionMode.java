/*
 * Runs a search-mode ActionMode that forwards its animated-view listener, custom view and search
 * bounds to the SearchActionModeView held through viewRef. Most methods cast the held view
 * directly, so it must be present; setSearchBounds alone tolerates a missing reference or view.
 */
package app.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.View;

import miuix.appcompat.internal.app.widget.SearchActionModeView;
import miuix.view.k_2;

/**
 * 搜索模式的 ActionMode，实现 k_2
 */
public class SearchActionMode extends ActionModeBase implements k_2 {

    public SearchActionMode(Context context, ActionMode.Callback callback) {
        super(context, callback);
    }

    @Override
    public void c(k_2.a_2 listener) {
        ((SearchActionModeView)viewRef.get()).setAnimatedViewListener(listener);
    }

    @Override
    public View getCustomView() {
        return ((SearchActionModeView)viewRef.get()).getCustomView();
    }

    /**
     * Does nothing when viewRef is null or its view has been cleared; otherwise the rect is handed
     * to L.
     */
    public void setSearchBounds(Rect r) {
        SearchActionModeView searchActionModeView = null;
        if (viewRef != null) {
            searchActionModeView = ((SearchActionModeView)viewRef.get());
        }
        if (searchActionModeView != null) {
            searchActionModeView.L(r);
        }
    }

    @Override
    public void setCustomView(View view) {
        ((SearchActionModeView)viewRef.get()).setCustomView(view);
    }

}

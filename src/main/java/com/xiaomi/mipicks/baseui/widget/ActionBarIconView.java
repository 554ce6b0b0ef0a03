/*
 * Holds the search, more and download icons of an action bar row and toggles each one's
 * visibility. The icons are looked up once inflation finishes, so setIconsVisible and the getters
 * depend on onFinishInflate having run first; before that the fields are null.
 */
package com.xiaomi.mipicks.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.xiaomi.mipicks.platform.widgets.MarketImageView;
import com.xiaomi.mipicks.uibase.R;

public class ActionBarIconView extends LinearLayout {

    private MarketImageView searchIcon;

    private MarketImageView moreIcon;

    private MarketImageView downloadIcon;

    public ActionBarIconView(Context context) {
        this(context, null);
    }

    public ActionBarIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each flag maps to VISIBLE or GONE, so a hidden icon also gives up its space in the row.
     */
    public void setIconsVisible(boolean download, boolean search, boolean more, String keyword) {
        searchIcon.setVisibility(search ? VISIBLE : GONE);
        downloadIcon.setVisibility(download ? VISIBLE : GONE);
        moreIcon.setVisibility(more ? VISIBLE : GONE);
    }

    public View getMoreView() {
        return moreIcon;
    }

    public View getSearchView() {
        return searchIcon;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchIcon = findViewById(R.id.actionbar_search);
        moreIcon = findViewById(R.id.actionbar_more);
        downloadIcon = findViewById(R.id.iv_download_main);
    }

}

/*
 * Builds a titled app list whose title text and item layout come from the view's XML attributes;
 * the item layout defaults to secondary_app_list_item. Once inflated, the list finds its title
 * view and shows the attribute title if it is non-empty. The nested item binds one AppInfo: it
 * puts the display name in a text view and loads the icon into an image switcher inside a perf
 * trace. It can also show or hide an unread dot.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.PerfTrace;

import imageloader.AppIconLoader;

public abstract class SecondaryAppListView extends LinearLayout {
    protected int itemLayoutId;
    protected String title;
    protected TextView titleView;
    protected LayoutInflater inflater;

    public SecondaryAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, com.xiaomi.market.R.styleable.SecondaryAppListView);
        // Index 1 of the styleable array is the title; it stays null when the attribute is absent.
        title = array.getString(1);
        itemLayoutId = array.getResourceId(0, R.layout.secondary_app_list_item);
        // Recycle only after both reads, because the TypedArray must not be used once it is
        // returned to the pool.
        array.recycle();
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.secondary_list_title);
        if (!TextUtils.isEmpty(title)) {
            // An empty or missing title leaves whatever text the layout already gave the title
            // view.
            setTitle(title);
        }
    }

    public void setTitle(String title) {
        // The title view is only found in onFinishInflate, so a call made before then is silently
        // dropped.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public static class SecondaryAppListItem extends BaseAppItem {
        protected ImageView hintDot;
        protected ImageSwitcher  iconSwitcher;
        protected TextView       nameView;

        public SecondaryAppListItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AppInfo getAppInfo() {
            return appInfo;
        }

        @Override
        public void reset() {}

        @Override
        protected void bindInfo(AppInfo appInfo) {
            super.bindInfo(appInfo);
            // This needs onFinishInflate to have already looked up nameView and iconSwitcher.
            nameView.setText(appInfo.displayName);
            loadIcon();
        }

        public void loadIcon() {
            // The begin and end calls are paired around the icon load so that it is measured as
            // one span.
            PerfTrace.begin("loadImage");
            AppIconLoader.load(iconSwitcher, this.appInfo, false);
            PerfTrace.end();
        }

        public void updateInfo(AppInfo appInfo) {
            // Rebinds with a null second argument, which reaches bindInfo and refreshes the name
            // and icon.
            super.rebind(appInfo, null);
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
            iconSwitcher = (ImageSwitcher) findViewById(androidx.loader.R.id.icon);
            nameView = (TextView) findViewById(R.id.name);
            hintDot = (ImageView) findViewById(R.id.hint_dot);
        }

        public void setUnreadHint(boolean unread) {
            if (hintDot == null) {
                return;
            }
            // INVISIBLE rather than GONE keeps the dot's space, so the row does not shift when the
            // hint toggles.
            hintDot.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
        }
    }
}

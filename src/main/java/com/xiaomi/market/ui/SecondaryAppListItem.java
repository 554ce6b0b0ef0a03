/*
 * A list row that shows an app's icon and name and an optional unread dot. bindAppInfo hands the
 * app to BaseAppItem.bind with a null second argument. The overridden updateContent then sets the
 * name and loads the icon. The views used here are looked up in onFinishInflate.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;

import app.image.ImageUtils;
import com.xiaomi.discover.R.id;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.TraceUtils;
import com.xiaomi.market.widget.BaseAppItem;

@SuppressWarnings("unused")
public class SecondaryAppListItem  extends BaseAppItem {
    protected ImageSwitcher iconSwitcher;
    protected TextView nameView;
    protected ImageView hintDot;

    public SecondaryAppListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public void unbind() {
    }

    @Override
    protected void updateContent(AppInfo appInfo) {
        super.updateContent(appInfo);
        nameView.setText(appInfo.displayName);
        loadIcon();
    }

    /**
     * The icon load is wrapped in a "loadImage" trace section, with begin and end paired around
     * it.
     */
    public void loadIcon() {
        TraceUtils.begin("loadImage");
        ImageUtils.loadAppIcon(iconSwitcher, appInfo, false);
        TraceUtils.end();
    }

    public void bindAppInfo(AppInfo info) {
        super.bind(info, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The icon view is looked up with the id from androidx.media.R. The name and dot views use
        // the discover ids.
        iconSwitcher = findViewById(R.id.icon);
        nameView = findViewById(id.name);
        hintDot = findViewById(id.hint_dot);
    }

    /**
     * Does nothing when the layout has no hint dot. INVISIBLE, unlike GONE, keeps the dot's space
     * in the layout.
     */
    public void setUnreadHint(boolean unread) {
        if (hintDot == null) {
            return;
        }
        hintDot.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
    }
}

/*
 * Base for mini-card holders. It keeps the ActivityHost for subclasses, and each subclass renders
 * a title, page-type strings and a raw item list in bindData.
 */
package app.minicard.view;

import com.xiaomi.market.ui.ActivityHost;

import java.util.List;

public abstract class BaseMiniCardViewHolder {

    protected ActivityHost callback;

    public BaseMiniCardViewHolder(ActivityHost callback) {
        this.callback = callback;
    }

    public abstract void bindData(String title, String pcType, String pageType, List items);
}

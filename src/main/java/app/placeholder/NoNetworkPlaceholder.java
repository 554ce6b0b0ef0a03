/*
 * Holds the drawables and strings for a no-network or load-failed placeholder, loaded from
 * resources when create builds an instance, plus an optional event callback set fluently. Its
 * click listener reads the current page's type and sid from the foreground activity's event
 * builder. It then routes to the chat or search page in a new task.
 */
package app.placeholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.animation.AnimatedRotateWrapper;
import event.EventSubscriber;
import event.EventBuilder;

import com.miui.miapm.record.EventRecorder;
import com.xiaomi.mipicks.baseui.BaseActivity;
import com.xiaomi.mipicks.business.chatbox.ChatBoxManager;
import com.xiaomi.mipicks.common.router.MpRouter;
import com.xiaomi.mipicks.common.util.ActivityLifecycleTracker;
import com.xiaomi.mipicks.uibase.R;

public class NoNetworkPlaceholder {
    /**
     * Built during field initialization from a resource id alone, before the constructor body
     * runs, so it does not use the context.
     */
    private Drawable loadingDrawable = new AnimatedRotateWrapper(R.drawable.loading_bg).getDrawable();
    private Drawable noNetworkIcon;
    private Drawable errorIcon;
    private String noNetworkText;
    private String loadFailedText;
    private String retryText;
    private boolean dismissed = false;

    private boolean enabled = true;

    private EventSubscriber callback;

    private NoNetworkPlaceholder(Context context) {
        Resources res = context.getResources();
        this.noNetworkIcon = ContextCompat.getDrawable(context, R.drawable.no_network_icon);
        // No separate error icon is loaded, so errors reuse the no-network drawable.
        this.errorIcon = noNetworkIcon;
        this.noNetworkText = res.getString(R.string.no_network);
        this.loadFailedText = res.getString(R.string.load_failed);
        this.retryText = res.getString(R.string.no_network_retry);
    }
    public static NoNetworkPlaceholder create(Context context) {
        return new NoNetworkPlaceholder(context);
    }

    public EventSubscriber getCallback() {
        return callback;
    }

    /**
     * Returns this so the call can be chained after create.
     */
    public NoNetworkPlaceholder setCallback(EventSubscriber callback) {
        this.callback = callback;
        return this;
    }

    // Opens the chat or search page, passing along the current page's type and sid
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            EventRecorder.recordViewEvent(view, "onClick");
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            Bundle bundle = new Bundle();
            // A null current activity, or one that is not a BaseActivity, leaves the bundle empty.
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                EventBuilder eventBuilder = baseActivity.getEventBuilder();
                Object curPageType = eventBuilder.get("cur_page_type");
                Object curPageSid = eventBuilder.get("cur_page_sid");
                // Missing or non-string values become empty strings, so both keys are always
                // present for a BaseActivity.
                String pageType = curPageType instanceof String ? (String) curPageType : "";
                String sid = curPageSid instanceof String ? (String) curPageSid : "";
                bundle.putString("cur_page_type", pageType);
                bundle.putString("cur_page_sid", sid);
            }
            // In chat search mode this routes to the chat page; otherwise it opens the search
            // page.
            boolean isSearchMode = ChatBoxManager.getInstance().isChatSearchMode();
            new MpRouter.Builder(isSearchMode ? "/market/chat" : "/market/search", activity)
                    .setExtras(bundle)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigate();
        }
    };
}

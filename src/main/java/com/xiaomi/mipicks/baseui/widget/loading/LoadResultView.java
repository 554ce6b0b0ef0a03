/*
 * Result page of a loading view showing an image, a message and a retry button, driven by the args
 * placeholder its owner passes in. Retry taps check the network, showing a toast and stopping when
 * it is down, and otherwise run the args callback; while attached, the view also listens on the
 * event bus and runs the same callback on each event. Child views are looked up in
 * onFinishInflate, so the styling setters need inflation done first.
 */
package com.xiaomi.mipicks.baseui.widget.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.miapm.record.EventRecorder;
import com.xiaomi.mipicks.baseui.utils.ViewCallbackRegistry;
import com.xiaomi.mipicks.common.uiconfig.ScreenFitManager;
import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.platform.net.NetManagerImpl;
import com.xiaomi.mipicks.uibase.R;

import app.placeholder.NoNetworkPlaceholder;

import event.EventBusHelper;
import event.EventSubscriber;

import miuix.autodensity.IDensity;

/**
 * Display network or data error when loading data({@link com.xiaomi.mipicks.baseui.widget.empty.EmptyLoadingView})
 * ********************************************
 * |               (space)                    |
 * |                 image                    |
 * |              message(text)               |
 * |           retry button(text)             |
 * ********************************************
 */
public class LoadResultView extends RelativeLayout {

    /**
     * Sentinel for retryState; a retry tap resets it to this value.
     */
    private static final int UNSET = -1;

    private int retryState = UNSET;

    private ImageView imageView;
    private TextView messageView;
    private Button actionButton;
    private NoNetworkPlaceholder args;

    public LoadResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the context is an IDensity that opts out of automatic density adaptation, screen
        // fitting is applied to the context here instead.
        if (context instanceof IDensity) {
            if (!((IDensity) context).shouldAdaptAutoDensity()) {
                ScreenFitManager.getInstance().applyScreenFit(this.getContext());
            }
        }
    }

    public interface RetryButtonShowListener {
    }

    public interface RetryClickListener {
    }

    public void setArgs(NoNetworkPlaceholder args) {
        this.args = args;
    }

    public void setRetryButtonShowListener(RetryButtonShowListener listener) {

    }

    public void setOnRetryClickListener(RetryClickListener listener) {
    }

    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventRecorder.recordViewEvent(view, "onClick");

            retryState = UNSET;

            // Offline taps only show a toast and leave the callback alone; setArgs must have run
            // before the first online tap because args is read directly.
            if (!NetManagerImpl.isNetworkReady()) {
                BaseApp.showToastMessage(getContext().getString(R.string.no_network),
                        Toast.LENGTH_SHORT);
                return;
            }
            if (args.getCallback() != null) {
                args.getCallback().onEvent();
            }
        }
    };

    public View.OnClickListener getOnRefreshListener() {
        return retryClickListener;
    }

    public void setSupportDarkMode(boolean supportDarkMode) {
        // Only true changes anything; false leaves the current colours and appearance. The white
        // is set before setTextAppearance, which replaces it if the style defines a text colour.
        if (supportDarkMode) {
            int darkColor = Color.WHITE;
            messageView.setTextColor(darkColor);
            messageView.setTextAppearance(R.style.TextAppearance_Title_Secondary);

            actionButton.setTextColor(darkColor);
            actionButton.setTextAppearance(R.style.TextAppearance_Title_Secondary);
        }
    }

    public void setTextColor(int color) {
        messageView.setTextColor(color);
        actionButton.setTextColor(color);
    }

    /**
     * Subscriber for the event bus that forwards every event to the current args callback.
     */
    private final EventSubscriber refreshCallback = new EventSubscriber() {
        @Override
        public void onEvent() {
            if (args.getCallback() != null) {
                args.getCallback().onEvent();
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregistering in onDetachedFromWindow, so a detached view no longer triggers
        // refreshes.
        EventBusHelper.register(refreshCallback);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBusHelper.unregister(refreshCallback);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        imageView = (ImageView) ViewCallbackRegistry.findView(this, R.id.image);
        messageView = (TextView) ViewCallbackRegistry.findView(this, R.id.message);
        actionButton = (Button) ViewCallbackRegistry.findView(this, R.id.action_button);
    }
}

/*
 * Renders the outcome of a load as an optional icon, message and action button, driven by the
 * EmptyPageConfig passed to setState. onResult first resets every part through updateVisibility.
 * It then reveals only the parts the error code and the config call for, or shows a toast instead
 * when a refresh fails with -1 or -2. Button clicks and the auto-refresh registry both end in the
 * config's Refreshable, and the registry entry is removed when the view leaves the window.
 * setState must run before updateVisibility, onResult or a click, since those read the config
 * without a null check.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.transition.R;

import com.xiaomi.market.util.ViewUtils2;
import com.xiaomi.mipicks.platform.BaseApp;

public class LoadResultView extends RelativeLayout {
    private ImageView imageView;
    private TextView messageView;
    private Button actionButton;

    /**
     * Read on every call rather than copied, and replaced whole by setState.
     */
    private EmptyPageConfig state;

    public LoadResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the refreshable at click time, so a config set later by setState is honored; with none
     * set the click does nothing.
     */
    private OnClickListener actionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (state.getRefreshable() != null) {
                state.getRefreshable().refresh();
            }
        }
    };

    /**
     * Same forwarding as actionClickListener, kept as a separate object so it can be registered
     * with the auto-refresh registry and later removed from it.
     */
    private Refreshable refreshCallback = new Refreshable() {
        @Override
        public void refresh() {
            if (state.getRefreshable() != null) {
                state.getRefreshable().refresh();
            }
        }
    };

    /**
     * Empty or null text leaves the message view as updateVisibility left it, INVISIBLE.
     */
    private void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown only when the config allows retry; otherwise updateVisibility has already made the
     * icon GONE.
     */
    private void showImage(Drawable drawable) {
        if (state.isShowRetry()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Without a refreshable the button stays as updateVisibility left it, GONE unless the config
     * shows progress.
     */
    private void showActionButton() {
        if (state.getRefreshable() != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(state.getRefreshButtonText());
            actionButton.setOnClickListener(actionClickListener);
        }
    }

    /**
     * Needs all three: progress shown, a non-empty hint and a click listener; otherwise the button
     * turns INVISIBLE and keeps its space.
     */
    private void showActionButtonFromState() {
        if (state.isShowProgress()
                && !TextUtils.isEmpty(state.getHint()) && state.getButtonClickListener() != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(state.getHint());
            actionButton.setOnClickListener(state.getButtonClickListener());
        } else {
            actionButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showImageFromState() {
        if (state.isShowRetry() && state.getIcon() != null) {
            imageView.setImageDrawable(state.getIcon());
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void setState(EmptyPageConfig state) {
        this.state = state;
    }

    /**
     * INVISIBLE keeps a part's layout space for a later reveal while GONE removes it; the icon
     * keeps its space only when retry is allowed.
     */
    public void updateVisibility() {
        imageView.setVisibility(state.isShowRetry() ? View.INVISIBLE : View.GONE);
        messageView.setVisibility(View.INVISIBLE);
        // Support actionButton in progress state.
        boolean hideAction = state.getRefreshable() == null
                && !state.isShowProgress();
        actionButton.setVisibility(hideAction ? View.GONE : View.INVISIBLE);
    }

    /**
     * Returns the same listener the action button uses, so another view can trigger the config's
     * refresh.
     */
    public OnClickListener getOnRefreshListener() {
        return actionClickListener;
    }

    /**
     * Codes not handled below get only the reset, leaving every part hidden. Example: -2 on a
     * first load shows the no-data text, the empty drawable if retry is allowed and the button if
     * a refreshable exists; on a refresh it only shows a toast.
     */
    public void onResult(boolean isRefresh, int errCode) {
        updateVisibility();
        switch (errCode) {
            case 0:
                // On a refresh a successful result leaves every part hidden.
                if (!isRefresh) {
                    showMessage(state.getMessage());
                    showActionButtonFromState();
                    showImageFromState();
                }
                break;
            case -1:
                if (isRefresh) {
                    BaseApp.showToastMessage(state.getNoNetworkText(), Toast.LENGTH_SHORT);
                } else {
                    if (state.getRefreshable() != null) {
                        // Lets the registry retry this load later through refreshCallback; done
                        // only on a first load that has a refreshable.
                        Refreshable.AutoRefreshRegistry.register(refreshCallback);
                    }
                    showMessage(state.getNoNetworkText());
                    showImage(state.getLoadFailDrawable());
                    showActionButton();
                }
                break;
            case -2:
                if (isRefresh) {
                    BaseApp.showToastMessage(state.getNoDataText(), Toast.LENGTH_SHORT);
                } else {
                    showMessage(state.getNoDataText());
                    showImage(state.getEmptyDrawable());
                    showActionButton();
                }
                break;
            // These codes always show the load-failure page, even on refresh.
            case -6:
            case -4:
                showMessage(state.getNoNetworkText());
                showImage(state.getLoadFailDrawable());
                showActionButton();
                break;
        }
    }

    /**
     * Drops the registry entry so it no longer refers to a detached view.
     */
    @Override
    public void onDetachedFromWindow() {
        Refreshable.AutoRefreshRegistry.unregister(refreshCallback);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) ViewUtils2.findView(this, R.id.image);
        messageView = (TextView) ViewUtils2.findView(this, R.id.message);
        actionButton = (Button) ViewUtils2.findView(this, com.xiaomi.discover.R.id.action_button);
    }

    /**
     * Passing false leaves the current colors and text appearances unchanged.
     */
    public void setSupportDarkMode(boolean supportDarkMode) {
        if (supportDarkMode) {
            messageView.setTextColor(Color.WHITE);
            messageView.setTextAppearance(com.xiaomi.discover.R.style.TextAppearance_Title_Secondary);
            actionButton.setTextColor(Color.WHITE);
            actionButton.setTextAppearance(com.xiaomi.discover.R.style.TextAppearance_Title_Secondary);
        }
    }

    /**
     * Applies to the message and the button, not the icon.
     */
    public void setTextColor(int color) {
        messageView.setTextColor(color);
        actionButton.setTextColor(color);
    }
}

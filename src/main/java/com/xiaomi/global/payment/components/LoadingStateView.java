/*
 * Shows a payment's outcome as a Lottie animation with text, buttons and a close icon around it,
 * and after a successful payment can add member benefit details. The constructor inflates
 * pay_state_view into this frame and keeps each child in a final field. Callers then drive the
 * view through showLoading, the success or failure methods, showLoadButton and showPayInfo.
 * showPayInfo sets isVip, which the success methods read to pick the member animation, so it has
 * to run before them for that animation to play. Every Host passed in is cast to
 * LoadingRetryListener, whose activity receives couponChecked updates and the close, login and
 * member-center actions.
 */
package com.xiaomi.global.payment.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.checkout.model.PayInfo;
import app.checkout.model.VipInfo;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.ui.PaymentActivity;

import app.util.PaymentUtils;
import config.AppConfig;
import analytics.Analytics;
import account.AccountManager2;
import payment.listeners.PaymentLoginCallback;
import payment.listeners.LoadingRetryListener;

public class LoadingStateView extends FrameLayout {

    /**
     * Set to true by showPayInfo once a logged-in member has something to show, which makes later
     * success calls play the member animation; resetAnimation sets it back to false.
     */
    public boolean isVip;

    public final LottieAnimationView animationView;
    public final TextView loadTitle, loadDes, loadExtra;
    public final ImageView levelIcon;
    public final TextView discountUpgrade;
    public final View discountUpgradeLayout;
    public final Button loadButton, guideButton;
    public final ImageView stateClose;
    public final TextView payResultReceipts;

    public LoadingStateView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the returned view is this frame itself, so each lookup below
        // searches the newly inflated children.
        View container = inflater.inflate(R.layout.pay_state_view, this, true);
        animationView = container.findViewById(R.id.load_img);
        loadTitle = (TextView) container.findViewById(R.id.load_title);
        loadDes = (TextView) container.findViewById(R.id.load_des);
        loadExtra = (TextView) container.findViewById(R.id.load_extra);
        levelIcon = (ImageView) container.findViewById(R.id.level_icon);
        discountUpgrade = (TextView) container.findViewById(R.id.discount_upgrade);
        discountUpgradeLayout = container.findViewById(R.id.discount_upgrade_layout);
        loadButton = (Button) container.findViewById(R.id.load_btn);
        guideButton = (Button) container.findViewById(R.id.guide_btn);
        stateClose = (ImageView) container.findViewById(R.id.state_close);
        payResultReceipts = (TextView) container.findViewById(R.id.pay_result_receipts);

    }

    /**
     * Text that PaymentUtils.isAnyEmpty treats as empty leaves loadDes exactly as it was,
     * including its visibility and any earlier text.
     */
    public void setLoadDes(String loadDesText) {
        if (!PaymentUtils.isAnyEmpty(loadDesText)) {
            loadDes.setVisibility(VISIBLE);
            loadDes.setText(loadDesText);
        }
    }

    public void setLoadTitle(@StringRes int stringRes) {
        loadTitle.setText(stringRes);
    }

    /**
     * The member and standard success states differ only in which asset file this returns.
     */
    private String getLoadSuccessAnimationName() {
        if (isVip) {
            return "pay_loading_success_vip.json";
        } else {
            return "pay_loading_success.json";
        }
    }

    /**
     * Has no members; every method here casts it to LoadingRetryListener, so passing any other
     * Host fails with a ClassCastException.
     */
    public interface Host {
    }

    /**
     * 显示加载中
     */
    public final void showLoading(boolean showTitle) {
        // Clearing first stops whatever result animation was playing before the looping loading
        // animation is loaded.
        animationView.clearAnimation();

        animationView.setAnimation("pay_loading.json");
        animationView.setRepeatCount(com.airbnb.lottie.LottieDrawable.INFINITE);
        animationView.playAnimation();

        // Hides the description, button and close icon that an earlier result state may have
        // shown; levelIcon, loadExtra, guideButton and the discount layout keep their current
        // visibility.
        loadDes.setVisibility(GONE);
        loadButton.setVisibility(GONE);
        stateClose.setVisibility(GONE);
        loadTitle.setVisibility(showTitle ? VISIBLE : GONE);
    }

    /**
     * 显示成功动画
     */
    public final void showSuccess() {
        // Plays the success animation once and changes no text or buttons, so whatever an earlier
        // state made visible stays on screen.
        animationView.clearAnimation();
        animationView.setAnimation(getLoadSuccessAnimationName());
        animationView.setRepeatCount(0);
        animationView.playAnimation();
    }

    /**
     * 显示成功动画，有关闭
     */
    public final void showSuccessWithClose(View.OnClickListener onClickListener) {
        animationView.clearAnimation();
        animationView.setAnimation(getLoadSuccessAnimationName());
        animationView.setRepeatCount(0);
        animationView.playAnimation();

        // Hides the retry button left over from a failure state, leaving the close icon and the
        // caller's listener as the only action.
        loadButton.setVisibility(GONE);
        stateClose.setVisibility(VISIBLE);
        stateClose.setOnClickListener(onClickListener);
    }

    /**
     * 显示成功动画，有按钮
     */
    public final void showSuccessWithButtons(int textRes, View.OnClickListener closeListener,
                                             View.OnClickListener guideListener) {
        animationView.clearAnimation();

        animationView.setAnimation(getLoadSuccessAnimationName());
        animationView.setRepeatCount(0);
        animationView.playAnimation();

        loadButton.setVisibility(GONE);

        stateClose.setVisibility(VISIBLE);
        stateClose.setOnClickListener(closeListener);

        // Nothing in this class hides guideButton again once it has been shown here.
        guideButton.setVisibility(VISIBLE);
        guideButton.setText(textRes);
        guideButton.setOnClickListener(guideListener);
    }

    /**
     * 显示加载失败动画
     */
    public final void showFailure(View.OnClickListener onClickListener) {
        animationView.clearAnimation();

        animationView.setAnimation("pay_loading_failure.json");
        animationView.setRepeatCount(0);
        animationView.playAnimation();
        // A null listener hides the close icon, so a failure shown without a listener offers no
        // close action in this view.
        if (onClickListener != null) {
            stateClose.setVisibility(VISIBLE);
            stateClose.setOnClickListener(onClickListener);
        } else {
            stateClose.setVisibility(GONE);
        }
    }

    /**
     * 显示按钮,按钮文字
     */
    public final void showLoadButton(int textRes, View.OnClickListener onClickListener) {
        // Only shows and labels the button; the animation and the other views keep their current
        // state.
        loadButton.setVisibility(VISIBLE);
        loadButton.setText(textRes);
        loadButton.setOnClickListener(onClickListener);
    }

    /**
     * 显示会员优惠信息
     */
    public final void showPayInfo(PayInfo payInfo, LoadingStateView.Host host) {
        // Each early exit sets couponChecked to false on the host's activity: no pay info or
        // member info, a logged-in user at level 0 or below, a logged-in member with no icon URL,
        // points or tag, and a logged-out user with no login guide text.
        if (payInfo == null || payInfo.vipInfo == null) {
            ((LoadingRetryListener) host).activity.couponChecked = false;
            return;
        }
        VipInfo vipInfo = payInfo.vipInfo;
        // The shared login flag picks the branch: logged-in users see member benefits, everyone
        // else sees a login prompt.
        if (AppConfig.Holder.INSTANCE.loggedIn) {
            int vipLevel = vipInfo.vipLevel;
            if (vipLevel <= 0) {
                ((LoadingRetryListener) host).activity.couponChecked = false;
                return;
            }
            String vipIconUrl = vipInfo.vipIconUrl;
            int vipStatus = vipInfo.vipStatus;
            String vipTagText = vipInfo.vipTagText;

            // The icon image comes from the member level through getDiscountIcon, while the
            // vipIconUrl string is what ends up as the description text.
            if (!PaymentUtils.isAnyEmpty(vipIconUrl)) {
                levelIcon.setVisibility(VISIBLE);
                levelIcon.setImageDrawable(getResources().getDrawable(PaymentUtils.getDiscountIcon(vipLevel)));
                loadDes.setVisibility(VISIBLE);
                loadDes.setText(vipIconUrl);
            }
            if (vipStatus > 0) {
                loadExtra.setVisibility(VISIBLE);
                // vipStatus is both the plural count and the format argument; for example, 5
                // selects the plural form for 5 and inserts 5 into iap_get_point.
                String pointText = getResources().getQuantityString(R.plurals.iap_get_point, vipStatus, vipStatus);
                // The points line gets a trailing >> and opens the member center on click only
                // when the main process name matches this package; otherwise it is plain text.
                if (TextUtils.equals(PaymentUtils.getMainProcessName(), "com.xiaomi.mipicks")) {
                    pointText = String.format("%s >>", pointText);
                    loadExtra.setOnClickListener((it) -> onVipCenterClick(host, it));
                }
                loadExtra.setText(pointText);

                Analytics.trackExpose(getContext(), "payment_success", "vip_center_button");
            }
            if (!PaymentUtils.isAnyEmpty(vipTagText)) {
                discountUpgradeLayout.setVisibility(VISIBLE);
                discountUpgrade.setText(vipTagText);
            }
            // The views above are revealed first; if none of the three values was present, nothing
            // was shown and the method returns before marking the user as a member.
            if (PaymentUtils.isAnyEmpty(vipIconUrl) && vipStatus <= 0 && PaymentUtils.isAnyEmpty(vipTagText)) {
                ((LoadingRetryListener) host).activity.couponChecked = false;
                return;
            }

            // Setting isVip here makes later success calls use the member animation file; the
            // host's background is restored right after.
            isVip = true;
            ((LoadingRetryListener) host).restoreBackground();

            stateClose.setVisibility(VISIBLE);
            // Closing completes the payment by passing the activity's stored purchaseResult to
            // onPaySuccess.
            stateClose.setOnClickListener((it) -> onSuccessClick(host, it));
        } else {
            // Logged-out path: isVip is left unchanged, and tapping the >> guide text starts the
            // login flow.
            String vipLoginGuideText = vipInfo.vipLoginGuideText;
            if (PaymentUtils.isAnyEmpty(vipLoginGuideText)) {
                ((LoadingRetryListener) host).activity.couponChecked = false;
            } else {
                levelIcon.setVisibility(VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.iap_discounts_level_default_icon);
                levelIcon.setImageDrawable(drawable);
                loadDes.setVisibility(VISIBLE);
                String guideText = vipLoginGuideText + String.format(" %s", ">>");
                loadDes.setText(guideText);
                loadDes.setOnClickListener((it) -> onLogClick(host, it));

                stateClose.setVisibility(VISIBLE);
                stateClose.setOnClickListener((it) -> onCloseClick(host, it));

                Analytics.trackExpose(getContext(), "payment_success", "log_button");
            }
        }
    }

    /**
     * Tracks the click, starts the account login with a callback bound to the payment activity,
     * and only then asks that activity to finish with zero delay.
     */
    private void onLogClick(LoadingStateView.Host host, View it) {
        Analytics.trackClick(getContext(), "payment_success", "log_button");
        LoadingRetryListener retryListener = (LoadingRetryListener) host;
        PaymentActivity activity = retryListener.activity;
        AccountManager2.login(activity, new PaymentLoginCallback(activity));
        retryListener.activity.finishDelayed(0L);
    }

    /**
     * Opens the member center with an ACTION_VIEW intent on a deep-link URI, then finishes the
     * payment activity with zero delay.
     */
    private void onVipCenterClick(LoadingStateView.Host host, View it) {
        Analytics.trackClick(getContext(), "payment_success", "vip_center_button");
        LoadingRetryListener retryListener = (LoadingRetryListener) host;
        Uri uri = Uri.parse("mimarket://memberCenter");
        if (uri != null) {
            retryListener.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        retryListener.activity.finishDelayed(0L);
    }

    /**
     * Used by the login-prompt close icon and has the same effect as onSuccessClick: it reports
     * success with the activity's purchaseResult.
     */
    public static void onCloseClick(LoadingStateView.Host host, View v) {
        LoadingRetryListener retryListener = (LoadingRetryListener) host;
        retryListener.activity.onPaySuccess(retryListener.activity.purchaseResult);
    }

    public static void onSuccessClick(LoadingStateView.Host host, View it) {
        LoadingRetryListener retryListener = (LoadingRetryListener) host;
        retryListener.activity.onPaySuccess(retryListener.activity.purchaseResult);
    }

    /**
     * Clearing isVip makes the next success call play the standard animation; the animation itself
     * is cleared only while it is running.
     */
    public final void resetAnimation() {
        isVip = false;
        if (animationView != null && animationView.isAnimating()) {
            animationView.clearAnimation();
        }
    }
}

/*
 * Lets the user pick either a pause period or a cancellation reason for one subscription, chosen
 * by the integer "action" extra: 1 is pause mode and 3 is cancel mode. initListeners reads the
 * extras and adds one radio button per list entry, and initData wires the title, button and radio
 * listeners; initData and initListeners both use the view fields, so they rely on initViews having
 * run first. The checked button's id minus one becomes selectedIndex, which the confirm click
 * reads. In cancel mode the "OTHERS" entry leads to a free-text screen, and back from that screen
 * returns to the list instead of closing.
 */
package com.xiaomi.global.payment.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.billing.BasePresenter;
import app.billing.ConfirmPresenter;
import app.billing.ErrorCallback;
import app.checkout.model.LinkInfo;
import app.checkout.model.Notice;
import listener.ClickListener;
import app.net.PostRequest;
import app.util.PaymentUtils;
import app.util.UrlBuilder;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.LimitInputConEditText;
import com.xiaomi.global.payment.components.MutableTitleView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.Analytics;

import contract.SubscriptionContract;

 /**
  * Implements ConfirmView so the ConfirmPresenter can drive the loading indicator, the error
  * dialog and the pause-success path back on this activity.
  */
 public class SubUserChooseInfoActivity extends PresenterActivity<SubscriptionContract.ConfirmView, ConfirmPresenter> implements SubscriptionContract.ConfirmView {
    /**
     * 1 selects pause mode and 3 cancel mode; with any other value neither list is built and the
     * confirm button does nothing.
     */
    public int action;
    public String subsId;
    public int state;
    /**
     * Notice entries from the extras: title is returned as reasonId, and content is both the
     * button label and the title of the free-text screen.
     */
    public List cancelReasons;

    /**
     * Zero-based index into whichever list is shown. It starts at 0, so in pause mode it already
     * points at the preselected first period.
     */
    public int selectedIndex;
    /**
     * True while the free-text screen is shown; it changes what confirm and back do.
     */
    public boolean inOtherReason;
    /**
     * LinkInfo entries: url is the visible label and the value put into the description, while
     * text is the value posted as pausePeriod.
     */
    public List pausePeriods;
    public MutableTitleView titleView;
    public LimitInputConEditText otherReasonInput;
    public TextView descView;
    public RadioGroup reasonGroup;
    public Button confirmButton;
    public Button cancelButton;

  /**
   * The sub_choose_bt1 button confirms and sub_choose_bt2 closes. In pause mode, confirming posts
   * a pause request, and the presenter later reports back through onUserChosen or showError.
   * In cancel mode, confirming returns the chosen reason to the caller.
   */
  public final ClickListener clickListener = new ClickListener() {
    @Override
    public void onViewClick(View view) {
      int viewId = view.getId();
      if (viewId == R.id.sub_choose_bt1) {
        if (SubUserChooseInfoActivity.this.isPauseMode()) {
          SubUserChooseInfoActivity activity = SubUserChooseInfoActivity.this;
          ConfirmPresenter confirmPresenter = activity.presenter;
          String subsId = activity.subsId;
          // The request sends the period's text field, not the url shown on the button.
          String pausePeriod = ((LinkInfo) activity.pausePeriods.get(activity.selectedIndex)).text;
          JSONObject params = null;
          try {
            params = PostRequest.buildBaseParams(PaymentUtils.getMainProcessName());
            params.put("subsId", subsId);
            params.put("pausePeriod", pausePeriod);
          } catch (JSONException e) {
          }
          ((SubscriptionContract.ConfirmView) confirmPresenter.view).showProgress();
          PostRequest.postIfReady(params, UrlBuilder.build("sdk/v3/subs/pause"), new ErrorCallback(confirmPresenter));
          // Click tracking uses the same sub_id and status as the exposure event, with item_type
          // "continue".
          JSONObject trackParam = new JSONObject();
          try {
            trackParam.put("sub_id", activity.subsId);
            trackParam.put("status", activity.state);
            trackParam.put("item_type", "continue");
          } catch (JSONException e) {
          }
          Analytics.trackClick("subscription_pause", trackParam);
        } else if (SubUserChooseInfoActivity.this.isCancelMode()) {
          // The reason id is the title of the selected Notice.
          String reasonId = ((Notice) SubUserChooseInfoActivity.this.cancelReasons.get(SubUserChooseInfoActivity.this.selectedIndex)).title;
          // A second confirm press while on the free-text screen: the selectedIndex still points
          // at the OTHERS entry, so its id is returned along with the typed text.
          if (SubUserChooseInfoActivity.this.inOtherReason) {
             SubUserChooseInfoActivity activity = SubUserChooseInfoActivity.this;
             String otherReason = SubUserChooseInfoActivity.this.otherReasonInput.getInputContent();
             SubUserChooseInfoActivity.finishWithResult(activity, reasonId, otherReason);
          } else if (TextUtils.equals(reasonId, "OTHERS")) {
             Notice notice = (Notice) SubUserChooseInfoActivity.this.cancelReasons.get(SubUserChooseInfoActivity.this.selectedIndex);
             SubUserChooseInfoActivity.this.switchToOtherReason(notice.content);
          } else {
            // Ordinary reasons return an empty otherReason.
            SubUserChooseInfoActivity.finishWithResult(SubUserChooseInfoActivity.this, reasonId, "");
          }
        }
      } else if (viewId == R.id.sub_choose_bt2) {
        SubUserChooseInfoActivity.this.finish();
      }

    }
  };
    @Override
    public final BasePresenter createPresenter() {
      return new ConfirmPresenter();
    }
    @Override
    public final int getLayoutId(){
      return R.layout.activity_subscription_user_choose;
    }

    public static final int defaultCode = 0;

  @Override
  public final void initViews() {
    this.titleView = this.findViewById(R.id.mutable_title_user_choose);
    this.otherReasonInput = this.findViewById(R.id.sub_choose_other_reason_input);
    this.descView = this.findViewById(R.id.sbu_choose_des);
    this.reasonGroup = this.findViewById(R.id.sub_choose_radioGroup);
    this.confirmButton = this.findViewById(R.id.sub_choose_bt1);
    this.cancelButton = this.findViewById(R.id.sub_choose_bt2);
  }

  @Override
  public final void initData() {
    // The title's left button goes through handleBack, like the back key, so it also leaves the
    // free-text screen first.
    titleView.setOnLeftClickListener(view -> SubUserChooseInfoActivity.this.onBackClick(view));

    confirmButton.setOnClickListener(clickListener);
    cancelButton.setOnClickListener(clickListener);
    reasonGroup.setOnCheckedChangeListener((group, checkedId) -> {
        SubUserChooseInfoActivity.this.onReasonChecked(group, checkedId);
    });
  }

  private void onBackClick(View view) {
    this.handleBack();
  }

  /**
   * Example: checking the button with id 3 sets selectedIndex to 2, the third entry of the active
   * list.
   */
  private void onReasonChecked(RadioGroup group, int checkedId) {
    // Radio button ids are list positions plus one
    if (checkedId >= 1) {
      this.selectedIndex = checkedId - 1;
      if (this.isPauseMode()) {
        // In pause mode the description is rebuilt from the chosen period's url on each check.
        descView.setText(this.getString( R.string.iap_subs_expire_des, ((LinkInfo)this.pausePeriods.get(this.selectedIndex)).url));
      } else if (this.isCancelMode()) {
        reasonGroup.check(checkedId);
        // Cancel mode starts with confirm disabled, so confirm only becomes usable once some
        // reason is checked.
        confirmButton.setEnabled(true);
      }
    }


  }

  /**
   * Returns result code 215 with the reasonId and otherReason extras, then closes.
   */
  public static void finishWithResult(SubUserChooseInfoActivity activity, String reasonId, String otherReason) {
    Intent intent = new Intent();
    intent.putExtra("reasonId", reasonId);
    intent.putExtra("otherReason", otherReason);
    activity.setResult(215, intent);
    activity.finish();
  }

  /**
   * Installed as the input listener in switchToOtherReason, so confirm is usable only while the
   * typed text is non-empty.
   */
  private void onInputActiveChanged(boolean inputEmpty) {
    confirmButton.setEnabled(!inputEmpty);
  }

  @Override
  public final void initListeners() {
      Bundle extras = this.getIntent().getExtras();
      if (extras != null) {
        this.action = extras.getInt("action");
          this.subsId = extras.getString("subsId");
          this.state = extras.getInt("state");
      }

      int padding = this.getResources().getDimensionPixelSize(R.dimen.d16);
      // This one params object, with a d16 bottom margin, is shared by every button added below.
      ViewGroup.MarginLayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 0, 0, padding);
      if (this.isPauseMode()) {
        // In pause mode pausePeriods comes from the extras and must be present, since its size is
        // read right after.
        this.pausePeriods = (List)extras.getSerializable("pausePeriods");
          titleView.setTitle(this.getString( R.string.iap_subs_pause_period));
        if (this.pausePeriods.size() > 0) {
          // The description starts with the first period, matching the button that is preselected
          // below.
          this.descView.setText(this.getString( R.string.iap_subs_expire_des, ((LinkInfo)this.pausePeriods.get(0)).url));
        }

        int length = pausePeriods.size();

        int i;
        RadioButton radioButton;
        for(i = 0; i < length; ++i) {
          radioButton = this.createReasonButton(((LinkInfo)pausePeriods.get(i)).url);
          radioButton.setId(i + 1);
          reasonGroup.addView(radioButton, params);
          if (i == 0) {
            // Preselects the first period, so pause mode can be confirmed without a tap.
            reasonGroup.check(radioButton.getId());
          }
        }
        trackEvent("subscription_pause");
      } else if (isCancelMode()) {
        cancelReasons = (List)extras.getSerializable("cancelReasons");
          titleView.setTitle(getString( R.string.iap_input_reason));
          descView.setText(this.getString( R.string.iap_subs_choose_reason));

        // Cancel mode preselects nothing; the user must check a reason first.
        for(int cancelIndex = 0; cancelIndex < cancelReasons.size(); ++cancelIndex) {
          Notice cancelReason = (Notice)cancelReasons.get(cancelIndex);
          RadioButton radioButton = this.createReasonButton(cancelReason.content);
          radioButton.setId(cancelIndex + 1);
          reasonGroup.addView(radioButton, params);
        }
          trackEvent("subscription_cancel");
      }

      if (this.isPauseMode()) {
        cancelButton.setVisibility(View.VISIBLE);
        // Confirm is enabled in pause mode only when at least one period exists.
        confirmButton.setEnabled(this.pausePeriods.size() > 0);
      } else if (this.isCancelMode()) {
        confirmButton.setEnabled(false);
      }

  }

  /**
   * Builds a radio button with the default indicator removed and the choose_radio_bg drawable on
   * its left instead, sized d20 square with a d11 gap before the text.
   */
  public final RadioButton createReasonButton(String reason) {
    int iconSize = this.getResources().getDimensionPixelSize(R.dimen.d20);
    int paddingBetween = this.getResources().getDimensionPixelSize(R.dimen.d11);
    RadioButton radioButton = new RadioButton(this);
    radioButton.setBackgroundColor(this.getResources().getColor(R.color.color_242424));
    radioButton.setButtonDrawable(null);
    Drawable drawable = this.getDrawable(R.drawable.choose_radio_bg);
    drawable.setBounds(0, 0, iconSize, iconSize);
    radioButton.setCompoundDrawables(drawable, null, null, null);
    radioButton.setCompoundDrawablePadding(paddingBetween);
    radioButton.setText(reason);
    radioButton.setTextColor(this.getResources().getColor(R.color.color_000000));
    return radioButton;
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is handled by handleBack and is not passed on to super.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
        this.handleBack();
      return false;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * Hides the description and list, clears the input, caps it at 300 characters, and keeps confirm
   * disabled until text is typed.
   */
  public final void switchToOtherReason(String title) {
      this.inOtherReason = true;
      this.titleView.setTitle(title);
      this.descView.setVisibility(View.GONE);
      this.reasonGroup.setVisibility(View.GONE);
      this.confirmButton.setEnabled(false);
      this.otherReasonInput.inputEdit.setText("");
      this.otherReasonInput.setVisibility(View.VISIBLE);
      this.otherReasonInput.setInputLimitLength(300);
      this.otherReasonInput.setInputListener((inputEmpty) -> this.onInputActiveChanged(inputEmpty));
  }

  /**
   * On the free-text screen back restores the list view and re-enables confirm, since a reason
   * (OTHERS) is still checked; otherwise it closes the screen.
   */
  public final void handleBack() {
      if (this.inOtherReason) {
          this.inOtherReason = false;
          this.titleView.setTitle(this.getString( R.string.iap_input_reason));
          this.descView.setVisibility(View.VISIBLE);
          this.descView.setText(this.getString( R.string.iap_subs_choose_reason));
          this.reasonGroup.setVisibility(View.VISIBLE);
          this.otherReasonInput.setVisibility(View.GONE);
          this.confirmButton.setEnabled(true);
      } else {
          this.finish();
      }

  }

  public final boolean isCancelMode() {
      return this.action == 3;
  }

  public final boolean isPauseMode() {
      return this.action == 1;
  }

    @Override
    public final void showProgress() {
        showLoadingDelayed();
    }

    @Override
    public final void hideProgress() {
        dismissLoading();
    }

    /**
     * Closing the error dialog sets result code 214 and finishes.
     */
    @Override
    public final void showChooseError(int code, String msg) {
        showAlertDialog("", msg, getString(R.string.iap_got_it), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(214);
                finish();
            }
        }).show();
    }

    @Override
    public final void onUserChosen() {
        // Only pause mode acts here: result code 214, then finish.
        if (isPauseMode()) {
            setResult(214);
            finish();
        }
    }

    /**
     * Sends an exposure event with the subscription id and state read from the extras.
     */
    public final void trackEvent(String eventName) {
        JSONObject param = new JSONObject();
        try {
            param.put("sub_id", this.subsId);
            param.put("status", this.state);
        } catch (JSONException e) {
        }

        Analytics.trackExpose(eventName, param);
    }
}

/*
 * Shows the user's subscriptions grouped by state. When AppConfig reports a login, the list loads
 * at start; otherwise a confirm dialog either starts a login, which reloads on onMessage, or
 * closes the screen. loadSubscriptions posts a query through the CheckPresenter and attaches an
 * adapter, and the presenter answers through showChangeResult or showChangeError. parseSubs
 * flattens the JSON into state groups in a fixed order with header rows, and a scroll listener
 * keeps the sticky type title on the state of the first visible row. Tapping a row opens page 17
 * for that subscription; the questions link opens FeedBackActivity.
 */
package com.xiaomi.global.payment.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.billing.BasePresenter;
import app.billing.CheckPresenter;
import app.billing.ChangeCallback;
import app.checkout.model.SubscriptionItem;
import app.net.PostRequest;
import app.util.Navigator;
import app.util.JsonUtils;
import app.util.LogUtils;
import app.util.PaymentUtils;
import app.util.ThemeUtils;
import app.util.UrlBuilder;
import listener.ClickListener;
import adapter.SubscriptionAdapter;

import com.xiaomi.billingclient.StringBuilderUtil;
import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.BaseActivity;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.MutableTitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.Analytics;

import account.AccountManager2;

import config.AppConfig;

import contract.SubscriptionContract;

import dialog.ConfirmDialog;

import app.callback.UpdateCallback;

public class SubscriptionListActivity extends PresenterActivity<SubscriptionContract.SubscriptionListView, CheckPresenter> implements SubscriptionContract.SubscriptionListView {

  /**
   * Flat rows for the adapter, header rows included, so positions from the list view index it
   * directly in the click and scroll handlers.
   */
  public final ArrayList subscriptions = new ArrayList();

  public SubscriptionAdapter adapter;

  /**
   * Sent to the server as developerPackageName when it is non-empty.
   */
  public String packageName;

  public String source;

  public MutableTitleView titleView;

  public TextView typeTitle;

  public TextView noConDes;

  public TextView questionsLink;

  public SwipeRefreshLayout refreshLayout;

  public ListView subscriptionList;

  public View noOrdersView;

  public View titleTypeLayout;

  /**
   * One listener serves both the questions link (onViewClick) and the list rows (onItemClick).
   */
  public final ClickListener clickListener = new ClickListener() {
    @Override
    public void onViewClick(View view) {
      BaseActivity context = SubscriptionListActivity.this.activity;
      Intent intent = new Intent(context, FeedBackActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("flag", "getApps");
      bundle.putString("source", "list");
      intent.putExtras(bundle);
      SubscriptionListActivity.this.activity.startActivityForResult(intent, -1);
      Analytics.trackPageClick(SubscriptionListActivity.this.activity, "subscription_list", "feedback_click");
    }

    @Override
    public void onItemClick(AdapterView parent, int position) {
      Bundle bundle = new Bundle();
      // Only the subsId of the tapped row is passed to page 17.
      bundle.putString("subsId", ((SubscriptionItem) subscriptions.get(position)).subsId);
      Navigator.startPage(SubscriptionListActivity.this.activity, 17, -1, bundle);
    }
  };
    @Override
    public final BasePresenter createPresenter() {
        return new CheckPresenter();
    }

    @Override
    public final void showProgress() {
        showLoadingDelayed();
    }

    @Override
    public final void hideLoading() {
        dismissLoading();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_subscription_list;
    }

    @Override
    public final void initViews() {
        titleView = findViewById(R.id.mutable_title_list);
        subscriptionList = findViewById(R.id.subscription_list);
        typeTitle = findViewById(R.id.sub_type_title);
        titleTypeLayout = findViewById(R.id.title_type_layout);
        noOrdersView = findViewById(R.id.no_orders_view);
        noConDes = noOrdersView.findViewById(R.id.no_con_des);
        refreshLayout = findViewById(R.id.swipe_refresh);
        questionsLink = findViewById(R.id.has_questions);
    }

    @Override
    public final void initListeners() {
        source = getIntent().getStringExtra("source");
        Bundle data = getIntent().getExtras();
        if (data != null) {
            packageName = data.getString("packageName");
            data.getString("reserve_data");
        }

        // When not logged in, nothing loads until the login dialog's callback reloads.
        if (AppConfig.Holder.INSTANCE.loggedIn) {
            loadSubscriptions();
        } else {
            DialogInterface.OnClickListener confirmListener = (dialog, which) -> confirmLeave(dialog, which);
            DialogInterface.OnClickListener cancelListener = (dialog, which) -> finishOnCancel(dialog, which);
            ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
            dialogBuilder.confirmListener = confirmListener;
            dialogBuilder.cancelListener = cancelListener;
            ConfirmDialog dialog = new ConfirmDialog(SubscriptionListActivity.this, dialogBuilder);
            dialog.show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 114 reloads only on result 216; request 111 closes the screen on any result
        // other than RESULT_OK.
        if (requestCode == 114) {
            if (resultCode == 216)
                loadSubscriptions();
        } else if (requestCode == 111) {
            if (resultCode != RESULT_OK) {
                finish();
            }

            return;
        }

    }



    @Override
    public final void initData() {
        titleView.setOnLeftClickListener(view -> onBackClick(view));
        titleView.setTitle(getString( R.string.iap_subscriptions));
        refreshLayout.setOnRefreshListener(() -> onRefreshRequested());
        // 0 is the SwipeRefreshLayout LARGE size constant.
        refreshLayout.setSize(0);
        refreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_blue_dark, android.R.color.holo_red_dark, android.R.color.widget_edittext_dark);
        subscriptionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Guards the lookup below while no rows are loaded.
                if (subscriptions.size() == 0) {
                    return;
                }

                SubscriptionItem item = (SubscriptionItem)subscriptions.get(firstVisibleItem);
                // Only state rows (itemType 2) change the sticky title; when a header row is first
                // visible the previous title stays.
                if (item.itemType == 2) {
                    typeTitle.setText(item.stateText);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        subscriptionList.setOnItemClickListener(clickListener);
        questionsLink.setOnClickListener(clickListener);
    }

    @Override
    public final void showChangeError(int code, String msg) {
        // Stops the refresh spinner and shows the empty view with the error code and message.
        refreshLayout.setRefreshing(false);
        showEmptyState(code, msg);
    }

    @Override
    public final void showChangeResult(String res) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // The list is cleared before adding, so a refresh replaces rows instead of appending.
        subscriptions.clear();
        ArrayList subscriptions = parseSubs(res);
        this.subscriptions.addAll(subscriptions);
        if (this.subscriptions.size() > 0) {
            noOrdersView.setVisibility(View.GONE);
            titleTypeLayout.setVisibility(View.VISIBLE);
            typeTitle.setVisibility(View.VISIBLE);
            // Index 0 is never a header, because headers are added only after the list is
            // non-empty, so this is the first group's state text.
            typeTitle.setText(((SubscriptionItem) this.subscriptions.get(0)).stateText);
            adapter.setData(this.subscriptions);
        } else {
            // defaultCode is 0, not -2, so the no-purchase message is shown as is.
            showEmptyState(defaultCode, getResources().getString(R.string.iap_subs_no_purchase));
        }
    }

    /**
     * Returns an empty list for invalid JSON; a JSONException inside the loop also yields an empty
     * list, since rows are only added after the loop. States other than 0 to 3 are dropped.
     * Example: no pending, two active and one paused item gives [active1, active2, paused header,
     * paused1], because the active header is skipped while the list is still empty.
     */
    private ArrayList parseSubs(String subsListStr) {
        ArrayList pendingList = new ArrayList();
        ArrayList activeList = new ArrayList();
        ArrayList pauseList = new ArrayList();
        ArrayList expireList = new ArrayList();
        ArrayList subscriptions = new ArrayList();
        if (JsonUtils.isInvalidJson(subsListStr)) {
            return subscriptions;
        }

        try {
            JSONObject jsonObject = new JSONObject(subsListStr);
            JSONArray jsonArray = JsonUtils.optJsonArray(jsonObject, "subsList");

            for(int i = 0; i < jsonArray.length(); ++i) {
                SubscriptionItem item = new SubscriptionItem();
                JSONObject tmp = jsonArray.getJSONObject(i);
                item.subsId = tmp.optString("subsId");
                item.iconUrl = tmp.optString("iconUrl");
                item.appName = tmp.optString("appName");
                item.title = tmp.optString("title");
                item.stateBrief = tmp.optString("stateBrief");
                item.stateBriefColor = tmp.optString("stateBriefColor");
                // The server sends 1 for true; any other value is false.
                item.showRenewFailHelp = tmp.optInt("showRenewFailHelp") == 1;
                // Real subscription rows are itemType 2, unlike the itemType 1 headers.
                item.itemType = 2;
                int state = tmp.optInt("state");
                if (state == 0) {
                    item.stateText = getString( R.string.iap_subs_list_pending);
                    pendingList.add(item);
                } else if (state == 1) {
                    item.stateText = getString( R.string.iap_subs_list_active);
                    activeList.add(item);
                } else if (state == 2) {
                    item.stateText = getString( R.string.iap_subs_list_pause);
                    pauseList.add(item);
                } else if (state == 3) {
                    item.stateText = getString( R.string.iap_subs_list_expire);
                    expireList.add(item);
                }
            }

            // Section headers (itemType 1) separate the state groups
            subscriptions.addAll(pendingList);
            if (subscriptions.size() > 0 && activeList.size() > 0) {
                SubscriptionItem activeHeader = new SubscriptionItem();
                activeHeader.stateText = this.getString( R.string.iap_subs_list_active);
                activeHeader.itemType = 1;
                subscriptions.add(activeHeader);
            }

           subscriptions.addAll(activeList);
            if (subscriptions.size() > 0 && pauseList.size() > 0) {
                SubscriptionItem pauseHeader = new SubscriptionItem();
                pauseHeader.stateText = this.getString( R.string.iap_subs_list_pause);
                pauseHeader.itemType = 1;
                subscriptions.add(pauseHeader);
            }

            subscriptions.addAll(pauseList);
            if (subscriptions.size() > 0 && expireList.size() > 0) {
                SubscriptionItem expireHeader = new SubscriptionItem();
                expireHeader.stateText = this.getString( R.string.iap_subs_list_expire);
                expireHeader.itemType = 1;
                subscriptions.add(expireHeader);
            }

            subscriptions.addAll(expireList);
        } catch (JSONException e) {
            LogUtils.logLong("c", StringBuilderUtil.startBuilder("json parseSubsList fail ： ").append(e.getMessage()).toString());
        }

        return subscriptions;
    }

    public static final int defaultCode = 0;
    /**
     * Shows the empty view and hides the sticky title. Code -2 replaces the message with the
     * region-availability text; any other code shows msg.
     */
    public final void showEmptyState(int code, String msg) {
        noOrdersView.setVisibility(View.VISIBLE);
        titleTypeLayout.setVisibility(View.GONE);
        noConDes.setText(code == -2 ? getResources().getString(R.string.iap_subs_region_available) : msg);
    }

    /**
     * Sends nightMode always and developerPackageName only when isAnyEmpty reports the one-element
     * array as non-empty, then shows progress and posts with a ChangeCallback bound to the
     * presenter. Each call, including each refresh, also sends a subscription_list exposure event
     * with the source.
     */
    public final void loadSubscriptions() {
        CheckPresenter checkPresenter = this.presenter;
        String commonParam = PaymentUtils.getMainProcessName();
        String[] packageNames = new String[1];
        String developerPackageName = packageNames[0] = packageName;
        boolean nightMode = ThemeUtils.isNightMode(this);
        JSONObject params = null;
        try {
            params = PostRequest.buildBaseParams(commonParam);
            params.put("nightMode", nightMode);
            if (!PaymentUtils.isAnyEmpty(packageNames)) {
                params.put("developerPackageName", developerPackageName);
            }
        } catch (JSONException e) {
        }
        ((SubscriptionContract.SubscriptionListView) checkPresenter.view).showProgress();
        PostRequest.postIfReady(params, UrlBuilder.build("sdk/v3/subs/querySubsList"), new ChangeCallback(checkPresenter));
        // A fresh adapter is attached on every load, including refreshes. showChangeResult
        // passes the data to it.
        adapter = new SubscriptionAdapter(this);
        adapter.source = source;
        subscriptionList.setAdapter(adapter);
        JSONObject param = new JSONObject();
        try {
            param.put("source", source);
        } catch (JSONException e) {
        }
        Analytics.trackExpose("subscription_list", param);
    }

    private void finishOnCancel(DialogInterface dialog, int which) {
        finish();
    }

    private void confirmLeave(DialogInterface dialog, int which) {
        // If login reports onStart the screen closes; a later onMessage reloads the list.
        AccountManager2.login(SubscriptionListActivity.this, new UpdateCallback() {
            @Override
            public void onStart() {
                SubscriptionListActivity.this.finish();
            }

            @Override
            public void onMessage(String message) {
                loadSubscriptions();
            }
        });
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private void onRefreshRequested() {
        // The reload is delayed by 500 ms. showChangeResult stops the refresh spinner.
        handler.postDelayed(() -> loadSubscriptions(), 500L);
    }
}

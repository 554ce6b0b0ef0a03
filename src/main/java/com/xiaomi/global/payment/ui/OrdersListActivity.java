/*
 * Shows the current account's purchase history as a paged list, and lets the user refresh it, load
 * more pages by scrolling to the end, open feedback, and cancel a single order. initViews finds
 * the views, initData wires the refresh, scroll and click listeners, and initListeners reads the
 * account from AppConfig and asks for page 1. loadOrders posts a queryOrders request for pageNo,
 * and the presenter passes the reply to showPayResult or showPayError. Those two fill the shared
 * orders list and set the hasMore and noMoreData flags that the scroll listener reads. A cancel
 * stores cancelOrderId, posts closeOrder, then queries that order again so showOrder can patch its
 * row in place.
 */
package com.xiaomi.global.payment.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.BaseActivity;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.TitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.OrdersListAdapter;
import analytics.Analytics;
import app.billing.BasePresenter;
import app.billing.OrderQueryPresenter;
import app.billing.PayResultCallback;
import app.billing.StatusCallback;
import config.AppConfig;
import contract.SubscriptionContract;
import dialog.CustomDialog;
import listener.ClickListener;
import app.checkout.model.OrderItem;
import app.net.PostRequest;
import app.util.JsonUtils;
import app.util.LogUtils;
import app.util.PaymentUtils;
import app.util.UrlBuilder;

public class OrdersListActivity extends PresenterActivity<SubscriptionContract.OrderView, OrderQueryPresenter> implements SubscriptionContract.OrderView, SubscriptionContract.QueryOrderView {
    public static final int NONE;
    /**
     * Account id read from AppConfig in initListeners and sent with every list, close and
     * single-order request.
     */
    public String accountId;
    public CustomDialog cancelDialog;
    /**
     * Id of the order shown in the cancel dialog. The status callbacks, showOrder and
     * onSaveInstanceState read it, and onQueryOrderStart clears it.
     */
    public String cancelOrderId;
    public TitleBar titleBar;
    public View noOrdersView;
    public TextView noContentDesc;
    public TextView ordersTitle;
    public TextView ordersAccount;
    public TextView hasQuestions;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ListView ordersListView;
    public OrdersListAdapter ordersAdapter;
    public boolean firstLoad;
    /**
     * True from a pull-to-refresh until loadOrders runs, so that call does not add the loading
     * dialog on top of the refresh spinner.
     */
    public boolean pullRefreshing;
    /**
     * True when the last non-empty page held exactly 15 rows. The scroll listener fetches another
     * page only while it is set.
     */
    public boolean hasMore;
    /**
     * Rows the adapter shows, in page order. A non-empty page 1 reply clears it first, later pages
     * append to it, and showOrder edits its items in place.
     */
    public final ArrayList orders = new ArrayList();
    /**
     * 1-based page to request. The scroll listener raises it, a refresh resets it to 1, and
     * showPayError lowers it again when a later page fails.
     */
    public int pageNo = 1;
    /**
     * Set once a later page comes back empty. It stops further scroll loads until a refresh clears
     * it.
     */
    public boolean noMoreData = false;
    /**
     * Opens the feedback screen, marked as coming from this list. A negative request code makes
     * startActivityForResult deliver no result back to this screen.
     */
    public final ClickListener feedbackClickListener = new ClickListener() {
        @Override
        public final void onViewClick(View view) {
            BaseActivity context = OrdersListActivity.this.activity;
            Intent intent = new Intent(context, FeedBackActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("flag", "getApps");
            bundle.putString("source", "list");
            intent.putExtras(bundle);
            OrdersListActivity.this.activity.startActivityForResult(intent, -1);
            Analytics.trackClick(OrdersListActivity.this.activity, "purchase_history", "feedback_click");
        }
    };

    static {
        NONE = 0;
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Flips the tapped row's selected flag and hands the whole list to the adapter again so the
     * row redraws. The position is used directly as an index into orders.
     */
    private void onOrderItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((OrderItem) this.orders.get(position)).selected = !((OrderItem) this.orders.get(position)).selected;
        this.ordersAdapter.setItems(this.orders);
    }

    private void onCancelDismissed(DialogInterface dialogInterface, int which) {
        trackCancelPopupAction("cancel");
    }

    /**
     * Posts closeOrder for the order chosen in the dialog. The reply goes through StatusCallback
     * to the presenter and ends in showStatusSuccess or showStatusError. A JSONException is
     * swallowed, so params is passed as far as it got, or null if buildRequestParams threw.
     */
    private void onCancelConfirmed(String orderId, DialogInterface dialogInterface, int which) {
        showLoadingDelayed();
        OrderQueryPresenter ordersPresenter = this.presenter;
        String mainProcessName = PaymentUtils.getMainProcessName();
        String account = this.accountId;
        JSONObject params = null;
        try {
            params = PostRequest.buildRequestParams(mainProcessName, account);
            params.put("orderId", orderId);
        } catch (JSONException ignored) {
        }
        PostRequest.postIfReady(params, UrlBuilder.build("sdk/v1/closeOrder"), new StatusCallback(ordersPresenter));
        trackCancelPopupAction("continue");
    }

    /**
     * Asks for the page held in pageNo. The reply arrives in showPayResult, or in showPayError on
     * error.
     */
    public final void loadOrders() {
        // a pull-to-refresh already shows its own spinner
        if (this.pullRefreshing) {
            this.pullRefreshing = false;
        } else {
            showLoadingDelayed();
        }
        // pageNo is read once here, so a later change to it does not alter this request.
        OrderQueryPresenter ordersPresenter = this.presenter;
        String mainProcessName = PaymentUtils.getMainProcessName();
        String account = this.accountId;
        int page = this.pageNo;
        JSONObject params = null;
        try {
            params = PostRequest.buildRequestParams(mainProcessName, account);
            // This page size must match the 15 checked in showPayResult, or hasMore will be
            // wrong.
            params.put("pageSize", 15);
            params.put("pageNo", page);
        } catch (JSONException ignored) {
        }
        PostRequest.postIfReady(params, UrlBuilder.build("sdk/v1/queryOrders"), new PayResultCallback(ordersPresenter));
    }

    @Override
    public final void initViews() {
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.ordersTitle = (TextView) findViewById(R.id.orders_title);
        this.ordersAccount = (TextView) findViewById(R.id.orders_account);
        this.noOrdersView = findViewById(R.id.no_orders_view);
        this.noContentDesc = (TextView) this.noOrdersView.findViewById(R.id.no_con_des);
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        this.ordersListView = (ListView) findViewById(R.id.orders_list);
        this.hasQuestions = (TextView) findViewById(R.id.has_questions);
    }

    @Override
    public final void initData() {
        this.titleBar.setOnLeftClickListener(view -> onBackClick(view));
        // A refresh starts over at page 1 and lifts the end-of-data stop. The 500 ms delay runs
        // loadOrders while the refresh spinner stays shown, and pullRefreshing tells loadOrders
        // not to open the loading dialog as well.
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                OrdersListActivity.this.pageNo = 1;
                OrdersListActivity.this.noMoreData = false;
                OrdersListActivity.this.pullRefreshing = true;
                OrdersListActivity.this.swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        OrdersListActivity.this.loadOrders();
                    }
                }, 500L);
            }
        });
        // 0 is SwipeRefreshLayout.LARGE, the bigger spinner.
        this.swipeRefreshLayout.setSize(0);
        this.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_blue_dark, android.R.color.holo_red_dark, android.R.color.widget_edittext_dark);
        this.ordersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // load the next page once the list rests on its last row
                if (scrollState == 0 && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    // Both flags must allow the load. Example: with pages of 15, 15 and 7 rows,
                    // the third reply sets hasMore to false, so reaching the end again sends
                    // nothing.
                    if (!OrdersListActivity.this.noMoreData && OrdersListActivity.this.hasMore) {
                        OrdersListActivity.this.pageNo++;
                        OrdersListActivity.this.loadOrders();
                    }
                }
            }

            @Override
            public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        this.ordersListView.setOnItemClickListener((parent, view, position, id) -> onOrderItemClick(parent, view, position, id));
        this.hasQuestions.setOnClickListener(this.feedbackClickListener);
    }

    @Override
    public final void initListeners() {
        // The account must be set before the first request below, because loadOrders sends it.
        this.accountId = AppConfig.Holder.INSTANCE.accountId;
        String loginAccount = getResources().getString(R.string.login_account, this.accountId);
        this.ordersTitle.setText(getResources().getString(R.string.purchase_his));
        this.ordersAccount.setText(loginAccount);
        this.ordersAdapter = new OrdersListAdapter(this);
        this.ordersListView.setAdapter(this.ordersAdapter);
        this.pageNo = 1;
        // Makes showPayResult record the page-stay time once, on the first reply only.
        this.firstLoad = true;
        loadOrders();
    }

    /**
     * Hides the loading state and shows the empty view with a message. It is used for request
     * errors and, with code 0 and the no-purchase text, for an empty first page.
     */
    public final void showError(int errNo, String errMsg) {
        dismissLoading();
        this.swipeRefreshLayout.setRefreshing(false);
        // Error code -2 shows the region message in place of the server text.
        this.noOrdersView.setVisibility(View.VISIBLE);
        this.noContentDesc.setText(errNo == -2 ? getResources().getString(R.string.region_available) : errMsg);
    }

    @Override
    public final void showOrder(String updateOrderResponse) {
        if (JsonUtils.isInvalidJson(updateOrderResponse)) {
            return;
        }
        // -1 means no row matched. If several rows share the id, only the last one is redrawn.
        int updatedIndex = -1;
        for (int i = 0; i < this.orders.size(); i++) {
            if (((OrderItem) this.orders.get(i)).orderId.equals(this.cancelOrderId)) {
                try {
                    // getJSONArray throws when the reply has no orders array. The catch only logs,
                    // and updatedIndex is still set below, so the row is redrawn with its old
                    // values.
                    JSONObject order = JsonUtils.makeJsonObject(updateOrderResponse).getJSONArray("orders").optJSONObject(0);
                    ((OrderItem) this.orders.get(i)).orderId = order.optString("orderId");
                    ((OrderItem) this.orders.get(i)).amount = order.optString("amount");
                    ((OrderItem) this.orders.get(i)).createTime = order.optString("createTime");
                    ((OrderItem) this.orders.get(i)).iconUrl = order.optString("iconUrl");
                    ((OrderItem) this.orders.get(i)).title = order.optString("title");
                    ((OrderItem) this.orders.get(i)).status = order.optInt("status");
                    ((OrderItem) this.orders.get(i)).type = order.optInt("type");
                    ((OrderItem) this.orders.get(i)).payAmount = order.optString("payAmount");
                    ((OrderItem) this.orders.get(i)).couponAmount = order.optString("couponAmount");
                    ((OrderItem) this.orders.get(i)).vipDiscountAmount = order.isNull("vipDiscountAmount") ? "" : order.optString("vipDiscountAmount");
                    ((OrderItem) this.orders.get(i)).receiptUrl = order.optString("receiptUrl");
                    ((OrderItem) this.orders.get(i)).supportCloseOrder = order.optBoolean("supportCloseOrder");
                    ((OrderItem) this.orders.get(i)).selected = true;
                } catch (JSONException e) {
                    LogUtils.logLong(this.tag, "parseOrdersList fail");
                }
                updatedIndex = i;
            }
        }
        if (updatedIndex != -1) {
            // list children are counted from the first visible row, not from the adapter start
            int childIndex = updatedIndex - this.ordersListView.getFirstVisiblePosition();
            // Passing the row's current child as convertView rebinds that view in place instead of
            // refreshing the whole list. If the row is off screen, getChildAt returns null and the
            // view built here is not attached.
            this.ordersAdapter.getView(updatedIndex, this.ordersListView.getChildAt(childIndex), this.ordersListView);
        }
    }

    @Override
    public final void showStatusSuccess() {
        // The order is queried again on both success and failure, so its row shows the status the
        // server now holds.
        dismissLoading();
        this.presenter.queryOrder(PaymentUtils.getMainProcessName(), this.accountId, this.cancelOrderId);
        showToast(getString(R.string.iap_cancel_order_toast));
        trackCancelResult("cancel_success", "cancel_success", null);
    }

    @Override
    public final void showStatusError(int code, String message) {
        // The failure is tracked first, with the code as text. The server message is shown when
        // present, otherwise the generic system error.
        trackCancelResult("cancel_fail", "cancel_fail", String.valueOf(code));
        dismissLoading();
        this.presenter.queryOrder(PaymentUtils.getMainProcessName(), this.accountId, this.cancelOrderId);
        if (!PaymentUtils.isAnyEmpty(message)) {
            showToast(message);
            return;
        }
        showToast(getString(R.string.iap_system_err));
    }

    @Override
    public final void onRequestStarted() {
    }

    @Override
    public final void onQueryOrderStart() {
        // After this, showOrder matches no row unless an order has an empty id.
        this.cancelOrderId = "";
    }

    @Override
    public final void onQueryOrderFailed() {
        // Only hides the loading dialog, and the row keeps its old values.
        dismissLoading();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_orders_list;
    }

    @Override
    public final void showPayResult(String orderResponse) {
        if (this.firstLoad) {
            this.firstLoad = false;
            Analytics.trackPageStay(this, "purchase_history", this.startTime);
        }
        ArrayList list = new ArrayList();
        JSONArray ordersArray = JsonUtils.optJsonArray(JsonUtils.makeJsonObject(orderResponse), "orders");
        // Each entry becomes a new OrderItem. The opt getters read missing keys as empty strings,
        // 0 or false.
        for (int i = 0; i < ordersArray.length(); i++) {
            OrderItem orderItem = new OrderItem();
            JSONObject order = ordersArray.optJSONObject(i);
            orderItem.orderId = order.optString("orderId");
            orderItem.amount = order.optString("amount");
            orderItem.createTime = order.optString("createTime");
            orderItem.iconUrl = order.optString("iconUrl");
            orderItem.title = order.optString("title");
            orderItem.status = order.optInt("status");
            orderItem.type = order.optInt("type");
            orderItem.payAmount = order.optString("payAmount");
            orderItem.couponAmount = order.optString("couponAmount");
            // org.json optString turns a JSON null into the text "null", so a null value is mapped
            // to an empty string first.
            orderItem.vipDiscountAmount = order.isNull("vipDiscountAmount") ? "" : order.optString("vipDiscountAmount");
            orderItem.receiptUrl = order.optString("receiptUrl");
            orderItem.supportCloseOrder = order.optBoolean("supportCloseOrder");
            list.add(orderItem);
        }
        if (list.size() > 0) {
            // a full page of 15 means more pages may follow
            this.hasMore = list.size() == 15;
            // Page 1 replaces the list only when it has rows. An empty page 1 leaves orders
            // untouched and shows the empty view instead.
            if (this.pageNo == 1) {
                this.orders.clear();
                if (!this.pullRefreshing) {
                    Analytics.trackEvent(this, "purchase_history", "history");
                }
            }
            this.orders.addAll(list);
            this.ordersAdapter.setItems(this.orders);
            // Stops the spinner left running by a pull-to-refresh.
            if (this.swipeRefreshLayout.isRefreshing()) {
                this.swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        // For an empty reply, page 1 shows the no-purchase message, and a later page marks the end
        // so scrolling stops asking. Example: 30 orders give two full pages, then page 3 is empty
        // and sets noMoreData.
        this.hasMore = false;
        if (this.pageNo == 1) {
            showError(0, getResources().getString(R.string.no_purchase));
            return;
        }
        this.noMoreData = true;
    }

    @Override
    public final void showPayError(int errNo, String errMsg) {
        // A failed later page undoes the scroll listener's increment and keeps the shown rows,
        // with no error view. Example: if page 3 fails, pageNo goes back to 2 and the next scroll
        // to the end asks for page 3 again. A failed page 1 shows the error view.
        if (this.pageNo > 1) {
            this.pageNo--;
            dismissLoading();
            return;
        }
        showError(errNo, errMsg);
    }

    /**
     * Sends a purchase_history event for a cancel result. The message is added only when
     * non-empty, so success, which passes null, omits it.
     */
    public final void trackCancelResult(String itemType, String cardType, String message) {
        JSONObject data = new JSONObject();
        try {
            data.put("item_type", itemType);
            data.put("cashier_card_type", cardType);
            if (!PaymentUtils.isAnyEmpty(message)) {
                data.put("message", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.trackEventData("purchase_history", data);
    }

    /**
     * Sends a popup event for the cancel dialog, naming the choice the user made.
     */
    public final void trackCancelPopupAction(String itemType) {
        JSONObject data = new JSONObject();
        try {
            data.put("item_type", itemType);
            data.put("cashier_card_type", "cancel_popup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.trackPopupEvent("purchase_history", data);
    }

    /**
     * cancelOrderId is set before the dialog opens, so the later re-query, showOrder and state
     * saving all see this order. The first listener only tracks the dismissal, and the second
     * posts closeOrder for the captured orderId.
     */
    public final void showCancelDialog(String orderId) {
        this.cancelOrderId = orderId;
        Analytics.trackClick(this, "purchase_history", "cancel_button");
        this.cancelDialog = showAlertDialogWithOption(getString(R.string.iap_cancel_order_tip_context_dia), getResources().getString(R.string.iap_cancel_order_tip_negative_dia), getResources().getString(R.string.iap_cancel_order_tip_positive_dia), false, (dialogInterface, which) -> onCancelDismissed(dialogInterface, which), (dialogInterface, which) -> onCancelConfirmed(orderId, dialogInterface, which));
        this.cancelDialog.show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // restore the cancel dialog that was open before recreation
        if (bundle != null && bundle.getBoolean("alertShown", false)) {
            showCancelDialog(bundle.getString("orderId"));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Only a dialog still on screen is saved, together with its order id, so onCreate can
        // reopen it after recreation.
        super.onSaveInstanceState(bundle);
        Dialog dialog = this.cancelDialog;
        if (dialog != null && dialog.isShowing()) {
            bundle.putBoolean("alertShown", true);
            bundle.putString("orderId", this.cancelOrderId);
        }
    }

    @Override
    public final BasePresenter createPresenter() {
        return new OrderQueryPresenter();
    }
}

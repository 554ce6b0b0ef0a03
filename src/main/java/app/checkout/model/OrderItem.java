package app.checkout.model;

/**
 * One row of the purchase history, as OrdersListActivity reads it from the "orders" array of
 * sdk/v1/queryOrders.
 */
public final class OrderItem {
    public String orderId;
    /** The price before coupons and discounts. */
    public String amount;
    /** Epoch milliseconds, as a decimal string. */
    public String createTime;
    public String iconUrl;
    public String title;
    /** 0 paying, 1 cancelled, 2 paid, 3 refunding, 4 refunded. */
    public int status;
    public int type;
    /** What was paid. */
    public String payAmount;
    public String couponAmount;
    public String vipDiscountAmount;
    public String receiptUrl;
    public boolean supportCloseOrder;
    /** 1 for an order placed in test mode. */
    public int testMode;
    /** Whether the row shows its details. */
    public boolean selected;
}

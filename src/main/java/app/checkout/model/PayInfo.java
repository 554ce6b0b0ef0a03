package app.checkout.model;

import java.io.Serializable;

/**
 * One checkout: the order the server opened for a purchase, its prices and the chosen way to pay.
 */
public final class PayInfo implements Serializable {
    /** 1 while the order is active (PaymentUtils.isActiveState). */
    public int state;
    /** The ways to pay: bound ones and those that can be added. */
    public PayMethodList payData;
    public String orderId;
    public String transNo;
    /** The code a voucher or QR payment is made with. */
    public String accessCode;
    public String priceRegion;
    /** What is to be paid, as a decimal string, before coupons. */
    public String payAmount;
    /** The amount shown on the pay button. */
    public String displayAmount;
    public String payPrice;
    public String payTax;
    public String originalPrice;
    public String originalTax;
    public CouponInfo couponInfo;
    public VipInfo vipInfo;
    public PayNowInfo payNowInfo;
}

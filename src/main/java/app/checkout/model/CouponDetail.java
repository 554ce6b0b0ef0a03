package app.checkout.model;

import java.io.Serializable;

/**
 * One coupon of a checkout (CouponInfo.couponDetails), with the texts the coupon list shows.
 */
public final class CouponDetail implements Serializable {
    public String couponId;
    public String titleText;
    public String taxText;
    public String conditionText;
    public String maxDeduceText;
    public String couponDesc;
    public String timeText;
    public boolean selected;
    public String selectLimitText;
    /** Whether the coupon may be combined with others. */
    public boolean conditionOverlay;
}

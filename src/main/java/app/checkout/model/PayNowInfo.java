package app.checkout.model;

import java.io.Serializable;

/**
 * The pay-now discount of a checkout, as the coupon recalculation returns it in "paymentInfo".
 */
public final class PayNowInfo implements Serializable {
    public String payNowHint;
    public String discountAmountText;
    public double discountAmount;
    public double discountRate;
}

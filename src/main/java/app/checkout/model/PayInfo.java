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
}

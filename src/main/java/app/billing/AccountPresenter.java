/*
 * Final subclass of BindPaymentPresenter that adds no state or behaviour of its own.
 */
package app.billing;

public final class AccountPresenter extends BindPaymentPresenter {
    public AccountPresenter() {
    }
}

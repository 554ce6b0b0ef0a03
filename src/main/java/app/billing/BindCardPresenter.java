/*
 * Adds nothing of its own; it inherits the bind, bind-check polling and upgrade requests.
 */
package app.billing;

public final class BindCardPresenter extends BindPaymentPresenter {
}

/*
 * Final subclass of BasePresenter with only an empty constructor and no members of its own.
 */
package app.billing;

public final class SecurityPresenter extends BasePresenter {
    public SecurityPresenter() {
    }
}

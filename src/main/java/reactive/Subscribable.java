/*
 * Single-method contract through which a Subscriber is handed over for subscription.
 */
package reactive;

public interface Subscribable {
    void subscribe(Subscriber subscriber);
}

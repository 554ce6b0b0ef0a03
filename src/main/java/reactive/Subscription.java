/*
 * Handle for requesting a count of items or cancelling delivery.
 */
package reactive;

public interface Subscription {
    void request(long count);
    void cancel();
}

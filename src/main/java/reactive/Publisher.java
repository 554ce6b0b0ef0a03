package reactive;

/**
 * Combines Subscriber and Subscribable: one object receives items and accepts subscribers.
 */
public interface Publisher extends Subscriber, Subscribable {
}

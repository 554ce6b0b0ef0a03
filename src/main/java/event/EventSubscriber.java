package event;

/**
 * A receiver of the refresh event: a retry button or the event bus (EventBusHelper) calls
 * onEvent. A subscriber with nothing to refresh keeps the empty default.
 */
public interface EventSubscriber {
    default void onEvent() {
    }
}

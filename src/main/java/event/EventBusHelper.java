package event;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the subscribers registered with the event bus. Subscribers are held weakly, so one that
 * is not unregistered does not stay alive through the bus.
 */
public class EventBusHelper {
    private static final Set<Object> subscribers = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    public static void register(Object subscriber) {
        if (subscriber != null) {
            subscribers.add(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null) {
            subscribers.remove(subscriber);
        }
    }
}

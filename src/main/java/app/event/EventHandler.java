package app.event;

import com.xiaomi.mipicks.openstore.core.EventMsg;

/**
 * A receiver of open-store event messages, registered under its tag.
 */
public interface EventHandler {
    /**
     * The category this handler takes; null when it takes none in particular.
     */
    default String getTag() {
        return null;
    }

    /**
     * Called with each message posted to this handler; hands it to call.
     */
    default void onEvent(EventMsg msg) {
        call(msg);
    }

    /**
     * Handles one message. Handlers that act on messages override it.
     */
    default void call(EventMsg msg) {
    }
}

package event;

import app.track.TrackParams;

/**
 * The properties of one tracking event, as the platform's tracker takes them.
 */
public class EventBuilder extends TrackParams {
    public static EventBuilder create() {
        return new EventBuilder();
    }

    @Override
    public EventBuilder add(String key, Object value) {
        put(key, value);
        return this;
    }
}

package app.payload;

/**
 * A payload carrying a type, a count and a data object.
 */
public interface Payload {
    /**
     * @return The type of this payload.
     */
    int getType();

    /**
     * @return The count of this payload.
     */
    int getCount();

    /**
     * @return The data of this payload, may be null.
     */
    Object getData();
}

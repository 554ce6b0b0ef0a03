package app.payload;

/**
 * Single-method interface; a lambda can implement it.
 */
public interface ResultListener {

    /**
     * Notifies a status together with its data.
     * @param status the status
     * @param data the data
     */
    void onResult(int status, Object data);
}

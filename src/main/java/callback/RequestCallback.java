package callback;

/**
 * The three hooks of a billing request (app.net.PostRequest): a result, a failure with its
 * code, and the end of the request either way. All are called on the main thread.
 */
public interface RequestCallback {
    void onSuccess(String response);

    void onFailure(int statusCode, String response);

    void onFinish();
}

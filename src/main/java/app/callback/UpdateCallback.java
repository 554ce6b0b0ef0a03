/*
 * Callback with a start notification and a method for passing text messages.
 */
package app.callback;

public interface UpdateCallback {
    void onStart();

    void onMessage(String message);
}

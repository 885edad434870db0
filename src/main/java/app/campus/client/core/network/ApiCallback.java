package app.campus.client.core.network;

/**
 * Receives the stages of one request: onStart at once, then onSuccess or onError on the main
 * thread.
 */
public interface ApiCallback<T> {

    /**
     * Runs on the caller's thread before the request starts.
     */
    void onStart();

    void onSuccess(T result);

    /**
     * A JSON parse failure arrives here as a ConnectionException.
     */
    void onError(Exception error);
}

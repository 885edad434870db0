package app.campus.client.core.exceptions;

/**
 * The session sent with the request is no longer valid on the server.
 */
public class SessionExpiredException extends ApiException {

    /**
     * Raised for a 401 answer to any request other than login.
     */
    public SessionExpiredException(String message) {
        super(message);
    }
}

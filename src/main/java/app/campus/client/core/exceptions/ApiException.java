package app.campus.client.core.exceptions;

/**
 * Error reported by the campus server, with the message to show the user.
 */
public class ApiException extends Exception {

    /**
     * The message is the "message" field of the server's error answer, sent by ApiClient.
     */
    public ApiException(String message) {
        super(message);
    }
}

package app.campus.client.core.exceptions;

/**
 * The server knows no user with the given name.
 */
public class UserNotFoundException extends ApiException {

    /**
     * Raised only for a 404 answer to the login request.
     */
    public UserNotFoundException(String message) {
        super(message);
    }
}

package app.campus.client.core.exceptions;

/**
 * The server refused the password given for the user.
 */
public class InvalidCredentialsException extends ApiException {

    /**
     * Raised only for a 401 answer to the login request.
     */
    public InvalidCredentialsException(String message) {
        super(message);
    }
}

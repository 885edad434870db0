package app.campus.client.core.exceptions;

import android.content.Context;

import ar.edu.elterex.webcampus2.R;

/**
 * The server could not be reached.
 */
public class NetworkException extends Exception {

    /**
     * Raised for any IOException during a request other than a timeout.
     */
    public NetworkException(Context context) {
        super(context.getString(R.string.error_network));
    }
}

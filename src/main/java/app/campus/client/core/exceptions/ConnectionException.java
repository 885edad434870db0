package app.campus.client.core.exceptions;

import android.content.Context;

import ar.edu.elterex.webcampus2.R;

/**
 * An answer could not be processed.
 */
public class ConnectionException extends Exception {

    /**
     * ApiClient reports this in place of any JSONException from reading an answer.
     */
    public ConnectionException(Context context) {
        super(context.getString(R.string.error_connection));
    }
}

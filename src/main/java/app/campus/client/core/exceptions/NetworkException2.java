package app.campus.client.core.exceptions;

import android.content.Context;

import ar.edu.elterex.webcampus2.R;

/**
 * The server took too long to answer.
 */
public class NetworkException2 extends Exception {

    /**
     * Raised for a SocketTimeoutException once the ten-second connect or read limit passes.
     */
    public NetworkException2(Context context) {
        super(context.getString(R.string.error_timeout));
    }
}

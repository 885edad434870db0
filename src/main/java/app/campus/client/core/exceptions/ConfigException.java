package app.campus.client.core.exceptions;

import android.content.Context;

import ar.edu.elterex.webcampus2.R;

/**
 * The server address setting (string resource api_url) is empty.
 */
public class ConfigException extends RuntimeException {

    /**
     * Unchecked, and thrown by ApiClient.run on the caller's thread before onStart.
     */
    public ConfigException(Context context) {
        super(context.getString(R.string.error_config));
    }

    public int getCode() {
        return 1;
    }
}

package lib.startup.init;

import android.content.Context;

import app.campus.client.core.helpers.Credentials;

/**
 * Startup hook run by the splash screen.
 */
public class StartupInitializer {

    public static void init(Context context) {
        // Passes the application context rather than the splash activity, so nothing handed on is
        // tied to that screen's lifetime.
        Credentials.init(context.getApplicationContext());
    }
}

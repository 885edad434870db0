/*
 * Gives static access to the stored username and password. init must run before either getter, and
 * each getter looks up the CredentialStore for that context again.
 */
package app.campus.client.core.helpers;

import android.content.Context;

import app.campus.client.core.storage.CredentialStore;

/**
 * Stored credentials, read with the application context handed over by StartupInitializer.
 */
public class Credentials {

    private static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static String getUsername() {
        return CredentialStore.getInstance(context).getUsername();
    }

    public static String getPassword() {
        return CredentialStore.getInstance(context).getPassword();
    }
}

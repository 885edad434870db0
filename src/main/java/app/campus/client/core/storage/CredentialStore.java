/*
 * Keeps the last login's username and password in one private preferences file; each getInstance
 * makes a fresh wrapper over that same file, so instances share values, and both getters return an
 * empty string until save has run.
 */
package app.campus.client.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Username and password of the last login, in the preferences file "credentials".
 */
public class CredentialStore {

    private final SharedPreferences prefs;

    private CredentialStore(Context context) {
        prefs = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    public static CredentialStore getInstance(Context context) {
        return new CredentialStore(context);
    }

    public void save(String username, String password) {
        // Both keys go into one edit, so a single apply writes them together.
        prefs.edit().putString("username", username).putString("password", password).apply();
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}

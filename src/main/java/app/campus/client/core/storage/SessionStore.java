package app.campus.client.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.campus.client.core.model.User;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Signed-in user as JSON under the key "user" of the preferences file "session".
 */
public class SessionStore {

    private final Context context;
    private final SharedPreferences prefs;

    private SessionStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static SessionStore getInstance(Context context) {
        return new SessionStore(context);
    }

    /** Stores the user and its username and password in CredentialStore. */
    public void save(User user) {
        // Every save also rewrites CredentialStore with this user's username and password.
        prefs.edit().putString("user", new Gson().toJson(user)).apply();
        CredentialStore.getInstance(context).save(user.getUsername(), user.getPassword());
    }

    /** The stored user, or null when none. */
    public User loadUser() {
        String json = prefs.getString("user", null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    /**
     * Parses only; nothing is stored.
     */
    public User toUser(JSONObject json) {
        return new Gson().fromJson(json.toString(), User.class);
    }

    /**
     * Keeps the other fields of the stored user; starts from an empty User when none is stored.
     */
    public void saveCredentials(String username, String password) {
        User user = loadUser();
        if (user == null) {
            user = new User();
        }
        user.setUsername(username);
        user.setPassword(password);
        save(user);
    }

    /** Merges the fields of the JSON object into the stored user; malformed JSON is ignored. */
    public void updateSession(String json) {
        try {
            // With no stored user the merge starts from an empty object. Keys of the update win,
            // and a nested object replaces the stored one whole.
            JSONObject merged = new JSONObject(prefs.getString("user", "{}"));
            JSONObject update = new JSONObject(json);
            for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                String key = keys.next();
                merged.put(key, update.get(key));
            }
            // Goes through save, so the username and password of the merged user are written to
            // CredentialStore as well.
            save(toUser(merged));
        } catch (JSONException e) {
            // not a JSON object: nothing to merge.
        }
    }

    /**
     * Removes the user only; CredentialStore keeps the last username and password.
     */
    public void clear() {
        prefs.edit().remove("user").apply();
    }
}

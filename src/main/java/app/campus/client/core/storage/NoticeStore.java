package app.campus.client.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.campus.client.core.model.Notice;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Notices as a JSON array under the key "notices" of the preferences file "notices".
 */
public class NoticeStore {

    private final SharedPreferences prefs;

    private NoticeStore(Context context) {
        prefs = context.getSharedPreferences("notices", Context.MODE_PRIVATE);
    }

    public static NoticeStore getInstance(Context context) {
        return new NoticeStore(context);
    }

    /**
     * Replaces the whole stored list; the raw array is kept even when mapping to Notice fails.
     */
    public Notice[] parseNotices(JSONArray json) {
        prefs.edit().putString("notices", json.toString()).apply();
        return new Gson().fromJson(json.toString(), Notice[].class);
    }

    /**
     * Parses only; nothing is stored.
     */
    public Notice parseNotice(JSONObject json) {
        return new Gson().fromJson(json.toString(), Notice.class);
    }

    /** The stored notices, empty when none. */
    public Notice[] getAllNotices() {
        return new Gson().fromJson(prefs.getString("notices", "[]"), Notice[].class);
    }

    /** The stored notice with that id, or null. */
    public Notice findNotice(String id) {
        // Scans a freshly parsed copy; with duplicate ids the first stored notice wins.
        for (Notice notice : getAllNotices()) {
            if (notice.getId().equals(id)) {
                return notice;
            }
        }
        return null;
    }
}

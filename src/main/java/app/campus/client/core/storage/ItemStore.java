package app.campus.client.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.campus.client.core.model.Item;

import com.google.gson.Gson;

import org.json.JSONArray;

/**
 * Home screen items as a JSON array under the key "items" of the preferences file "items".
 */
public class ItemStore {

    private final SharedPreferences prefs;

    private ItemStore(Context context) {
        prefs = context.getSharedPreferences("items", Context.MODE_PRIVATE);
    }

    public static ItemStore getInstance(Context context) {
        return new ItemStore(context);
    }

    /**
     * The array is stored before it is mapped, so it stays stored even when mapping to Item fails.
     * Each call replaces the whole stored list.
     */
    public Item[] parseItems(JSONArray json) {
        prefs.edit().putString("items", json.toString()).apply();
        return new Gson().fromJson(json.toString(), Item[].class);
    }
}

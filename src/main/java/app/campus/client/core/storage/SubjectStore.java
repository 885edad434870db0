package app.campus.client.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.campus.client.core.model.Subject;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The student's subjects as a JSON array under the key "subjects" of the preferences file "subjects".
 */
public class SubjectStore {

    private final SharedPreferences prefs;

    private SubjectStore(Context context) {
        prefs = context.getSharedPreferences("subjects", Context.MODE_PRIVATE);
    }

    public static SubjectStore getInstance(Context context) {
        return new SubjectStore(context);
    }

    /**
     * Replaces all stored subjects with the array and returns it parsed.
     */
    public Subject[] save(JSONArray json) {
        return store(json.toString());
    }

    /** The stored subjects, empty when none. */
    public Subject[] load() {
        return new Gson().fromJson(prefs.getString("subjects", "[]"), Subject[].class);
    }

    /** Parses one subject and puts it in place of the stored one with its id (added when absent). */
    public Subject parseSubject(JSONObject json) {
        Subject subject = new Gson().fromJson(json.toString(), Subject.class);
        List<Subject> subjects = new ArrayList<>(Arrays.asList(load()));
        int i = 0;
        // Stops at the first stored subject with the same id. List order is kept, and a new
        // subject goes last.
        while (i < subjects.size() && subjects.get(i).getId() != subject.getId()) {
            i++;
        }
        if (i < subjects.size()) {
            subjects.set(i, subject);
        } else {
            subjects.add(subject);
        }
        store(new Gson().toJson(subjects));
        return subject;
    }

    /** The stored subject with that id, or null. */
    public Subject findSubject(int id) {
        // With duplicate ids the first stored subject wins.
        for (Subject subject : load()) {
            if (subject.getId() == id) {
                return subject;
            }
        }
        return null;
    }

    /**
     * The result is parsed from the same string that was stored, so it matches what load returns
     * afterwards.
     */
    private Subject[] store(String json) {
        prefs.edit().putString("subjects", json).apply();
        return new Gson().fromJson(json, Subject[].class);
    }
}

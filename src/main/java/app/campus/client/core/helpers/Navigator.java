package app.campus.client.core.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens screens, optionally closing the one that asks; the screen opened always gets an extras
 * bundle, empty when none is given.
 */
public class Navigator {

    public static void navigate(Activity activity, Class<?> target, boolean finish) {
        // Passes an empty Bundle, so the opened screen never finds its extras missing.
        navigate(activity, target, finish, new Bundle());
    }

    public static void navigate(Activity activity, Class<?> target, boolean finish, Bundle extras) {
        Intent intent = new Intent(activity, target);
        intent.putExtras(extras);
        activity.startActivity(intent);
        // Finishing after startActivity makes the new screen replace this one.
        if (finish) {
            activity.finish();
        }
    }
}

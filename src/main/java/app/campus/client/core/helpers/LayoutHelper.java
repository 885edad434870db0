/*
 * Paints the given view's background with the colorPrimary resource, resolved through the context
 * passed in.
 */
package app.campus.client.core.helpers;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import ar.edu.elterex.webcampus2.R;

/**
 * Applies the tenant colours to a screen.
 */
public class LayoutHelper {

    public static void apply(View root, Context context) {
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }
}

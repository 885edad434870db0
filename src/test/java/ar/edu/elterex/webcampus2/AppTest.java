package ar.edu.elterex.webcampus2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.activities.LoginActivity;
import campus.server.CampusServer;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the screen tests: the campus server stand-in runs once per JVM, and the helpers drive
 * the app as a user does, waiting on the main looper until what the user expects is there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        CampusServer.start();
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep give the ten seconds, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            // Idling comes before the first check, so work already posted to the main thread is
            // done when the condition is first read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of cutting the wait short.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits for the next activity the given one starts and returns its intent. */
    public static Intent waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the one-slot
        // array the lambda may assign to.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs in through the login screen and waits until it opens home. */
    public static void signIn(String username, String password) {
        // setup runs the screen through create, start and resume, so the fields exist before they
        // are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.txtUser)).setText(username);
        ((TextView) login.findViewById(R.id.txtPass)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // Returns only once the login screen has started another screen; which screen it starts is
        // not checked.
        waitForStarted(login);
    }

    /** Whether a shown view under root displays exactly this text. */
    public static boolean shows(View root, String text) {
        // A hidden view hides all its children too, so the search stops there.
        if (root == null || !root.isShown()) {
            return false;
        }
        // The whole text must match; a view whose text only contains it does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the shown view that displays exactly this text. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            // fail throws, so a null view never reaches performClick.
            fail("no view shows " + text);
        }
        view.performClick();
    }

    private static View find(View root, String text) {
        // Same rules as shows; the first match in depth-first order is returned.
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The message of the dialog shown last, or null when none is showing. */
    public static String dialogMessage() {
        // Only the latest dialog is read. A dismissed one counts as none, even if an older dialog
        // still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // AlertDialog puts its message in the view with the platform id message.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}

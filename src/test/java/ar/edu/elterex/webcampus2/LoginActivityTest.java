/*
 * Robolectric tests for LoginActivity. Through submit, each test builds a fresh activity, fills
 * both fields and clicks the login button. It then checks the started intent, the stored session
 * and subjects, the latest toast or dialog, and whether the form and the loading overlay are
 * visible. Refusals are covered both before any request (blank fields) and from the server (wrong
 * password, unknown user, server stopped).
 */
package ar.edu.elterex.webcampus2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.activities.HomeActivity;
import ar.edu.elterex.webcampus2.activities.LoginActivity;
import app.campus.client.core.model.Subject;
import app.campus.client.core.model.User;
import app.campus.client.core.storage.SessionStore;
import app.campus.client.core.storage.SubjectStore;
import campus.server.CampusServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in on LoginActivity: success, validation and server errors. */
public class LoginActivityTest extends AppTest {

    /**
     * Set by submit; the helpers below read from the activity that the latest submit built.
     */
    private LoginActivity login;

    /**
     * Builds a new activity on every call, so a second submit in the same test starts from an
     * empty form.
     */
    private void submit(String user, String pass) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.txtUser)).setText(user);
        ((TextView) login.findViewById(R.id.txtPass)).setText(pass);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private int visibility(int id) {
        return login.findViewById(id).getVisibility();
    }

    /**
     * Waits for the next started intent and requires it to target HomeActivity.
     */
    private void assertOpensHome() {
        assertEquals(HomeActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    @Test
    public void goodCredentialsStoreSessionAndSubjects() {
        submit("alumno1", "clave1");
        assertOpensHome();
        // userId '1' is alumno1's id on the test server, and all three session values must be
        // non-empty.
        User user = SessionStore.getInstance(login).loadUser();
        assertEquals("1", user.getUserId());
        assertFalse(user.getSessionId().isEmpty() || user.getCsrfToken().isEmpty()
                || user.getToken().isEmpty());
        // Exactly two subjects are stored, in server order, with 'Programación I' first.
        Subject[] subjects = SubjectStore.getInstance(login).load();
        assertEquals(2, subjects.length);
        assertEquals("Programación I", subjects[0].getName());
    }

    /**
     * Reads the toast right after the click, without waiting, so the refusal must happen at once.
     * It then checks that the loading overlay is gone and that no activity was started.
     */
    private void assertRefused(String user, String pass, int message) {
        submit(user, pass);
        assertEquals(login.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.rlLoading));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsShowToastAndSendNothing() {
        // A single space counts as an empty user.
        assertRefused(" ", "clave1", R.string.error_empty_user);
        assertRefused("alumno1", "", R.string.error_empty_pass);
    }

    @Test
    public void wrongPasswordShowsMessageAndClearsIt() {
        submit("alumno1", "mala");
        // The server's own wording appears as a toast, and the password field is emptied
        // afterwards.
        waitFor(() -> "La contraseña es incorrecta.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) login.findViewById(R.id.txtPass)).getText().toString());
    }

    @Test
    public void unknownUserShowsDialog() {
        submit("nadie", "clave1");
        waitFor(() -> login.getString(R.string.core_user_not_found).equals(dialogMessage()));
    }

    @Test
    public void stoppedServerShowsErrorAndFormAndRetrySignsIn() {
        CampusServer.stop();
        try {
            submit("alumno1", "clave1");
            waitFor(() -> login.getString(R.string.error_network).equals(dialogMessage()));
            // After the network error the form is visible again and the overlay is hidden.
            assertEquals(View.VISIBLE, visibility(R.id.clLogin));
            assertEquals(View.GONE, visibility(R.id.rlLoading));
        } finally {
            // The server is back before the dialog's positive button is pressed, so the retry
            // signs in and opens Home.
            CampusServer.start();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertOpensHome();
    }
}

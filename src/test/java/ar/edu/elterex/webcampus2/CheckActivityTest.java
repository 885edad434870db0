/*
 * Starts CheckActivity in different session states and checks which screen it opens and what
 * becomes of the stored session. Credentials written straight to CredentialStore differ from the
 * signed-in session's: new ones must end up in the session, while a wrong password must bring up
 * the server's error dialog and leave the session unchanged.
 */
package ar.edu.elterex.webcampus2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import ar.edu.elterex.webcampus2.activities.CheckActivity;
import ar.edu.elterex.webcampus2.activities.HomeActivity;
import ar.edu.elterex.webcampus2.activities.LoginActivity;
import app.campus.client.core.model.User;
import app.campus.client.core.storage.CredentialStore;
import app.campus.client.core.storage.SessionStore;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Splash routing and the credential refresh of CheckActivity. */
public class CheckActivityTest extends AppTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up a fresh CheckActivity, waits for the activity it starts and returns that
     * target's class name.
     */
    private static String route() {
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
        return waitForStarted(check).getComponent().getClassName();
    }

    private User session() {
        return SessionStore.getInstance(ctx).loadUser();
    }

    @Test
    public void noSessionOpensLogin() {
        assertEquals(LoginActivity.class.getName(), route());
    }

    @Test
    public void sessionOpensHome() {
        signIn("alumno1", "clave1");
        assertEquals(HomeActivity.class.getName(), route());
    }

    @Test
    public void changedCredentialsAreSentAndStored() {
        signIn("alumno1", "clave1");
        CredentialStore.getInstance(ctx).save("alumno2", "clave2");
        route();
        // The session changes some time after routing, so the test polls for the new username
        // before it reads the password.
        waitFor(() -> "alumno2".equals(session().getUsername()));
        assertEquals("clave2", session().getPassword());
    }

    @Test
    public void refusedCredentialsLeaveSession() {
        signIn("alumno1", "clave1");
        // Serialised before the attempt so the whole session, not only the password, can be
        // compared afterwards.
        String before = new Gson().toJson(session());
        CredentialStore.getInstance(ctx).save("alumno1", "mala");
        route();
        waitFor(() -> "La contraseña es incorrecta.".equals(dialogMessage()));
        assertEquals(before, new Gson().toJson(session()));
    }
}

/*
 * A single Robolectric test for an expired session. It saves a complete session for alumno1 whose
 * id the server does not know, then opens HomeActivity. The app must then start LoginActivity as a
 * new, cleared task and delete the stored user.
 */
package ar.edu.elterex.webcampus2;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import ar.edu.elterex.webcampus2.activities.HomeActivity;
import ar.edu.elterex.webcampus2.activities.LoginActivity;
import app.campus.client.core.storage.SessionStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A session the server does not know sends the user from any load back to login. */
public class SessionExpiryTest extends AppTest {

    @Test
    public void unknownSessionLandsOnLogin() throws Exception {
        SessionStore store = SessionStore.getInstance(RuntimeEnvironment.getApplication());
        // The JSON has unquoted keys and single-quoted strings, which org.json's lenient parser
        // accepts.
        store.save(store.toUser(new JSONObject("{userId:'1',username:'alumno1',password:'clave1',"
                + "token:'t',sessionId:'desconocida',csrfToken:'c'}")));
        Intent next = waitForStarted(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Both flags exactly, so no screen of the old session stays on the back stack.
        assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertNull(store.loadUser());
    }
}

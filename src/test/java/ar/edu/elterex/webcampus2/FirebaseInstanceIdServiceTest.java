/*
 * Runs the token-refresh service against a signed-in session and checks what ends up in the stored
 * user. With a complete user, the current push token reaches the session while session id, CSRF
 * token, user id and name stay as they were. With a blank name, the session must stay byte for
 * byte the same.
 */
package ar.edu.elterex.webcampus2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import app.campus.client.core.model.User;
import app.campus.client.core.network.ApiCallback;
import app.campus.client.core.network.ApiClient;
import app.campus.client.core.storage.SessionStore;
import ar.edu.elterex.webcampus2.services.MyFirebaseInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Push token refresh: sent for a complete stored user only. */
public class FirebaseInstanceIdServiceTest extends AppTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SessionStore store = SessionStore.getInstance(ctx);

    private void refresh() {
        // create followed by startCommand runs the service once, as a start from the system would.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent()).create().startCommand(0, 1);
    }

    @Test
    public void sendsTokenAndKeepsSession() {
        signIn("alumno1", "clave1");
        User before = store.loadUser();
        String push = FirebaseInstanceId.getInstance().getToken();
        refresh();
        // The token reaches the session after the service has run, so the test polls rather than
        // asserting at once.
        waitFor(() -> push.equals(store.loadUser().getToken()));
        User after = store.loadUser();
        assertEquals(before.getSessionId(), after.getSessionId());
        assertEquals(before.getCsrfToken(), after.getCsrfToken());
        assertEquals("1", after.getUserId());
        assertEquals("Ana García", after.getName());
    }

    @Test
    public void incompleteUserSendsNothing() {
        signIn("alumno1", "clave1");
        store.updateSession("{\"name\":\"\"}");
        String before = new Gson().toJson(store.loadUser());
        refresh();
        boolean[] done = {false};
        // An unrelated getSubjects call gives the service time to act, and the test waits until it
        // succeeds or fails before comparing the session.
        ApiClient.getInstance(ctx).getSubjects(new ApiCallback<JSONArray>() {
            public void onStart() {}
            public void onSuccess(JSONArray r) { done[0] = true; }
            public void onError(Exception e) { done[0] = true; }
        });
        waitFor(() -> done[0]);
        assertEquals(before, new Gson().toJson(store.loadUser()));
    }
}

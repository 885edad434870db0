/*
 * A single Robolectric test for sign out. After a real sign-in, LogoutActivity must start
 * CheckActivity as a new, cleared task, with the stored user removed and the saved username empty,
 * and CheckActivity must then route to login. The old user is then written back on the device
 * alone, and HomeActivity must still send it to login, which shows the server no longer accepts
 * that session.
 */
package ar.edu.elterex.webcampus2;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import ar.edu.elterex.webcampus2.activities.CheckActivity;
import ar.edu.elterex.webcampus2.activities.HomeActivity;
import ar.edu.elterex.webcampus2.activities.LoginActivity;
import ar.edu.elterex.webcampus2.activities.LogoutActivity;
import app.campus.client.core.model.User;
import app.campus.client.core.storage.CredentialStore;
import app.campus.client.core.storage.SessionStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Sign out: LogoutActivity clears the session here and on the server, then restarts at check. */
public class LogoutActivityTest extends AppTest {

    @Test
    public void signOutClearsSessionAndRestartsAtCheck() {
        Context ctx = RuntimeEnvironment.getApplication();
        signIn("alumno1", "clave1");
        // Kept so the same session can be restored locally at the end.
        User old = SessionStore.getInstance(ctx).loadUser();
        Intent next = waitForStarted(Robolectric.buildActivity(LogoutActivity.class).setup().get());
        assertEquals(CheckActivity.class.getName(), next.getComponent().getClassName());
        // Both flags exactly: the new task replaces the back stack, so no signed-in screen stays
        // reachable with back.
        assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertNull(SessionStore.getInstance(ctx).loadUser());
        assertEquals("", CredentialStore.getInstance(ctx).getUsername());
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForStarted(check).getComponent().getClassName());

        // Only the device copy of the session is restored; reaching LoginActivity from Home shows
        // the sign-out also ended it on the server.
        SessionStore.getInstance(ctx).save(old);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForStarted(home).getComponent().getClassName());
    }
}

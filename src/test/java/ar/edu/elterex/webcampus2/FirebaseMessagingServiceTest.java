/*
 * Delivers push messages to the messaging service as intents with Type, Data, Title and Text
 * extras and checks the outcome. Types 200, 300, 500 and 400 each post a notification whose intent
 * opens a screen, flagged FirebaseMessaging, with an id read from Data. Type 100 merges Data into
 * the stored user and posts nothing, and a message without Type also posts nothing.
 */
package ar.edu.elterex.webcampus2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import app.campus.client.core.model.User;
import app.campus.client.core.storage.SessionStore;
import ar.edu.elterex.webcampus2.activities.ClaseActivity;
import ar.edu.elterex.webcampus2.activities.HomeActivity;
import ar.edu.elterex.webcampus2.activities.ProfileActivity;
import ar.edu.elterex.webcampus2.services.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push messages: notifications by type and session updates. */
public class FirebaseMessagingServiceTest extends AppTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private void receive(String type, String data) {
        // Title and text carry the type as a suffix, so each case can check they were copied
        // unchanged.
        Intent intent = new Intent().putExtra("Type", type).putExtra("Data", data)
                .putExtra("Title", "T" + type).putExtra("Text", "X" + type);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void notificationsOpenTheScreenOfTheirType() {
        // Each row holds type, Data JSON, expected screen and expected id extra: 200 reads "Id_",
        // 300 and 500 read "Aula", and 400 has no id, so getStringExtra gives null.
        Object[][] cases = {{"200", "{\"Id_\": 7}", HomeActivity.class, "7"},
                {"300", "{\"Aula\": 101}", ClaseActivity.class, "101"},
                {"500", "{\"Aula\": 101}", ClaseActivity.class, "101"},
                {"400", "{}", ProfileActivity.class, null}};
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        for (Object[] c : cases) {
            receive((String) c[0], (String) c[1]);
            // After every case there is still one notification, fetched by id 1, so each type
            // posts under id 1 and replaces the previous one.
            assertEquals(1, shadowOf(nm).getAllNotifications().size());
            Notification n = shadowOf(nm).getNotification(1);
            assertEquals("T" + c[0], shadowOf(n).getContentTitle().toString());
            assertEquals("X" + c[0], shadowOf(n).getContentText().toString());
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(((Class<?>) c[2]).getName(), open.getComponent().getClassName());
            assertTrue(open.getBooleanExtra("FirebaseMessaging", false));
            assertEquals(c[3], open.getStringExtra("id"));
        }
    }

    @Test
    public void notificationWithoutTypeShowsNothing() {
        Intent intent = new Intent().putExtra("gcm.notification.title", "T").putExtra("gcm.notification.body", "B");
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        assertEquals(0, shadowOf(ctx.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void type100MergesIntoStoredSession() {
        SessionStore store = SessionStore.getInstance(ctx);
        // saveCredentials builds a new user when none is stored, so the merge has a username and
        // password that must survive it.
        store.saveCredentials("alumno1", "clave1");
        receive("100", "{\"name\":\"Nuevo\"}");
        User user = store.loadUser();
        assertEquals("Nuevo", user.getName());
        assertEquals("alumno1", user.getUsername());
        assertEquals("clave1", user.getPassword());
        assertEquals(0, shadowOf(ctx.getSystemService(NotificationManager.class)).size());
    }
}

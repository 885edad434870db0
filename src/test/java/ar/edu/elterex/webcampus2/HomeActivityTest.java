/*
 * Robolectric tests for HomeActivity's notice screen. Each test builds the activity through
 * setup() and then checks what its views show. Tests seed NoticeStore with one old notice, may
 * stop CampusServer, and sign in first when server data is needed. A test that stops the server
 * restarts it in finally, so later tests find it running. A push launch is imitated with an intent
 * carrying a FirebaseMessaging flag and a notice id, and the bottom menu is checked through the
 * intents HomeActivity starts.
 */
package ar.edu.elterex.webcampus2;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;
import ar.edu.elterex.webcampus2.activities.*;
import app.campus.client.core.storage.NoticeStore;
import campus.server.CampusServer;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Home: notices from the store and the server, notice detail, push opening, bottom menu. */
public class HomeActivityTest extends AppTest {

    /**
     * Runs the full create, start and resume lifecycle with the given intent; tests that need no
     * push extras pass null.
     */
    private static HomeActivity home(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * True only when the detail TextView exists, is on screen and holds exactly the given body. A
     * detail that is not open yet gives false rather than a null pointer error, so the check can
     * be polled.
     */
    private static boolean detail(HomeActivity h, String body) {
        TextView t = h.findViewById(R.id.textViewDetalle);
        return t != null && t.isShown() && body.equals(t.getText().toString());
    }

    /**
     * Writes one notice, id 9, titled 'Aviso viejo', into the app's NoticeStore, so a test can
     * tell stored notices from the server's.
     */
    private static void storeOldNotice() throws Exception {
        NoticeStore.getInstance(RuntimeEnvironment.getApplication()).parseNotices(new JSONArray(
                "[{\"id\":\"9\",\"title\":\"Aviso viejo\",\"body\":\"x\"}]"));
    }

    @Test
    public void storedNoticesShowAtOnceAndServerDownShowsNetworkError() throws Exception {
        // The notice is stored and the server stopped before the activity is built, so the list
        // must come from storage alone.
        storeOldNotice();
        CampusServer.stop();
        try {
            HomeActivity h = home(null);
            // Checked before any wait: the stored notice is on screen right after setup.
            assertTrue(shows(h, "Aviso viejo"));
            waitFor(() -> dialogMessage() != null);
            assertEquals(h.getString(R.string.error_network), dialogMessage());
            // The network error leaves the stored notice in place.
            assertTrue(shows(h, "Aviso viejo"));
        } finally {
            CampusServer.start();
        }
    }

    @Test
    public void serverNoticesAndItemsReplaceStoredOnes() throws Exception {
        signIn("alumno1", "clave1");
        storeOldNotice();
        HomeActivity h = home(null);
        // The old notice must vanish, so server data replaces the stored list rather than being
        // added to it.
        waitFor(() -> shows(h, "Feriado") && shows(h, "Cuota") && !shows(h, "Aviso viejo"));
        // Items such as 'Inscripción a finales' and 'Vence el 10/04' come from the same load as
        // the notices.
        assertTrue(shows(h, "Inscripción a finales") && shows(h, "Vence el 10/04"));
    }

    @Test
    public void tappingANoticeShowsItsBody() {
        signIn("alumno1", "clave1");
        HomeActivity h = home(null);
        waitFor(() -> shows(h, "Feriado"));
        click(h, "Feriado");
        waitFor(() -> detail(h, "El 24 de marzo no hay clases."));
    }

    @Test
    public void noticeNotificationShowsBodyFromServer() {
        signIn("alumno1", "clave1");
        // Imitates a notification tap: the FirebaseMessaging extra marks the launch as a push, and
        // id 2 names the notice whose body is expected from the server.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("FirebaseMessaging", true).putExtra("id", "2");
        HomeActivity h = home(push);
        waitFor(() -> detail(h, "El 24 de marzo no hay clases."));
    }

    @Test
    public void recreatedNoticeFromPushShowsOnce() {
        signIn("alumno1", "clave1");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("FirebaseMessaging", true).putExtra("id", "2");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, push).setup();
        waitFor(() -> detail(c.get(), "El 24 de marzo no hay clases."));
        HomeActivity h = c.recreate().get();
        // Recreate keeps the push extras in the intent, so exactly two fragments shows the detail
        // was not stacked a second time.
        assertEquals(2, h.getSupportFragmentManager().getFragments().size());
        assertTrue(detail(h, "El 24 de marzo no hay clases."));
        // Back from the detail must bring the notice list back.
        h.onBackPressed();
        waitFor(() -> shows(h, "Feriado"));
    }

    @Test
    public void bottomMenuOpensSubjectsAndProfile() {
        signIn("alumno1", "clave1");
        HomeActivity h = home(null);
        BottomNavigationView nav = h.findViewById(R.id.bottom_navigation_menu);
        // Each menu choice is checked through the next intent Home starts: subjects open
        // MainActivity and profile opens ProfileActivity.
        nav.setSelectedItemId(R.id.menu_materia_item);
        assertEquals(MainActivity.class.getName(), waitForStarted(h).getComponent().getClassName());
        nav.setSelectedItemId(R.id.menu_perfil_item);
        assertEquals(ProfileActivity.class.getName(), waitForStarted(h).getComponent().getClassName());
    }
}

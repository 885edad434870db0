/*
 * Robolectric tests for MainActivity's subject list. Tests seed SubjectStore with one stored
 * subject and/or sign in. They then read what the list shows, the fragment count after a recreate,
 * the intent started when a subject is picked, and whether IntroActivity opens on a first or a
 * later start.
 */
package ar.edu.elterex.webcampus2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import ar.edu.elterex.webcampus2.activities.*;
import app.campus.client.core.model.Subject;
import app.campus.client.core.storage.SubjectStore;
import campus.server.CampusServer;
import java.util.Set;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Subject list: stored and server lists, opening a subject, the first-start intro. */
public class MainActivityTest extends AppTest {

    private static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Saves one subject, id 7, named 'Materia guardada', so it can be told apart from the server's
     * subjects.
     */
    private static void storeOldSubject() throws Exception {
        SubjectStore.getInstance(RuntimeEnvironment.getApplication())
                .save(new JSONArray("[{\"id\":7,\"name\":\"Materia guardada\"}]"));
    }

    @Test
    public void storedListShowsAtOnceAndServerDownShowsNetworkError() throws Exception {
        storeOldSubject();
        CampusServer.stop();
        try {
            MainActivity m = main(null);
            // Shown straight after setup, before any server reply.
            assertTrue(shows(m, "Materia guardada"));
            waitFor(() -> dialogMessage() != null);
            assertEquals(m.getString(R.string.error_network), dialogMessage());
        } finally {
            CampusServer.start();
        }
    }

    @Test
    public void recreatedListShowsOnce() throws Exception {
        storeOldSubject();
        // One fragment after recreate: the restored list fragment is not added again.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, m.getSupportFragmentManager().getFragments().size());
        assertTrue(shows(m, "Materia guardada"));
    }

    @Test
    public void serverListReplacesStoredOne() throws Exception {
        signIn("alumno1", "clave1");
        storeOldSubject();
        MainActivity m = main(null);
        // The stored subject must disappear once the server list has arrived.
        waitFor(() -> shows(m, "Programación I") && !shows(m, "Materia guardada"));
        assertTrue(shows(m, "Matemática Discreta"));
    }

    @Test
    public void pickingASubjectOpensIt() {
        signIn("alumno1", "clave1");
        MainActivity m = main(null);
        click(m, "Matemática Discreta");
        // The picked subject travels as a Serializable extra under 'clase'; 102 is the id the
        // server gives 'Matemática Discreta'.
        Subject s = (Subject) waitForStarted(m).getSerializableExtra("clase");
        assertEquals(102, s.getId());
        assertEquals("Matemática Discreta", s.getName());
    }

    /**
     * Takes started intents one by one until one targets the given class, dropping those for other
     * classes on the way.
     */
    private static Intent started(android.app.Activity from, Class<?> target) {
        Intent next;
        while (!(next = waitForStarted(from)).getComponent().getClassName().equals(target.getName())) { }
        return next;
    }

    @Test
    public void introOpensOnFirstStartOnly() throws Exception {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) h.findViewById(R.id.bottom_navigation_menu)).setSelectedItemId(R.id.menu_materia_item);
        // MainActivity is reached through Home's bottom menu, so the intent is the one Home sends.
        Intent fromMenu = started(h, MainActivity.class);
        // The first start from that intent must open the intro.
        started(main(fromMenu), IntroActivity.class);
        // Threads started by the second MainActivity whose names begin with 'Thread-' (Java's
        // default name for an unnamed thread) are joined for up to 5 s each. This lets background
        // work finish before the started intents are read.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity m = main(fromMenu);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(5000);
            }
        }
        waitFor(() -> true);
        // Drains every intent the second MainActivity started; none may target IntroActivity.
        for (Intent i; (i = shadowOf(m).getNextStartedActivity()) != null; ) {
            assertNotEquals(IntroActivity.class.getName(), i.getComponent().getClassName());
        }
    }
}

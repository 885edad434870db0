/*
 * Opens ClaseActivity with different intents after signing in and checks its tabs, toolbar title
 * and page contents. A course arrives either as a Subject extra or as an id string with the
 * FirebaseMessaging flag. Tests that empty SubjectStore first wait for a sixth tab, "Grupo",
 * before reading pages, because the course they check comes from the server. The page helper
 * selects a page and idles the looper before searching that page's view.
 */
package ar.edu.elterex.webcampus2;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ar.edu.elterex.webcampus2.activities.ClaseActivity;
import app.campus.client.core.model.Subject;
import app.campus.client.core.storage.SubjectStore;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** One course in tabs: rows from the intent's course, then from the server. */
public class ClaseActivityTest extends AppTest {

    /**
     * Reuses the caller's intent, only pointing it at ClaseActivity, so the caller's extras reach
     * the screen.
     */
    private ClaseActivity open(Intent intent) {
        return Robolectric.buildActivity(ClaseActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ClaseActivity.class)).setup().get();
    }

    private static String tab(ClaseActivity a, int i) {
        return ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).getText().toString();
    }

    private static int tabs(ClaseActivity a) {
        return ((TabLayout) a.findViewById(R.id.tabs)).getTabCount();
    }

    private static View page(ClaseActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(i);
        // A condition that is always true makes waitFor idle the main looper exactly once, giving
        // the pager a pass to attach the selected page.
        waitFor(() -> true);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    @Test
    public void showsTheCourseRowsInTabs() {
        signIn("alumno3", "clave3");
        // Course 301 was stored at sign-in for this user, and its five tabs are checked straight
        // after setup without waiting.
        Subject course = SubjectStore.getInstance(RuntimeEnvironment.getApplication()).findSubject(301);
        ClaseActivity a = open(new Intent().putExtra("clase", course));
        assertEquals(5, tabs(a));
        String[] titles = {"Notas", "Asistencia", "Novedades", "Archivos", "Integrantes"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tab(a, i));
        }
        assertTrue(shows(page(a, 0), a.getString(R.string.text_empty_notas)));
        assertTrue(shows(page(a, 2), "Inicio"));
        assertTrue(shows(page(a, 3), a.getString(R.string.text_empty_archivos)));
        assertTrue(shows(page(a, 4), "Carla Ruiz"));
    }

    @Test
    public void fetchedCourseReplacesRowsAndAddsGroupTab() throws Exception {
        signIn("alumno1", "clave1");
        // With no subjects stored, only the extra's stale course is local, so the rows checked
        // below can only come from the fetch.
        SubjectStore.getInstance(RuntimeEnvironment.getApplication()).save(new JSONArray());
        Subject old = new Gson().fromJson(
                "{id:101,name:'Programación I',grades:[{name:'Viejo',grade:'1'}]}", Subject.class);
        ClaseActivity a = open(new Intent().putExtra("clase", old));
        // A sixth tab marks that the fetched course, which has a group, has replaced the extra's
        // rows.
        waitFor(() -> tabs(a) == 6);
        assertEquals("Grupo", tab(a, 5));
        View grades = page(a, 0);
        assertTrue(shows(grades, "Parcial 1"));
        assertFalse(shows(grades, "Viejo"));
        assertTrue(shows(page(a, 3), "Programa de la materia"));
        assertTrue(shows(page(a, 5), "Grupo 3"));
    }

    @Test
    public void notificationOpensStoredCourseById() {
        signIn("alumno1", "clave1");
        // The id comes as a string, as in a notification; course 101 is stored from sign-in, so
        // the title and six tabs are checked without waiting.
        ClaseActivity a = open(new Intent().putExtra("FirebaseMessaging", true).putExtra("id", "101"));
        assertEquals("Programación I", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(6, tabs(a));
    }

    @Test
    public void courseNotStoredIsFetchedById() {
        signIn("alumno1", "clave1");
        SubjectStore.getInstance(RuntimeEnvironment.getApplication()).save(new JSONArray());
        ClaseActivity a = open(new Intent().putExtra("FirebaseMessaging", true).putExtra("id", "101"));
        waitFor(() -> tabs(a) == 6);
        assertEquals("Programación I", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(shows(page(a, 0), "Parcial 1"));
    }

    @Test
    public void recreatedCourseKeepsItsRows() {
        signIn("alumno1", "clave1");
        // recreate() destroys and rebuilds the activity, so this checks that the course rows
        // survive that cycle.
        ClaseActivity a = Robolectric.buildActivity(ClaseActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ClaseActivity.class).putExtra("id", "101")).setup().recreate().get();
        assertTrue(shows(a, "Parcial 1"));
    }

    @Test
    public void unknownCourseIdShowsServerError() {
        signIn("alumno1", "clave1");
        open(new Intent().putExtra("FirebaseMessaging", true).putExtra("id", "999"));
        // The server knows no course 999, and its error text is expected in a dialog.
        waitFor(() -> "La materia no existe.".equals(dialogMessage()));
    }
}

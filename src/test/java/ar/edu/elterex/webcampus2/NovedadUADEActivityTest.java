/*
 * Robolectric tests for NovedadUADEActivity. They cover the news rows inside listContainer, their
 * order and their HTML-formatted text, closing through back or up, and a recreate that keeps a
 * single fragment.
 */
package ar.edu.elterex.webcampus2;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;
import ar.edu.elterex.webcampus2.activities.NovedadUADEActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

/** News screen: the fixed news in order, their HTML rendered. */
public class NovedadUADEActivityTest extends AppTest {

    @Test
    public void newsShowInOrderWithHtmlRendered() {
        NovedadUADEActivity a = Robolectric.buildActivity(NovedadUADEActivity.class).setup().get();
        ViewGroup list = a.findViewById(R.id.listContainer);
        List<String> titles = new ArrayList<>();
        // Each row is a ViewGroup whose first child is the title TextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        // The five titles come out newest first, from 5 down to 1.
        assertEquals(Arrays.asList("Titulo 5con texto larguisimo a ver si funciona bien",
                "Titulo 4 de Prueba", "Titulo 3", "Titulo 2 de Prueba", "Titulo 1 de Prueba"), titles);
        // Matched as plain text, so the HTML markup must have been rendered rather than shown as
        // tags.
        assertTrue(shows(a, "Texto de prueba con negrita"));
        assertTrue(shows(a, "Texto de prueba con link Google"));
    }

    @Test
    public void backAndUpCloseTheScreen() {
        NovedadUADEActivity a = Robolectric.buildActivity(NovedadUADEActivity.class).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // A second activity is used because the first is already finishing after back.
        NovedadUADEActivity b = Robolectric.buildActivity(NovedadUADEActivity.class).setup().get();
        b.onSupportNavigateUp();
        assertTrue(b.isFinishing());
    }

    @Test
    public void recreatedScreenShowsTheNewsOnce() {
        NovedadUADEActivity a = Robolectric.buildActivity(NovedadUADEActivity.class).setup().recreate().get();
        // One fragment after recreate: the restored news fragment is not added again.
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        assertTrue(shows(a, "Titulo 3"));
    }
}

/*
 * Robolectric tests for IntroActivity. They press the intro library's skip, next and done buttons
 * by their ids, then check which activity is started, if any, and whether the intro finishes.
 */
package ar.edu.elterex.webcampus2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import ar.edu.elterex.webcampus2.activities.*;
import com.github.paolorotolo.appintro.R.id;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Intro: skip opens the subjects, done only closes. */
public class IntroActivityTest extends AppTest {

    private static IntroActivity intro() {
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    @Test
    public void skipOpensSubjectsAsAfterLogin() {
        IntroActivity a = intro();
        a.findViewById(id.skip).performClick();
        Intent next = waitForStarted(a);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The lastLogin extra set to true is checked along with the target class.
        assertTrue(next.getBooleanExtra("lastLogin", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void doneOnLastSlideOnlyCloses() {
        IntroActivity a = intro();
        View done = a.findViewById(id.done);
        // Each poll clicks next until done becomes visible, which happens on the last slide. The
        // condition stays false while a click has just been made.
        waitFor(() -> {
            boolean last = done.isShown();
            if (!last) {
                a.findViewById(id.next).performClick();
            }
            return last;
        });
        done.performClick();
        waitFor(a::isFinishing);
        // Done finishes the intro without starting any other activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

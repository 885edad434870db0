/*
 * Robolectric tests for ProfileActivity. Menu entries are opened by clicking their text; each
 * opens a section that renames the action bar, and back or up returns the title to 'Perfil'.
 * Section contents are polled until the server data appears, with each row's label and value
 * joined by a newline. The credential tests accept the Credencial dialog, then expect a 12-digit
 * code, a disabled alert, or a used alert on a second try. A recreate must keep one fragment and
 * the same screen.
 */
package ar.edu.elterex.webcampus2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.activities.LogoutActivity;
import ar.edu.elterex.webcampus2.activities.ProfileActivity;
import campus.server.CampusServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Profile: account, history, procedures, credential flow, titles and sign out. */
public class ProfileActivityTest extends AppTest {

    private static ProfileActivity open() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /**
     * Reads the action bar title, which tells which section is open.
     */
    private static String title(ProfileActivity p) {
        return p.getSupportActionBar().getTitle().toString();
    }

    /**
     * Opens the Credencial entry and presses the positive button of the dialog it shows.
     */
    private static void generate(ProfileActivity p) {
        click(p, "Credencial");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void entriesShowServerDataAndBackRestoresTitle() {
        signIn("alumno1", "clave1");
        ProfileActivity p = open();
        click(p, "Mi cuenta");
        assertEquals("Mi cuenta", title(p));
        waitFor(() -> shows(p, "Nombre\nAna García") && shows(p, "Carrera\nIngeniería en Informática"));
        p.onBackPressed();
        assertEquals("Perfil", title(p));
        click(p, "Historial académico");
        waitFor(() -> shows(p, "Álgebra\nAprobada · Nota 9") && shows(p, "Programación I\nCursando"));
        p.onSupportNavigateUp();
        assertEquals("Perfil", title(p));
        click(p, "Trámites");
        assertEquals("Trámites", title(p));
        // Trámites lists current procedures, then a 'Historial' heading, then finished ones.
        waitFor(() -> shows(p, "Certificado de alumno regular\nEn curso · 25/03/2025")
                && shows(p, "Historial") && shows(p, "Cambio de turno\nFinalizado · 10/02/2025"));
        // The first back only leaves Trámites for the menu; the second, from the menu, finishes
        // the activity.
        p.onBackPressed();
        assertFalse(p.isFinishing());
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    @Test
    public void credentialShowsCodeOnceThenUsedAlert() {
        // The server is restarted before and after this test, which uses up alumno1's credential.
        CampusServer.stop();
        CampusServer.start();
        try {
            signIn("alumno1", "clave1");
            ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class).setup();
            generate(c.get());
            waitFor(() -> {
                TextView code = c.get().findViewById(R.id.txtCredentialCode);
                // The pattern requires exactly twelve digits and nothing else.
                return code != null && code.getText().toString().matches("\\d{12}");
            });
            String shown = ((TextView) c.get().findViewById(R.id.txtCredentialCode)).getText().toString();
            // The same code must still show after recreate, and the Credencial title must stay.
            ProfileActivity p = c.recreate().get();
            assertEquals(shown, ((TextView) p.findViewById(R.id.txtCredentialCode)).getText().toString());
            assertEquals("Credencial", title(p));
            // Back to the menu, then a second request must give the used-credential alert.
            p.onBackPressed();
            generate(p);
            String used = p.getString(R.string.alert_message_use_credential);
            waitFor(() -> used.equals(dialogMessage()));
        } finally {
            CampusServer.stop();
            CampusServer.start();
        }
    }

    @Test
    public void disabledCredentialShowsDisabledAlert() {
        // alumno3 is the account whose credential the server reports as disabled.
        signIn("alumno3", "clave3");
        ProfileActivity p = open();
        generate(p);
        String disabled = p.getString(R.string.alert_message_disabled_credential);
        waitFor(() -> disabled.equals(dialogMessage()));
        // No code view is ever added for a disabled credential.
        assertNull(p.findViewById(R.id.txtCredentialCode));
    }

    @Test
    public void recreatedProfileKeepsOneWorkingMenu() {
        ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().recreate().get();
        // One fragment after recreate, and its menu still opens sections.
        assertEquals(1, p.getSupportFragmentManager().getFragments().size());
        assertEquals("Perfil", title(p));
        click(p, "Mi cuenta");
        assertEquals("Mi cuenta", title(p));
    }

    @Test
    public void signOutFinishesAndOpensLogout() {
        ProfileActivity p = open();
        click(p, "Cerrar sesión");
        // Sign out finishes the profile and starts LogoutActivity.
        assertTrue(p.isFinishing());
        assertEquals(LogoutActivity.class.getName(),
                shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Shows the user's subjects and opens the selected one in ClaseActivity. onCreate installs or
 * reuses the SubjectsFragment, fills it from SubjectStore, and on the first app start launches
 * IntroActivity from a background thread. onResume sets up the bottom navigation. Unless the
 * intent's lastLogin flag was true, it also fetches subjects from the API, stores them and pushes
 * the stored result to the same fragment. The subjects array is the state shared by the load,
 * store and refresh steps.
 */
package ar.edu.elterex.webcampus2.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.storage.SubjectStore;
import app.campus.client.core.model.Subject;
import app.campus.client.core.exceptions.ApiException;
import app.campus.client.core.exceptions.NetworkException;
import app.campus.client.core.exceptions.NetworkException2;
import app.campus.client.core.exceptions.SessionExpiredException;
import app.campus.client.core.exceptions.ConnectionException;
import app.campus.client.core.fragments.SubjectsFragment;
import app.campus.client.core.helpers.Navigator;
import app.campus.client.core.network.ApiCallback;
import app.campus.client.core.network.ApiClient;

import org.json.JSONArray;

public class MainActivity extends BaseActivity implements SubjectsFragment.OnSubjectSelectedListener {

    /**
     * Read from the launching intent in onCreate; true skips the API fetch in onResume.
     */
    private Boolean lastLogin = false;
    /**
     * Latest subject list. It comes from SubjectStore.load at creation and is replaced by the
     * array that save returns after a fetch.
     */
    private Subject[] subjects;
    private SubjectsFragment subjectsFragment;
    /**
     * Reference to this activity for use inside the navigation listener, where this names the
     * listener.
     */
    private MainActivity self;
    /**
     * Written by the background thread in onCreate from the firstStart preference.
     */
    public boolean firstStart;

    /**
     * Keeps the array returned by save, so the list shows what was stored rather than the raw
     * JSON.
     */
    private void storeSubjects(final JSONArray response) {
        try {
            SubjectStore store = SubjectStore.getInstance(getApplicationContext());
            subjects = store.save(response);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * The subject travels to ClaseActivity as a Serializable extra under the key "clase".
     */
    private void openSubject(Subject subject) {
        try {
            Bundle extras = new Bundle();
            extras.putSerializable("clase", subject);
            Navigator.navigate(this, ClaseActivity.class, false, extras);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Runs on every onResume while lastLogin is false, so each return to this screen refreshes the
     * list. Errors are rethrown inside onError so the catch clauses pick the message by type, with
     * the first match winning.
     */
    private void loadSubjects() {
        ApiClient client = ApiClient.getInstance(getApplicationContext());

        try {
            client.getSubjects(new ApiCallback<JSONArray>() {
                @Override
                public void onStart() {
                    // do nothing on start
                }

                @Override
                public void onSuccess(JSONArray response) {
                    try {
                        storeSubjects(response);
                        refreshSubjects();
                    } catch (Exception ex) {
                        showError(new ConnectionException(getApplicationContext()).getMessage());
                    }
                }

                @Override
                public void onError(Exception error) {
                    try {
                        throw error;
                    } catch (SessionExpiredException ex) {
                        onSessionExpired();
                    } catch (NetworkException | NetworkException2 ex) {
                        showNetworkError();
                    } catch (ApiException ex){
                        showApiError(ex.getMessage());
                    } catch (Exception ex) {
                        showError(new ConnectionException(getApplicationContext()).getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            showError(new ConnectionException(this).getMessage());
        }
    }

    private void setupBottomNavigation() {
        try {
            final BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation_menu);
            // Index 1 is also checked directly, since the listener below returns false for every
            // item.
            bottomNavigationView.setSelectedItemId(R.id.menu_materia_item);
            bottomNavigationView.getMenu().getItem(1).setChecked(true);
            bottomNavigationView.bringToFront();
            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // Siempre devuelve false: el item de materias queda seleccionado
                    switch (item.getItemId()) {
                        case R.id.menu_home_item:
                            Navigator.navigate(self, HomeActivity.class, false);
                            return false;
                        case R.id.menu_materia_item:
                            return false;
                        case R.id.menu_perfil_item:
                            Navigator.navigate(self, ProfileActivity.class, false);
                            return false;
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * The subjects are handed to the fragment right after the add is committed, and this activity
     * registers as its listener so that taps reach onSubjectSelected.
     */
    private void setupSubjectList() {
        try {
            // A re-created screen keeps its restored fragment, which only needs the subjects again.
            SubjectsFragment fragment = (SubjectsFragment) getSupportFragmentManager().findFragmentById(R.id.frmListadoClases);
            if (fragment == null) {
                fragment = new SubjectsFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frmListadoClases, fragment);
                ft.commit();
            }

            subjectsFragment = fragment;

            SubjectStore store = SubjectStore.getInstance(this);
            subjects = store.load();
            subjectsFragment.setSubjects(subjects);
            subjectsFragment.setOnSubjectSelectedListener(this);

        } catch (Exception ex) {
            throw ex;
        }
    }

    private void refreshSubjects() {
        try {
            // Actualizo el listado
            subjectsFragment.setSubjects(subjects);
        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            self = this;

            Bundle extras = getIntent().getExtras();
            // Missing extras leave lastLogin false, so subjects are then fetched in onResume.
            lastLogin = extras != null && extras.getBoolean("lastLogin");

            // En el primer inicio muestro la intro
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    firstStart = settings.getBoolean("firstStart", true);
                    if (firstStart) {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("firstStart", false);
                        editor.apply();

                        Intent intentIntro = new Intent(getApplicationContext(), IntroActivity.class);
                        startActivity(intentIntro);
                    }
                }
            }).start();
        } catch (Exception ex) {
            // Do nothing
        }

        // Runs even if the block above throws, because that catch swallows every exception.
        setupSubjectList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Exceptions from navigation setup or from starting the load are only printed, so the
        // screen stays open.
        try {
            setupBottomNavigation();
            if (!lastLogin) {
                loadSubjects();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Callback from SubjectsFragment's listener interface; it opens the tapped subject.
     */
    @Override
    public void onSubjectSelected(Subject subject) {
        openSubject(subject);
    }
}

/*
 * Hosts the profile area: a menu fragment sits at the root of a back stack in a single container,
 * and each menu option opens a dialog, pushes a detail fragment, or starts logout. Each detail
 * fragment is added first and filled later: a load method asks the shared ApiClient for JSON, the
 * success callback parses it with Gson and passes the result to the fragment, and errors are
 * sorted by exception type into session, network or API handlers. The credential path runs a
 * confirm dialog, then a progress dialog, then the request, then a status check that shows an
 * alert, a confirm dialog or the credential fragment, sharing credentialStatus and progressDialog
 * along the way. Fragment tags set the toolbar title and up arrow after back, up and re-creation.
 */
package ar.edu.elterex.webcampus2.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.WindowManager;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.model.AccountData;
import app.campus.client.core.model.PlanItem;
import app.campus.client.core.model.TrackingItem;
import app.campus.client.core.exceptions.ApiException;
import app.campus.client.core.exceptions.ConnectionException;
import app.campus.client.core.exceptions.NetworkException;
import app.campus.client.core.exceptions.NetworkException2;
import app.campus.client.core.exceptions.SessionExpiredException;
import app.campus.client.core.fragments.AccountFragment;
import app.campus.client.core.fragments.CredentialFragment;
import app.campus.client.core.fragments.MenuFragment;
import app.campus.client.core.fragments.PlansFragment;
import app.campus.client.core.fragments.TrackingFragment;
import app.campus.client.core.listeners.OnMenuItemListener;
import app.campus.client.core.helpers.Navigator;
import app.campus.client.core.network.ApiCallback;
import app.campus.client.core.network.ApiClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends BaseToolbarActivity implements OnMenuItemListener {

    /**
     * Last status string returned by the credential request. It is written on the UI thread in
     * fetchCredential and read by handleCredentialStatus and showCredentialFragment, so it must be
     * set before either of them runs.
     */
    private String credentialStatus;
    /**
     * Created in generateCode and dismissed by whichever step ends the credential flow: the
     * request error paths, the status callback, or a button of the confirm dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Self reference set at the start of onCreate. Anonymous callbacks use it where this would
     * refer to the callback object instead of the activity.
     */
    private ProfileActivity activity;
    /**
     * The root menu fragment, kept so its listener can point back at this activity, including
     * after re-creation.
     */
    private MenuFragment menuFragment;

    /**
     * Shows an informational alert whose title and message are resource ids. It is reached both
     * from the UI thread and from the credential error callback.
     */
    private void showAlert(int alertTitle, int alertMessage) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        // Only a thread without a looper (a background callback) needs its own one, quit when the
        // dialog closes
        final boolean ownLooper = Looper.myLooper() == null;
        if (ownLooper) {
            Looper.prepare();
        }
        builder.setTitle(alertTitle)
                .setMessage(alertMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if (ownLooper) {
                            Looper.myLooper().quit();
                        }
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
        // Looper.loop does not return until this thread's looper is quit on dismiss, so the
        // calling background thread stays inside this method while the dialog is up.
        if (ownLooper) {
            Looper.loop();
        }
    }

    /**
     * Same alert as showAlert, but it takes a plain string message and sets up no looper. The
     * caller must therefore already run on a thread that has one.
     */
    private void showAlertMessage(int alertTitle, String alertMessage) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle(alertTitle)
                .setMessage(alertMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    /**
     * Fills an account fragment that has already been added. The request is asynchronous, so the
     * fragment shows first and gets its data later in onSuccess through populateAccount.
     */
    private void loadAccount(final AccountFragment accountFragment) {
        ApiClient apiClient = ApiClient.getInstance(getApplicationContext());
        try {
            apiClient.getAccount(new ApiCallback<JSONObject>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    populateAccount(jsonObject, accountFragment);
                }

                @Override
                public void onError(Exception e) {
                    // Rethrowing lets the catch clauses sort the error by type. The first matching
                    // clause wins, and any exception that matches no specific clause is dropped
                    // silently. The same sorting repeats in each load method below.
                    try {
                        throw e;
                    } catch (SessionExpiredException ex) {
                        onSessionExpired();
                    } catch (NetworkException | NetworkException2 ce) {
                        showNetworkError();
                    } catch (ApiException ae) {
                        showApiError(ae.getMessage());
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception e) {
            // Only reached when starting the request throws at once. Failures during the request
            // arrive through onError instead.
            showErrorMessage(new ConnectionException(this).getMessage());
        }
    }

    /**
     * Same flow as loadAccount, but for the plans list. It arrives as a JSON array and goes
     * through populatePlans.
     */
    private void loadPlans(final PlansFragment plansFragment) {
        ApiClient apiClient = ApiClient.getInstance(getApplicationContext());
        try {
            apiClient.getPlans(new ApiCallback<JSONArray>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    populatePlans(jsonArray, plansFragment);
                }

                @Override
                public void onError(Exception e) {
                    try {
                        throw e;
                    } catch (SessionExpiredException ex) {
                        onSessionExpired();
                    } catch (NetworkException | NetworkException2 ce) {
                        showNetworkError();
                    } catch (ApiException ae) {
                        showApiError(ae.getMessage());
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception e) {
            showErrorMessage(new ConnectionException(this).getMessage());
        }
    }

    /**
     * First of two chained requests. The current tracking array is fetched, and only on success
     * does loadTrackingHistory fetch the history, so the fragment gets both arrays together or
     * neither.
     */
    private void loadTracking(final TrackingFragment trackingFragment) {
        ApiClient apiClient = ApiClient.getInstance(getApplicationContext());
        try {
            apiClient.getTracking(new ApiCallback<JSONArray>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(final JSONArray jsonArray) {
                    loadTrackingHistory(jsonArray, trackingFragment);
                }

                @Override
                public void onError(Exception e) {
                    try {
                        throw e;
                    } catch (SessionExpiredException ex) {
                        onSessionExpired();
                    } catch (NetworkException | NetworkException2 ce) {
                        showNetworkError();
                    } catch (ApiException ae) {
                        showApiError(ae.getMessage());
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception e) {
            showErrorMessage(new ConnectionException(this).getMessage());
        }
    }

    /**
     * The array from the first request is captured as a final parameter, so the second callback
     * can pass it on together with the history.
     */
    private void loadTrackingHistory(final JSONArray jsonArray, final TrackingFragment trackingFragment) {
        ApiClient apiClient = ApiClient.getInstance(getApplicationContext());
        try {
            apiClient.getTrackingHistory(new ApiCallback<JSONArray>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(final JSONArray trackingHistoryJson) {
                    // Argument order matters: the first array is the current tracking and the
                    // second is the history, in the order setTracking receives them.
                    notifyTrackingResult(jsonArray, trackingHistoryJson, trackingFragment);
                }

                @Override
                public void onError(Exception e) {
                    try {
                        throw e;
                    } catch (SessionExpiredException ex) {
                        onSessionExpired();
                    } catch (NetworkException | NetworkException2 ce) {
                        showNetworkError();
                    } catch (ApiException ae) {
                        showApiError(ae.getMessage());
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception e) {
            showErrorMessage(new ConnectionException(this).getMessage());
        }
    }

    /**
     * Converts both arrays to TrackingItem arrays with Gson, going through their JSON text. If
     * either parse throws, the fragment gets nothing and a connection error message is shown.
     */
    private void notifyTrackingResult(final JSONArray trackingJson, final JSONArray trackingHistoryJson, TrackingFragment trackingFragment) {
        try {
            TrackingItem[] tracking = new com.google.gson.Gson().fromJson(trackingJson.toString(), TrackingItem[].class);
            TrackingItem[] trackingHistory = new com.google.gson.Gson().fromJson(trackingHistoryJson.toString(), TrackingItem[].class);
            trackingFragment.setTracking(tracking, trackingHistory);
        } catch (Exception ex) {
            showErrorMessage(new ConnectionException(this).getMessage());
        }
    }

    /**
     * Two-button dialog shown when the credential status calls for a step outside the app. Either
     * button closes the progress dialog, and confirming opens a web page through an ACTION_VIEW
     * intent.
     */
    private void showConfirmDialog(int alertTitle, int alertMessage) {
        try {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }

            builder.setTitle(alertTitle)
                    .setMessage(alertMessage)
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.dismiss();
                        }
                    })
                    .setPositiveButton("Realizar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.dismiss();
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/olvidocredencial/"));
                            startActivity(myIntent);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        } catch (Exception e) {
            // If building or showing the dialog throws, the progress dialog is still closed, so
            // the screen is not left behind a non-cancelable dialog.
            progressDialog.dismiss();
        }
    }

    // METHOD TO SHOW ALERT IF STUDENT WANTS TO GENERATE A CODE BAR
    private void showCodeBarDialog() {
        try {
            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
            dialog.setTitle(this.getResources().getString(R.string.alert_title_before_code_bar));
            dialog.setMessage(this.getResources().getString(R.string.alert_message_before_code_bar));
            dialog.setPositiveButton(R.string.label_generate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    generateCode();
                }
            });
            dialog.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.create().show();
        } catch (Exception ex) {
            throw ex;
        }
    }

    // METHOD TO SHOW PROGRESS DIALOG AND THEN REQUEST THE CREDENTIAL
    private void generateCode() {
        try {
            // The last two arguments make the dialog indeterminate and not cancelable. It stays up
            // until a later credential step dismisses it.
            progressDialog = ProgressDialog.show(activity, this.getResources().getString(R.string.label_progressbar), this.getResources().getString(R.string.alert_message_code_bar), true, false);
            fetchCredential();
        } catch (Exception ex) {
        }
    }

    /**
     * Requests the credential status. On success it continues on the UI thread through
     * handleCredentialStatus; on failure it closes the progress dialog and shows an alert.
     */
    private void fetchCredential() {
        ApiClient apiClient = ApiClient.getInstance(this);
        try {
            apiClient.getCredential(new ApiCallback<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(final String status) {
                    // Storing and handling the status inside runOnUiThread keeps the field write,
                    // the dialogs and the fragment transaction on the UI thread. The progress
                    // dialog is closed only after the handler has chosen what to show.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            credentialStatus = status;
                            handleCredentialStatus();
                            progressDialog.dismiss();
                        }
                    });
                }

                @Override
                public void onError(Exception ex) {
                    // This path does not switch to the UI thread. showAlert prepares a looper when
                    // the current thread has none and blocks there until the alert is dismissed.
                    progressDialog.dismiss();
                    showAlert(R.string.title_credencial, R.string.alert_message_error_credential);
                }
            });
        } catch (Exception ex) {
            // Covers a synchronous failure while starting the request; the exception's own message
            // is shown as the alert text.
            progressDialog.dismiss();
            showAlertMessage(R.string.title_error_conexion, ex.getMessage());
        }
    }

    /**
     * Pushes the credential fragment onto the back stack under tag CREDENCIAL.
     * restoreActionBarTitle uses that tag to bring back this title when the user returns to it.
     */
    private void showCredentialFragment() {
        try {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_credencial);
            CredentialFragment credentialFragment = new CredentialFragment();
            // Passes the raw status string to the fragment. Only values that
            // handleCredentialStatus did not catch in an earlier branch reach this point.
            credentialFragment.setCredential(credentialStatus);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.frmListProfile, credentialFragment, "CREDENCIAL");
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Adds the account fragment under tag CUENTA, then starts loading its data. The fragment is
     * committed before any data arrives, so it is visible empty until populateAccount runs.
     */
    private void showAccountFragment() {
        try {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_cuenta);
            AccountFragment accountFragment = new AccountFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.frmListProfile, accountFragment, "CUENTA");
            ft.addToBackStack(null);
            ft.commit();
            loadAccount(accountFragment);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Maps the JSON object onto AccountData with Gson, using the object's text form, and hands the
     * result to the fragment.
     */
    public void populateAccount(JSONObject accountJson, AccountFragment accountFragment) {
        AccountData account = new com.google.gson.Gson().fromJson(accountJson.toString(), AccountData.class);
        accountFragment.setAccount(account);
    }

    private void showPlansFragment() {
        try {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_historial);
            PlansFragment plansFragment = new PlansFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.frmListProfile, plansFragment, "PLANES");
            ft.addToBackStack(null);
            ft.commit();
            loadPlans(plansFragment);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Same mapping for the plans array, producing one PlanItem per element; an empty array gives
     * an empty PlanItem array.
     */
    public void populatePlans(final JSONArray plansJson, PlansFragment plansFragment) {
        PlanItem[] plans = new com.google.gson.Gson().fromJson(plansJson.toString(), PlanItem[].class);
        plansFragment.setPlans(plans);
    }

    /**
     * Same push-then-load pattern under tag TRACKING. Unlike the other show methods, any failure
     * here is reported as a connection error message instead of being rethrown.
     */
    private void showTrackingFragment() {
        try {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_tramites);

            TrackingFragment trackingFragment = new TrackingFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.frmListProfile, trackingFragment, "TRACKING");
            ft.addToBackStack(null);
            ft.commit();
            loadTracking(trackingFragment);
        } catch (Exception ex) {
            showErrorMessage(new ConnectionException(this).getMessage());
        }
    }

    /**
     * Chooses the outcome from the status. Two specific values lead to an alert or to the confirm
     * dialog, an empty string is handled like the disabled value, and any other value opens the
     * credential fragment. The checks run in order, so the first match wins.
     */
    private void handleCredentialStatus() {
        try {
            if (credentialStatus.equals("YAUSOCREDENCIAL")) {
                showAlert(R.string.title_credencial, R.string.alert_message_use_credential);
            } else if (credentialStatus.equals("COMPLETARDIAGNOSTICO")) {
                showConfirmDialog(R.string.title_credencial_autodiagnostico, R.string.alert_message_diagnostico_vencido);
            } else if (credentialStatus.equals("") || credentialStatus.equals("INHABILITADO")) {
                showAlert(R.string.title_credencial, R.string.alert_message_disabled_credential);
            } else {
                showCredentialFragment();
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Runs on every onResume, so the bar is set back to the profile item after returning from
     * another screen. The bar item at index 2 is also checked directly, and the listener reacts
     * only to the home and materia items.
     */
    private void setupBottomNavigation() {
        try {
            BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation_menu);
            bottomNavigation.setSelectedItemId(R.id.menu_perfil_item);
            bottomNavigation.getMenu().getItem(2).setChecked(true);
            bottomNavigation.bringToFront();

            bottomNavigation.setOnNavigationItemSelectedListener(
                    new BottomNavigationView.OnNavigationItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected(MenuItem item) {
                            switch (item.getItemId()) {
                                // if user chooses home item this goes to HomeActivity
                                case R.id.menu_home_item:
                                    Navigator.navigate(activity, HomeActivity.class, false);
                                    break;
                                case R.id.menu_materia_item:
                                    goToMain();
                                    break;
                                default:
                                    break;
                            }

                            // Returning false keeps the bar from marking the tapped item as
                            // selected, so the profile item stays highlighted while navigation
                            // starts.
                            return false;
                        }
                    });
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Root of the stack, so up navigation is turned off here. The menu is still added to the back
     * stack, so pressing back on it pops it and leaves the container empty, which onBackPressed
     * uses as its signal to finish.
     */
    private void showMenuFragment() {
        try {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.title_perfil);

            MenuFragment menuFragment = new MenuFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.frmListProfile, menuFragment, "MENU");
            ft.addToBackStack(null);
            ft.commit();

            this.menuFragment = menuFragment;
            this.menuFragment.setListener(this);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Sets the title and up arrow from the tag of the last fragment in the manager's list. It
     * returns whether any fragment was found, and a false result tells onBackPressed that nothing
     * is left to show.
     */
    private Boolean restoreActionBarTitle() {
        List<android.support.v4.app.Fragment> fragmentList = getSupportFragmentManager().getFragments();
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        if (fragmentList.size() > 0) {
            final String currentFragment;
            final String currentFragmentData;
            // Only the last entry is read, and its tag must be non-null because indexOf is called
            // on it next.
            currentFragment = fragmentList.get(fragmentList.size() - 1).getTag();

            // A tag may carry extra data after a comma
            if (currentFragment.indexOf(',') >= 0) {
                currentFragmentData = currentFragment.substring(currentFragment.indexOf(',') + 1);
            } else {
                currentFragmentData = "";
            }

            // The switch key is the tag up to its first comma, or the whole tag if it has none.
            // For example, tag MATERIAS,Algebra gives key MATERIAS and data Algebra. An unknown
            // key matches no case and leaves the bar unchanged, but the method still returns true.
            switch (currentFragment.indexOf(',') >= 0 ? currentFragment.substring(0, currentFragment.indexOf(',')) : currentFragment) {
                case "MENU":
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setTitle(R.string.title_perfil);
                    break;
                case "CUENTA":
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle(R.string.title_cuenta);
                    break;
                case "CREDENCIAL":
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle(R.string.title_credencial);
                    break;
                case "TRACKING":
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle(R.string.title_tramites);
                    break;
                case "PLANES":
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle(R.string.title_historial);
                    break;
                // The only case that uses the data part of the tag, and it uses it as the title
                // text itself.
                case "MATERIAS":
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle(currentFragmentData);
                    break;
            }

            return true;
        } else {
            return false;
        }
    }


    /**
     * Opens MainActivity through Navigator with the same false flag used for HomeActivity.
     */
    private void goToMain() {
        try {
            Navigator.navigate(activity, MainActivity.class, false);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Receives the menu fragment's choices as numbers 1 to 5; any other number does nothing.
     */
    @Override
    public void onMenuItemSelected(int opcion) {
        switch (opcion) {
            case 1:
                showCodeBarDialog();
                break;
            case 2:
                showAccountFragment();
                break;
            case 3:
                showTrackingFragment();
                break;
            case 4:
                showPlansFragment();
                break;
            case 5:
                logout();
                break;
        }
    }

    /**
     * Finishes this screen before starting the logout screen, so the profile does not stay on the
     * activity stack behind it.
     */
    private void logout() {
        finish();
        startActivity(new Intent(getBaseContext(), LogoutActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass handles the back stack first. If restoreActionBarTitle then finds no
        // fragment, the activity finishes as well.
        if (!restoreActionBarTitle()) {
            finish();
        }
    }

    /**
     * The toolbar up arrow acts like back for the fragment stack, but unlike onBackPressed it
     * never finishes the activity itself.
     */
    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        restoreActionBarTitle();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        try {
            this.activity = this;
            // A re-created screen keeps its restored fragments; the menu only needs its listener.
            MenuFragment restoredMenu = (MenuFragment) getSupportFragmentManager().findFragmentByTag("MENU");
            if (restoredMenu == null) {
                showMenuFragment();
            } else {
                this.menuFragment = restoredMenu;
                this.menuFragment.setListener(this);
                restoreActionBarTitle();
            }
        } catch (Exception ex) {
            // Setup errors are only printed, so the activity stays open even if the menu could not
            // be shown.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // setupBottomNavigation rethrows its errors, and they are only printed here, so a
            // failure in the bar does not close the screen.
            setupBottomNavigation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Signs a user in from the login form and, on success, stores the session and the subjects before
 * opening HomeActivity. A click on the login button, or onRetry, runs attemptLogin. It clears the
 * stored session, builds currentUser from the inputs and validates them. It then chains three
 * asynchronous calls: requestToken, the login inside authenticate, and fetchSubjects. Each step
 * starts the next from its success callback. currentUser is the state they share: it gets its
 * token after the first call and is rebuilt from the server response after the second. Every
 * failure path hides the loading view and shows a message, so the form is usable again.
 */
package ar.edu.elterex.webcampus2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.storage.SessionStore;
import app.campus.client.core.storage.SubjectStore;
import app.campus.client.core.model.User;
import app.campus.client.core.exceptions.ApiException;
import app.campus.client.core.exceptions.ConfigException;
import app.campus.client.core.exceptions.ConnectionException;
import app.campus.client.core.exceptions.InvalidCredentialsException;
import app.campus.client.core.exceptions.NetworkException;
import app.campus.client.core.exceptions.NetworkException2;
import app.campus.client.core.exceptions.SessionExpiredException;
import app.campus.client.core.exceptions.UserNotFoundException;
import app.campus.client.core.helpers.LayoutHelper;
import app.campus.client.core.network.ApiCallback;
import app.campus.client.core.network.ApiClient;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Used only to apply tenant colours through LayoutHelper in initViews.
     */
    ConstraintLayout rootLayout;
    /**
     * formLayout and loadingLayout are swapped by setLoading, so exactly one of them is visible at
     * a time.
     */
    ConstraintLayout formLayout;
    RelativeLayout loadingLayout;

    // Inputs
    EditText userInput;
    EditText passwordInput;

    // Controles
    TextView recoveryLabel;
    Button loginButton;

    TextInputLayout passwordLayout;

    /**
     * User being signed in. buildUserFromForm sets it, the requestToken callback adds its token,
     * updateUser replaces it, and saveUserSession persists it.
     */
    User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    /**
     * Persists the subject list fetched in fetchSubjects. Any exception is rethrown, so the
     * caller's catch shows a connection error instead of opening home.
     */
    private void saveSubjects(final JSONArray response){
        try {
            SubjectStore store = SubjectStore.getInstance(getApplicationContext());
            store.save(response);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Builds a User from the login response through SessionStore, then copies the token, username
     * and push token over from the previous currentUser, because those came from the form and
     * requestToken rather than from this response. Any failure hides the loading view and surfaces
     * as ConnectionException, which authenticate's success handler catches and shows.
     */
    private void updateUser(JSONObject response) throws ConnectionException {
        try {
            User user = SessionStore.getInstance(getBaseContext()).toUser(response);
            user.setToken(currentUser.getToken());
            user.setUsername(currentUser.getUsername());
            user.setPushToken(currentUser.getPushToken());

            // Actualizo cache
            currentUser = user;
        } catch (Exception ex){
            setLoading(false);
            throw new ConnectionException(getBaseContext());
        }
    }

    private void setLoading(boolean isLoading){
        if (isLoading) {
            formLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            formLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used for invalid credentials. It clears only the password field so the username stays filled
     * in, and it ignores any exception from the toast.
     */
    private void showMessage(String message){
        try {
            passwordInput.setText("");
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception ex){
            // do nothing
        }
    }

    /**
     * Last step of the login chain: only when the subjects are both fetched and stored does it
     * move on to openHome.
     */
    private void fetchSubjects() {
        ApiClient client = ApiClient.getInstance(getApplicationContext());
        try {
            client.getSubjects(new ApiCallback<JSONArray>() {
                @Override
                public void onStart() {
                    // do nothing on start
                }

                @Override
                public void onSuccess(JSONArray response) {
                    // Saving and opening home share one catch, so a failure in either gives the
                    // same connection error and leaves the form visible.
                    try {
                        // logueo ok, guardo materias
                        saveSubjects(response);

                        // Abro home
                        openHome();
                    } catch (Exception ex){
                        // error al guardar materias, informo errror
                        setLoading(false);
                        showError(new ConnectionException(getApplicationContext()).getMessage());
                    }
                }

                @Override
                public void onError(Exception error) {
                    // Rethrowing the error lets the catch clauses below choose the reaction by
                    // type, with the first matching clause winning; an unlisted type shows no
                    // message, but the form is still restored.
                    try {
                        setLoading(false);
                        throw error;
                    } catch (SessionExpiredException ex) {
                        onSessionExpired();
                    } catch (NetworkException | NetworkException2 ex) {
                        showNetworkError();
                    } catch (ApiException ex){
                        showApiError(ex.getMessage());
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception ex){
            setLoading(false);
            showError(new ConnectionException(this).getMessage());
        }
    }

    /**
     * The username is lower-cased before it is sent, so "Alumno" goes out as "alumno"; the
     * password is kept exactly as typed. The push token is read from FirebaseInstanceId at this
     * moment.
     */
    private void buildUserFromForm(){
        try {
            currentUser = new User();
            currentUser.setUsername(userInput.getText().toString().toLowerCase());
            currentUser.setPassword(passwordInput.getText().toString());
            currentUser.setPushToken(FirebaseInstanceId.getInstance().getToken());
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * The stored session is cleared before validation, so even a rejected empty form leaves the
     * device signed out.
     */
    private void attemptLogin() {
        // Reinicio current user de cache y sesion del celular
        SessionStore.getInstance(getBaseContext()).clear();

        // Creo User para login
        buildUserFromForm();

        // Loading is shown only after validation passes, so an empty field just shows a toast and
        // the form stays.
        if (validateInput()) {
            setLoading(true);

            ApiClient client = ApiClient.getInstance(getApplicationContext());
            try {
                client.requestToken(new ApiCallback<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String token) {
                        // The token must be set before authenticate runs, because login sends
                        // currentUser as it stands.
                        currentUser.setToken(token);

                        // Autentico
                        authenticate();
                    }

                    @Override
                    public void onError(Exception error) {
                        try {
                            setLoading(false);
                            throw error;
                        } catch (ApiException ex) {
                            showApiError(ex.getMessage());
                        } catch (Exception ex){
                            showError(ex.getMessage());
                        }
                    }
                });
            } catch (ConfigException ex){
                setLoading(false);
                showApiError(ex.getMessage());
            } catch (Exception ex){
                setLoading(false);
                showError(new ConnectionException(this).getMessage());
            }
        }
    }

    /**
     * Returns false when the username or password is empty after trimming, so "   " counts as
     * empty. Only the first empty field gets focus and a toast. Any exception also returns false,
     * with no message.
     */
    private Boolean validateInput(){
        try {
            if (currentUser.getUsername().trim().isEmpty()) {
                Toast.makeText(this, R.string.error_empty_user, Toast.LENGTH_SHORT).show();
                userInput.requestFocus();
                return false;
            }

            if (currentUser.getPassword().trim().isEmpty()) {
                passwordInput.requestFocus();
                Toast.makeText(this, R.string.error_empty_pass, Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;

        } catch (Exception ex){
            return false;
        }
    }

    /**
     * Sends currentUser with its token to login. On success it updates currentUser, saves it and
     * then fetches subjects, in that order, so the saved session holds the server's user data.
     */
    private void authenticate(){
        ApiClient client = ApiClient.getInstance(getApplicationContext());
        try {
            client.login(currentUser, new ApiCallback<JSONObject>() {
                @Override
                public void onStart() {
                    // do nothing
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // Login ok
                    try {
                        // Actualizo currentUser
                        updateUser(response);

                        // Guardo sesion del producto
                        saveUserSession();

                        // obtengo materias
                        fetchSubjects();

                    } catch (Exception ex){
                        // A failure while updating or saving stops the chain before subjects are
                        // fetched.
                        setLoading(false);
                        showError(ex.getMessage());
                    }
                }

                @Override
                public void onError(Exception error) {
                    // Each error type gets its own reaction; invalid credentials go through
                    // showMessage, which also clears the password.
                    try {
                        setLoading(false);
                        throw error;
                    } catch (UserNotFoundException ex){
                        showUserNotFound();
                    } catch (SessionExpiredException ex) {
                        onSessionExpired();
                    } catch (NetworkException2 ex) {
                        showNetworkError();
                    } catch (InvalidCredentialsException ex) {
                        showMessage(ex.getMessage());
                    } catch (ApiException ex) {
                        showApiError(ex.getMessage());
                    } catch (Exception ex) {
                        showError(ex.getMessage());
                    }
                }
            });
        } catch (Exception ex){
            setLoading(false);
            showError(new ConnectionException(this).getMessage());
        }
    }

    private void saveUserSession(){
        try {
            // Guardo sesion
            SessionStore.getInstance(LoginActivity.this)
                    .save(currentUser);
        } catch (Exception ex) {
            throw ex;
        }
    }


    private void openHome(){
        // Abro home
        try {
            Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(homeIntent);
            // finish removes the login screen, so Back from home does not return to it.
            finish();
        } catch (Exception ex){
            throw ex;
        }
    }

    /**
     * Any failure while binding or styling the views shows a connection error, and the login
     * button listener is set only if every step before it succeeded.
     */
    private void initViews(){
        try {
            // Views
            rootLayout = findViewById(R.id.layout_login);
            userInput = findViewById(R.id.txtUser);
            passwordInput = findViewById(R.id.txtPass);
            recoveryLabel = findViewById(R.id.lbRecuperoContrasenia);
            loginButton = findViewById(R.id.btnLogin);
            formLayout = findViewById(R.id.clLogin);
            loadingLayout = findViewById(R.id.rlLoading);
            passwordLayout = findViewById(R.id.txtInputLayoutPass);

            // Configuro input layout password
            passwordLayout.setHint(null);
            passwordLayout.setHintAnimationEnabled(false);
            passwordLayout.setAlpha(0.99f);
            passwordLayout.setHintTextAppearance(R.style.WC2_Theme_TextInputLayout);
            passwordInput.setAlpha(0.7f);
            passwordInput.setHintTextColor(getResources().getColor(R.color.white));

            // Configuro links en mensaje de recupero a password
            recoveryLabel.setMovementMethod(LinkMovementMethod.getInstance());

            // Aplicar colores tenant
            LayoutHelper.apply(rootLayout, this);

            // Evento click en Iniciar Sesion
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    attemptLogin();
                }
            });
        } catch (Exception ex){
            showError(new ConnectionException(this).getMessage());
        }
    }

    /**
     * A retry from BaseActivity repeats the whole login, including clearing the session and
     * re-reading the form.
     */
    @Override
    protected void onRetry(){
        attemptLogin();
    }
}

package ar.edu.elterex.webcampus2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.storage.SessionStore;
import app.campus.client.core.model.User;
import app.campus.client.core.exceptions.ApiException;
import app.campus.client.core.exceptions.NetworkException;
import app.campus.client.core.exceptions.NetworkException2;
import app.campus.client.core.exceptions.SessionExpiredException;
import app.campus.client.core.helpers.Credentials;
import app.campus.client.core.network.ApiCallback;
import app.campus.client.core.network.ApiClient;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import lib.startup.init.StartupInitializer;

import org.json.JSONObject;

/**
 * Splash screen that waits one second, then routes to home when a complete session is stored,
 * otherwise to login.
 */
public class CheckActivity extends BaseActivity implements BaseActivity.ReadyCallback {

    User session;

    /**
     * Handles the messages passed to the handler using sendEmptyMessage.
     * It will go the home activity if there is a valid session saved on the app.
     * Otherwise it will go to the login activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            CheckActivity activity = CheckActivity.this;

            // A splash closed during the delay routes nowhere.
            if (activity.isFinishing()) {
                return;
            }

            // hasSavedSession must run first: it loads the session field that refreshCredentials
            // compares against.
            if ( activity.hasSavedSession() ) {
                // The login call is asynchronous, so home opens without waiting for it and a
                // refresh failure does not keep the user from home.
                activity.refreshCredentials();
                activity.goToHome();
            }
            else {
                activity.goToLogin();
            }
        }
    };

    /**
     * Logs in again and stores the credentials locally if they differ from the saved session.
     */
    private void refreshCredentials() {
        try {

            String password = Credentials.getPassword();
            String username = Credentials.getUsername();

            // The password is compared exactly and the username ignoring case; when both match,
            // no login is sent.
            if ( !session.getPassword().equals(password) ||
                    !session.getUsername().equalsIgnoreCase(username)
                    ) {
                ApiClient apiClient = ApiClient.getInstance(getApplicationContext());
                apiClient.login(username, password, new ApiCallback<JSONObject>() {

                    @Override
                    public void onStart() {
                        // no update anything on start.
                    }

                    @Override
                    public void onError(Exception e) {
                        // Rethrowing lets the catch clauses sort the error by type;
                        // SessionExpiredException is caught before ApiException, so that order
                        // must be kept if one extends the other.
                        try {
                            throw e;
                        } catch (SessionExpiredException se) {
                            onSessionExpired();
                        } catch (NetworkException | NetworkException2 ne) {
                            onNetworkError();
                        } catch (ApiException ae) {
                            showError(ae.getMessage());
                        } catch (Exception ex) {
                            // other errors are ignored.
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Credentials are saved only after the server accepts the login, so a
                        // failed login leaves the stored session untouched.
                        SessionStore
                                .getInstance(getBaseContext())
                                .saveCredentials(username, password);
                    }
                });
            }
        }
        catch (Exception e) {
            // something wrong happened, but do not do anything with it.
        }
    }

    /**
     * Check for an already stored session.
     * @return true if found a session, false if not.
     */
    private Boolean hasSavedSession() {

        try {

            // Any exception, including a null token field, makes the method report no session and
            // send the user to login.
            Boolean hasSession = false;

            SessionStore sessionStore =
                    SessionStore.getInstance(getBaseContext());

            this.session = sessionStore.loadUser();

            // check the session for empty tokens
            if ( this.session != null &&
                    !this.session.getToken().isEmpty() &&
                    !this.session.getCsrfToken().isEmpty() &&
                    !this.session.getSessionId().isEmpty() &&
                    !this.session.getUserId().isEmpty()) {
                // all valid, set as true
                hasSession = true;
            }

            return hasSession;
        }
        catch(Exception e) {
            return false;
        }
    }

    /**
     * Goes to login activity.
     */
    private void goToLogin() {
        // Finishing before starting the next activity removes this screen from the back stack, so
        // back does not return here.
        finish();
        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Goes to home activity.
     */
    private void goToHome() {
        finish();
        Intent intent = new Intent(getBaseContext(), HomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onReady() {
        // do nothing.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check);
        StartupInitializer.init(this.getApplicationContext());
        waitUntilReady(this);

        // delay for 1 second, then send empty message to the handler.
        new Thread() {

            @Override
            public void run() {

                try {
                    // Sleeping off the main thread keeps the splash screen responsive during the
                    // one second delay.
                    Thread.sleep(1000);
                }
                catch(InterruptedException exception) {

                }
                // do not care about exceptions, just send the message.
                finally {
                    // Sending from finally means an interrupted sleep still routes the user
                    // instead of leaving the splash screen open.
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();

        FirebaseInstanceId.getInstance().getToken();
        FirebaseMessaging.getInstance().subscribeToTopic("android");
    }
}

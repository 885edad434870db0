/*
 * Signs the user out. It asks the server to log out and then, whatever the outcome, clears the
 * local session and stored credentials and restarts at CheckActivity.
 */
package ar.edu.elterex.webcampus2.activities;

import android.content.Intent;
import android.os.Bundle;

import app.campus.client.core.storage.CredentialStore;
import app.campus.client.core.storage.SessionStore;
import app.campus.client.core.network.ApiCallback;
import app.campus.client.core.network.ApiClient;

public class LogoutActivity extends BaseActivity {

    /**
     * Runs on success, on error and when the call cannot be started, so local data is removed even
     * if the server cannot be reached.
     */
    private void clearSession(){
        // Elimino datos de sesion
        SessionStore.getInstance(getApplicationContext()).clear();
        CredentialStore.getInstance(getApplicationContext()).clear();
        goToCheck();
    }

    private void goToCheck(){
        finish();
        Intent checkIntent = new Intent(getBaseContext(), CheckActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the task, so Back cannot return to the
        // signed-out user's screens.
        checkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(checkIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiClient client = ApiClient.getInstance(getApplicationContext());
        try {
            client.logout(new ApiCallback<Boolean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Boolean response) {
                    clearSession();
                }

                @Override
                public void onError(Exception error) {
                    clearSession();
                }
            });
        } catch (Exception ex){
            clearSession();
        }
    }
}

/*
 * When Firebase reports a new registration token, the service reads it and sends it to the campus
 * API, but only if the session store holds a user whose id, username, name and email are all
 * non-empty. On a successful reply it rebuilds the user from the response, attaches the token and
 * saves that user back to the session store. The user field is shared by the completeness check
 * and the success callback. Every failure is swallowed, so with no complete user the token is
 * dropped here and not retried.
 */
package ar.edu.elterex.webcampus2.services;

import app.campus.client.core.storage.SessionStore;
import app.campus.client.core.model.User;
import app.campus.client.core.network.ApiCallback;
import app.campus.client.core.network.ApiClient;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private User user;

    // A token is only sent when a stored user with all required fields exists
    private Boolean isUserDataComplete() {

        try {
            Boolean completeData = false;
            // Any exception here counts as incomplete data, including a field that is itself null,
            // whose isEmpty call throws.
            this.user = SessionStore.getInstance(this.getBaseContext()).loadUser();
            // The null test comes first so that short-circuiting keeps the getters from running on
            // a missing user.
            if((this.user != null) && !this.user.getUserId().isEmpty() && !this.user.getUsername().isEmpty() && !this.user.getName().isEmpty() && !this.user.getEmail().isEmpty()) {
                completeData = true;
            }
            return completeData;
        }
        catch (Exception ignore) {
            return false;
        }

    }

    @Override
    public void onTokenRefresh() {

        String token = FirebaseInstanceId.getInstance().getToken();
        uploadToken(token);

    }

    private void uploadToken(final String token) {

        // The user field is loaded by this check.
        if(isUserDataComplete()) {

            final ApiClient apiClient = ApiClient.getInstance(this.getApplicationContext());
            try {
                apiClient.sendToken(token, new ApiCallback<JSONObject>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Exception exception) {

                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // The stored user is replaced by the server's version, and the token
                            // is set afterwards so the saved user carries the token that was just
                            // sent.
                            user = SessionStore.getInstance(getBaseContext()).toUser(result);
                            user.setToken(token);
                            SessionStore.getInstance(getBaseContext()).save(user);
                        }
                        catch (Exception ignore) {}
                    }

                });

            }
            catch (Exception ignore) {}
        }

    }


}

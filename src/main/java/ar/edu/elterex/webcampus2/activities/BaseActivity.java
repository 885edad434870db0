package ar.edu.elterex.webcampus2.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.exceptions.NetworkException;
import app.campus.client.core.storage.SessionStore;

/**
 * Common base of the screens: error dialogs with retry, toasts and the expired-session exit.
 */
public class BaseActivity extends AppCompatActivity {

    /** Called once the screen is ready. */
    public interface ReadyCallback {
        void onReady();
    }

    /** Posts the callback to the main thread. */
    public void waitUntilReady(final ReadyCallback cb) {
        // Posted even when called on the main thread, so the callback runs only after the current
        // message, such as a running lifecycle call, has returned.
        new Handler(Looper.getMainLooper()).post(cb::onReady);
    }

    /** Called by the retry button of the error dialogs. */
    protected void onRetry() {
        // The default retry rebuilds the whole screen; subclasses may override it to retry less.
        recreate();
    }

    private void showDialog(String message, boolean retry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.core_title_error)
                .setMessage(message);
        // Retry dialogs offer Retry and Close, where Close only dismisses. The others offer only
        // OK.
        if (retry) {
            builder.setPositiveButton(R.string.core_retry, (dialog, which) -> onRetry())
                    .setNegativeButton(R.string.core_close, null);
        } else {
            builder.setPositiveButton(R.string.core_ok, null);
        }
        builder.show();
    }

    public void showError(String message) {
        showDialog(message, true);
    }

    public void showConnectionError(String message) {
        showDialog(message, true);
    }

    /**
     * No retry button, unlike showError and showConnectionError.
     */
    public void showApiError(String message) {
        showDialog(message, false);
    }

    /**
     * A toast, not a dialog, so there is no retry and nothing to tap.
     */
    public void showErrorMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showNetworkError() {
        showDialog(new NetworkException(this).getMessage(), true);
    }

    public void onNetworkError() {
        showNetworkError();
    }

    public void showUserNotFound() {
        showDialog(getString(R.string.core_user_not_found), false);
    }

    /** Clears the stored session and opens the login as a new task. */
    public void onSessionExpired() {
        // Only the stored user is removed; CredentialStore keeps the last username and password.
        SessionStore.getInstance(this).clear();
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task removes every open screen, so back cannot return to one of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}

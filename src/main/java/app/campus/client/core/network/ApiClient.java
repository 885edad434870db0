/*
 * Sends the app's requests to the campus server, whose base address comes from the api_url string,
 * and delivers each answer through an ApiCallback. The public methods only name the method, path,
 * body and parser. call adds the stored session's headers, run moves the work onto a new thread
 * and back to the main thread, and send performs the HTTP exchange and turns error statuses into
 * exception types. Each getInstance returns a fresh client that holds no per-call state.
 */
package app.campus.client.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.exceptions.ApiException;
import app.campus.client.core.exceptions.ConfigException;
import app.campus.client.core.exceptions.ConnectionException;
import app.campus.client.core.exceptions.InvalidCredentialsException;
import app.campus.client.core.exceptions.NetworkException;
import app.campus.client.core.exceptions.NetworkException2;
import app.campus.client.core.exceptions.SessionExpiredException;
import app.campus.client.core.exceptions.UserNotFoundException;
import app.campus.client.core.model.User;
import app.campus.client.core.storage.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the campus server: each call runs onStart at once, the HTTP request on a background
 * thread, and onSuccess or onError on the main thread.
 */
public class ApiClient {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout; either one running out
     * ends in NetworkException2.
     */
    private static final int TIMEOUT = 10000;

    /** Work done on the background thread. */
    private interface Task<T> {
        T run() throws Exception;
    }

    /** Turns an answer body into the result handed to the callback. */
    private interface Parser<T> {
        T parse(String body) throws JSONException;
    }

    /**
     * Parsers for the two common answer shapes. A body of the other shape throws JSONException,
     * which run reports as ConnectionException.
     */
    private static final Parser<JSONObject> OBJECT = JSONObject::new;
    private static final Parser<JSONArray> ARRAY = JSONArray::new;

    private final Context context;
    private final String baseUrl;

    private ApiClient(Context context) {
        // Only the application context is kept, so a client held by a background thread does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
        this.baseUrl = context.getString(R.string.api_url);
    }

    /**
     * Not a singleton: every call builds a new client and reads api_url again.
     */
    public static ApiClient getInstance(Context context) {
        return new ApiClient(context);
    }

    public void requestToken(ApiCallback<String> callback) {
        run(() -> token(), callback);
    }

    public void login(User user, ApiCallback<JSONObject> callback) {
        final JSONObject body = json("username", user.getUsername(), "password", user.getPassword(),
                "token", user.getToken(), "pushToken", user.getPushToken());
        // Uses the token already stored in the user and sends no session headers.
        run(() -> new JSONObject(send("POST", "login", body, null)), callback);
    }

    public void login(final String username, final String password, ApiCallback<JSONObject> callback) {
        // Read on the caller's thread; with no stored user, the push token sent is empty.
        User stored = SessionStore.getInstance(context).loadUser();
        final String pushToken = stored == null ? "" : stored.getPushToken();
        // Two requests run in order on the same background thread: token() first, then login with
        // that token. A failure in the first one skips the second.
        run(() -> new JSONObject(send("POST", "login", json("username", username, "password", password,
                "token", token(), "pushToken", pushToken), null)), callback);
    }

    public void logout(ApiCallback<Boolean> callback) {
        // The body is parsed only to check that it is JSON. Anything else becomes
        // ConnectionException, and any JSON answer yields true.
        call("POST", "logout", new JSONObject(), body -> {
            new JSONObject(body);
            return true;
        }, callback);
    }

    public void getSubjects(ApiCallback<JSONArray> callback) {
        call("GET", "subjects", null, ARRAY, callback);
    }

    public void getCourse(int id, ApiCallback<JSONObject> callback) {
        call("GET", "subjects/" + id, null, OBJECT, callback);
    }

    public void getNotices(ApiCallback<JSONArray> callback) {
        call("GET", "notices", null, ARRAY, callback);
    }

    public void getNotice(String id, ApiCallback<JSONObject> callback) {
        call("GET", "notices/" + id, null, OBJECT, callback);
    }

    public void getItems(ApiCallback<JSONArray> callback) {
        call("GET", "items", null, ARRAY, callback);
    }

    public void getAccount(ApiCallback<JSONObject> callback) {
        call("GET", "account", null, OBJECT, callback);
    }

    public void getPlans(ApiCallback<JSONArray> callback) {
        call("GET", "plans", null, ARRAY, callback);
    }

    public void getTracking(ApiCallback<JSONArray> callback) {
        call("GET", "tracking", null, ARRAY, callback);
    }

    public void getTrackingHistory(ApiCallback<JSONArray> callback) {
        call("GET", "tracking/history", null, ARRAY, callback);
    }

    public void getCredential(ApiCallback<String> callback) {
        // Passes on the status string of the answer object. A missing status key throws
        // JSONException, which is reported as ConnectionException.
        call("GET", "credential", null, body -> new JSONObject(body).getString("status"), callback);
    }

    public void sendToken(String token, ApiCallback<JSONObject> callback) {
        call("POST", "push-token", json("token", token), OBJECT, callback);
    }

    private String token() throws Exception {
        // Sends an empty JSON object with no session headers and returns the token field of the
        // answer.
        return new JSONObject(send("POST", "token", new JSONObject(), null)).getString("token");
    }

    /** A JSON body from name/value pairs. */
    private static JSONObject json(String... pairs) {
        JSONObject object = new JSONObject();
        try {
            // Arguments come as name, value, name, value; json("token", t) gives {"token": t}. An
            // odd count reads past the end and throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /**
     * A call with the stored session's headers, read on the caller's thread.
     */
    private <T> void call(final String method, final String path, final JSONObject body,
                          final Parser<T> parser, ApiCallback<T> callback) {
        User user = SessionStore.getInstance(context).loadUser();
        // With no stored user, both headers are sent as empty strings rather than left out.
        final String[] session = user == null ? new String[]{"", ""}
                : new String[]{user.getSessionId(), user.getCsrfToken()};
        // The headers are captured before the thread starts, so a session saved later does not
        // change a request already under way.
        run(() -> parser.parse(send(method, path, body, session)), callback);
    }

    private <T> void run(final Task<T> task, final ApiCallback<T> callback) {
        // Checked on the caller's thread before onStart. An empty api_url throws ConfigException
        // straight to the caller, and the callback receives none of its stages.
        if (baseUrl.isEmpty()) {
            throw new ConfigException(context);
        }
        // onStart runs synchronously on the caller's thread, before the request begins.
        callback.onStart();
        // Posting through a main-looper handler puts onSuccess and onError on the main thread,
        // whatever thread called run.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final T result = task.run();
                handler.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                // A JSONException, from a malformed success body or an error body without a
                // message, becomes ConnectionException. ApiException subtypes and the network
                // exceptions pass through unchanged.
                final Exception error = e instanceof JSONException ? new ConnectionException(context) : e;
                handler.post(() -> callback.onError(error));
            }
        }).start();
    }

    /**
     * Sends one request and returns the answer body; session is null for /token and /login.
     */
    private String send(String method, String path, JSONObject body, String[] session)
            throws ApiException, NetworkException, NetworkException2, JSONException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            // A non-null session always adds both headers, even when their values are empty.
            if (session != null) {
                connection.setRequestProperty("X-Session-Id", session[0]);
                connection.setRequestProperty("X-CSRF-Token", session[1]);
            }
            // GET calls pass a null body and send nothing, while logout and token pass an empty
            // object and so still send {}.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // For status 400 and above, getInputStream throws, so the error body is read from
            // getErrorStream instead.
            String text = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (status < 400) {
                return text;
            }
            // Every error body must be a JSON object with a message. Otherwise the JSONException
            // escapes send, and a status 500 with an HTML page ends as ConnectionException, not
            // ApiException.
            String message = new JSONObject(text).getString("message");
            // On login, 404 means an unknown user; on any other path it falls through to a plain
            // ApiException.
            if (status == 404 && path.equals("login")) {
                throw new UserNotFoundException(message);
            }
            // On login, 401 means a wrong password; on any other path it means the session has
            // expired.
            if (status == 401) {
                throw path.equals("login") ? new InvalidCredentialsException(message)
                        : new SessionExpiredException(message);
            }
            throw new ApiException(message);
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so this catch has to come first to tell a
            // timeout apart from other I/O failures.
            throw new NetworkException2(context);
        } catch (IOException e) {
            throw new NetworkException(context);
        } finally {
            if (connection != null) {
                // Runs on success and on every error, once the body has been read.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when an error has no body. The empty string returned here
        // then fails the JSON parse in send.
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // With a non-empty buffer, read never returns 0, so the loop ends only at -1, the end
            // of the stream.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded once at the end, so a UTF-8 character split across two reads
            // still decodes whole.
            return out.toString("UTF-8");
        }
    }
}

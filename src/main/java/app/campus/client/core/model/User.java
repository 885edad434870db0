/*
 * Holds the signed-in user's profile strings and the values the server issued for later requests.
 * ApiClient.login(User) posts the username, password, token and pushToken. ApiClient.call copies
 * the stored user's sessionId and csrfToken into the X-Session-Id and X-CSRF-Token headers. Only
 * username, password, token and pushToken have setters.
 */
package app.campus.client.core.model;

/**
 * Signed-in user and the session tokens the server issued for it.
 */
public class User {

    private String userId = "";
    private String username = "";
    private String password = "";
    private String name = "";
    private String email = "";
    /**
     * Sent as the login request's token field, separate from sessionId and csrfToken.
     */
    private String token = "";
    private String csrfToken = "";
    private String sessionId = "";
    private String pushToken = "";

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCsrfToken() {
        return csrfToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}

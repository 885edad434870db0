/*
 * Holds the four account strings shown by the account screen. Each starts as the empty string, not
 * null, and has only a getter.
 */
package app.campus.client.core.model;

/**
 * Student account shown in the profile.
 */
public class AccountData {

    private String name = "";
    private String email = "";
    private String career = "";
    private String balance = "";

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getCareer() {
        return career;
    }

    public String getBalance() {
        return balance;
    }
}

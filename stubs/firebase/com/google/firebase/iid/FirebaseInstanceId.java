// Stand-in for Firebase (not the Firebase SDK): the app's push token, one random token per process.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Gives this device's push token.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Unlike Firebase, the token is new in every process and never null.
        return token;
    }
}

// Stand-in for Firebase (not the Firebase SDK): topics are accepted and ignored.
package com.google.firebase.messaging;

/**
 * Push topic subscriptions.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        // no push server here: nothing to subscribe to.
    }
}

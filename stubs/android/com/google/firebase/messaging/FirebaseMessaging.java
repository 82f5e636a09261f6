/*
 * Stand-in for push messaging (firebase-messaging is not served here and push is an outside
 * service): subscribing is accepted and nothing is ever delivered.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}

// A small stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which isn't served
// here: the real one needs Google Play services, which this host does not have.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Hands out this app instance's messaging token, made locally once per process. */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = "local-" + UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** A task that has already completed with the token. */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}

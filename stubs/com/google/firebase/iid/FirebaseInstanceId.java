/* Plain stand-in for Firebase Instance ID (not served; the messaging service is not rebuilt): a
 * random identifier made once per process, standing for this app instance. */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        // This is never null here, while Firebase's getToken() returns null until a token has been
        // fetched.
        return token;
    }
}

// Stand-in for Firebase Instance ID: gives this app instance a token for push registration, made
// once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null in this stub, unlike Firebase, whose getToken can return null before a token
     * exists.
     */
    public String getToken() {
        return token;
    }
}

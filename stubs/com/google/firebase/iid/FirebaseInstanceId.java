package com.google.firebase.iid;

import java.util.UUID;

/** Small replacement for the Firebase client's instance id: a token made once and kept. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    public String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            // Made at once here, whereas the real getToken may give null at first.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}

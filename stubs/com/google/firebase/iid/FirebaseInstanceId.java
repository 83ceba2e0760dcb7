package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the instance-id library: the instance and its token,
 * generated once for the process.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}

package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the instance-id library, which no registry serves: a() the instance, d() its
 * token, generated once for the process.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId a() {
        return INSTANCE;
    }

    public String d() {
        return token;
    }
}

package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for the messaging library's message, which no registry serves: a() its data.
 */
public class a {

    private final Map<String, String> data;

    public a(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> a() {
        return data;
    }
}

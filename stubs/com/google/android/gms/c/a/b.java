package com.google.android.gms.c.a;

import android.graphics.Rect;

/**
 * Stand-in for the vision library's line of text: a() its text, b() its box.
 */
public class b {

    private final String text;
    private final Rect box;

    public b(String text, Rect box) {
        this.text = text;
        this.box = box;
    }

    public String a() {
        return text;
    }

    public Rect b() {
        return box;
    }
}

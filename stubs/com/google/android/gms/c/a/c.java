package com.google.android.gms.c.a;

import android.graphics.Rect;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vision library's text block, here one recognised line: a() its text, b() its
 * box, d() its lines.
 */
public class c {

    private final b line;

    public c(b line) {
        this.line = line;
    }

    public String a() {
        return line.a();
    }

    public Rect b() {
        return line.b();
    }

    public List<b> d() {
        return Collections.singletonList(line);
    }
}

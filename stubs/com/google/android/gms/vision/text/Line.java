/*
 * Holds only the text and box given to its constructor, unlike the vision library's Line, which
 * also reports corner points, word elements and angle.
 */
package com.google.android.gms.vision.text;

import android.graphics.Rect;

/**
 * Stand-in for the vision library's line of text.
 */
public class Line implements Text {

    private final String text;
    private final Rect box;

    public Line(String text, Rect box) {
        this.text = text;
        this.box = box;
    }

    @Override
    public String getValue() {
        return text;
    }

    @Override
    public Rect getBoundingBox() {
        return box;
    }
}

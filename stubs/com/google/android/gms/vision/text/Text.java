package com.google.android.gms.vision.text;

import android.graphics.Rect;

/**
 * Stand-in for the vision library's recognised text, a block or a line: its text and its box.
 */
public interface Text {

    String getValue();

    Rect getBoundingBox();
}

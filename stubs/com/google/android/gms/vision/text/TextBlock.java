package com.google.android.gms.vision.text;

import android.graphics.Rect;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vision library's text block, here one recognised line.
 */
public class TextBlock implements Text {

    private final Line line;

    public TextBlock(Line line) {
        this.line = line;
    }

    @Override
    public String getValue() {
        return line.getValue();
    }

    @Override
    public Rect getBoundingBox() {
        return line.getBoundingBox();
    }

    /**
     * The library's blocks may list several lines, but this list never does.
     */
    public List<? extends Text> getComponents() {
        return Collections.singletonList(line);
    }
}

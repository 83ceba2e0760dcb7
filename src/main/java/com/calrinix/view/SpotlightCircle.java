/*
 * Computes a circle around a SpotlightTarget and draws it onto a Canvas with a paint the caller
 * supplies. The constructor sets an initial center and radius, so the getters work before any
 * draw. Each draw recomputes both from the target, so a target that has moved or been resized is
 * followed.
 */
package com.calrinix.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.calrinix.target.SpotlightTarget;

public class SpotlightCircle {

    private SpotlightTarget target;
    private Point center;
    private int radius;
    private int offset = 20;

    public SpotlightCircle(SpotlightTarget target, int percent) {
        this.target = target;
        this.offset = percent;
        center = computeCenter();
        updateRadius(percent);
    }

    // radius is the mean of the target's half width and half height, plus the extra padding
    private void updateRadius(int percent) {
        // Integer math, for example bounds 100x40: (20 + 50) / 2 = 35, plus percent 20 gives 55;
        // odd sizes lose their half pixel.
        radius = Math.min(target.getBounds().width() / 2, target.getBounds().height() / 2) + Math.max(target.getBounds().width() / 2, target.getBounds().height() / 2);
        radius /= 2;
        radius += percent;
    }

    private Point computeCenter() {
        return target.getCenter();
    }



    public int getRadius() {
        return radius;
    }

    public void draw(Canvas canvas, Paint eraser, int percent) {
        updateRadius(percent);
        center = computeCenter();
        canvas.drawCircle(center.x, center.y, radius, eraser);
    }

    public Point getCenter() {
        return center;
    }

}

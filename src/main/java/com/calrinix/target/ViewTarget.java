/*
 * Adapts a View to SpotlightTarget in window coordinates. Every position query calls
 * getLocationInWindow afresh, so results follow the view if it moves. getRight, getTop and
 * getBottom each take their value from a newly built getBounds rectangle.
 */
package com.calrinix.target;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewTarget implements SpotlightTarget {

    private View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    @Override
    public Point getCenter() {
        // Integer halving truncates: a view at (40, 100) sized 81x30 gives center (80, 115).
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(
                location[0] + view.getWidth() / 2,
                location[1] + view.getHeight() / 2
        );
    }

    @Override
    public Rect getBounds() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getRight() {
        return getBounds().right;
    }


    @Override
    public int getTop() {
        return getBounds().top;
    }

    @Override
    public int getBottom() {
        return getBounds().bottom;
    }

    @Override
    public int getWidth() {
        return view.getWidth();
    }
}

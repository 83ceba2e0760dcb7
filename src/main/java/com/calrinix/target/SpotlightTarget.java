/*
 * Geometry of a highlighted item: its View, center, bounds, edges and width, read by
 * SpotlightCircle.
 */
package com.calrinix.target;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public interface SpotlightTarget {

    Point getCenter();

    Rect getBounds();

    View getView();

    int getRight();

    int getTop();

    int getBottom();

    int getWidth();

}

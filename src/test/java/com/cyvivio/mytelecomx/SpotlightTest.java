/*
 * Checks the spotlight helpers: SpotlightPrefs keeps a per-key "shown" flag that a new instance on
 * the same context still reads, and ViewTarget with SpotlightCircle turn a laid-out view into a
 * highlight circle. The geometry test lays out one 100 by 40 view, 30 pixels from the left of a
 * 300 by 300 root. It then compares bounds, centre, radius and the drawn circle with values worked
 * out from that layout.
 */
package com.cyvivio.mytelecomx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.calrinix.prefs.SpotlightPrefs;
import com.calrinix.target.ViewTarget;
import com.calrinix.view.SpotlightCircle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpotlightTest {

    @Test
    public void prefsRememberEachShownShowcase() {
        Context app = RuntimeEnvironment.getApplication();
        SpotlightPrefs prefs = new SpotlightPrefs(app);
        assertFalse(prefs.isShown("intro"));
        prefs.markShown("intro");
        // A new instance sees the mark, so the flag is stored outside the object; another key
        // stays false.
        assertTrue(new SpotlightPrefs(app).isShown("intro"));
        assertFalse(prefs.isShown("other"));
    }

    @Test
    public void circleIsDrawnAroundTheViewsWindowGeometry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 40);
        params.leftMargin = 30;
        root.addView(view, params);
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 300);

        ViewTarget target = new ViewTarget(view);
        // Bounds are in window coordinates, so the top depends on the window and is read back
        // rather than fixed; the left 30 and the 100 by 40 size come from the layout.
        Rect bounds = target.getBounds();
        assertEquals(30, bounds.left);
        assertEquals(new Rect(30, bounds.top, 130, bounds.top + 40), bounds);
        assertEquals(new Point(80, bounds.top + 20), target.getCenter());

        SpotlightCircle circle = new SpotlightCircle(target, 10);
        // Half height 20 and half width 50 average to 35, plus the padding 10 gives 45.
        assertEquals((20 + 50) / 2 + 10, circle.getRadius());
        final float[] drawn = new float[3];
        // The Canvas subclass records the arguments of drawCircle instead of drawing.
        circle.draw(new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                drawn[0] = x;
                drawn[1] = y;
                drawn[2] = radius;
            }
        }, new Paint(), 5);
        // With 5 passed to draw, the circle drawn at the centre has radius 40, not the 45 from
        // getRadius.
        assertArrayEquals(new float[]{80, bounds.top + 20, 40}, drawn, 0f);
    }
}

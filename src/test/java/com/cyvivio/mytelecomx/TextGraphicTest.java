/*
 * Checks that TextGraphic draws a recognised text block on a GraphicOverlay in view coordinates
 * and hit-tests it. The overlay is 200 by 100 over a 100 by 50 preview, so every coordinate
 * doubles. Box (10,10,40,20) draws at (20,20,80,40), with the text at its left and bottom,
 * (20,40).
 */
package com.cyvivio.mytelecomx;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.vision.text.Line;
import com.google.android.gms.vision.text.TextBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextGraphicTest {

    @Test
    public void drawsTheBlockInViewCoordinatesAndHitTestsStrictlyInside() {
        GraphicOverlay overlay = new GraphicOverlay(RuntimeEnvironment.getApplication(), null);
        overlay.layout(0, 0, 200, 100);
        overlay.setPreviewSize(100, 50);
        TextGraphic graphic = new TextGraphic(overlay, new TextBlock(new Line("123 456", new Rect(10, 10, 40, 20))));

        final List<Object> drawn = new ArrayList<>();
        // A recording Canvas keeps copies of the rectangles and the text positions instead of
        // drawing them.
        graphic.draw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                drawn.add(new RectF(rect));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + " at " + x + "," + y);
            }
        });
        assertEquals(new RectF(20, 20, 80, 40), drawn.get(0));
        assertEquals("123 456 at 20.0,40.0", drawn.get(1));

        // Hit tests use view coordinates: 50,30 is inside, 20 lies on the left edge and fails, so
        // edges do not count, and a graphic with no block never hits.
        assertTrue(graphic.hitTest(50, 30));
        assertFalse(graphic.hitTest(20, 30));
        assertFalse(graphic.hitTest(90, 30));
        assertFalse(new TextGraphic(overlay, null).hitTest(50, 30));
    }
}

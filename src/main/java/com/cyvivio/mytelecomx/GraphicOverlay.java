package com.cyvivio.mytelecomx;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view laid over the camera preview. Its graphics give their positions in preview
 * coordinates and map them to this view's size through translateX and translateY.
 */
public class GraphicOverlay extends View {

    private int previewWidth;
    private int previewHeight;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size of the camera preview; until it is known, coordinates are not scaled.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        postInvalidate();
    }

    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public abstract boolean hitTest(float x, float y);

        public float translateX(float x) {
            return overlay.previewWidth == 0 ? x : x * overlay.getWidth() / overlay.previewWidth;
        }

        public float translateY(float y) {
            return overlay.previewHeight == 0 ? y : y * overlay.getHeight() / overlay.previewHeight;
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }
}

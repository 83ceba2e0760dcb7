package com.cyvivio.mytelecomx;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;

/**
 * Graphic for rendering a text block's bounding box and text inside a graphic overlay.
 */

public class TextGraphic extends GraphicOverlay.Graphic {

    /**
     * Static: every TextGraphic shares these two paints, which the first constructor creates once.
     */
    private static Paint boxPaint;
    private static Paint textPaint;
    private final TextBlock block;

    TextGraphic(GraphicOverlay overlay, TextBlock block) {
        super(overlay);

        this.block = block;

        if (boxPaint == null) {
            boxPaint = new Paint();
            boxPaint.setColor(Color.WHITE);
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(4.0f);
        }

        if(textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(54.0f);
        }

        //Redraw the overlay, as this graphic has been added.
        postInvalidate();
    }

    /**
     * Returns the text block.
     */
    public TextBlock getTextBlock() {
        return block;
    }


    /**
     * Draws the text block's bounding box and its components' text on the supplied canvas.
     */
    @Override
    public void draw(Canvas canvas) {

        // A null block draws nothing, and hitTest returns false for it.
        if (block == null) {
            return;
        }

        // Draws the bounding box around the block.
        RectF rect = new RectF(block.getBoundingBox());
        // The corners are mapped with translateX/translateY, the same way hitTest does, so the
        // drawn box and the hit area match.
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, boxPaint);

        // Renders each component's text at the bottom of its box.
        for (Text line : block.getComponents()) {
            // Each line's text is drawn with its baseline on the bottom edge of that line's box.
            float left = translateX(line.getBoundingBox().left);
            float bottom = translateY(line.getBoundingBox().bottom);
            canvas.drawText(line.getValue(), left, bottom, textPaint);
        }
    }

    /**
     * Hit test the point (an x,y) point for whether it falls within the text block
     */
    @Override
    public boolean hitTest(float x, float y) {
        if (block == null) {
            return false;
        }

        // Check if a point is within the bounding box.
        RectF rect = new RectF(block.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);

        // The comparisons are strict, so a point exactly on an edge does not count as a hit.
        return (rect.left < x && rect.right > x && rect.top < y && rect.bottom > y);
    }




}

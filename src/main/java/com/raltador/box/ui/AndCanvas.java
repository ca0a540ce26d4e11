/*
 * Keeps a running offset. translate adds to it and never resets it, so two translate(5, 0) calls
 * shift all later drawing by 10.
 */
package com.raltador.box.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws on a Canvas with rectangles given as x, y, width and height, text placed by an anchor,
 * and an offset that translate adds to and every call applies.
 */
public class AndCanvas {
    /** Anchor bit: y is the top of the text rather than its baseline. */
    private static final int TOP = 16;

    private float offsetX;
    private float offsetY;

    public void translate(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
    }

    public void fillRect(Canvas canvas, float x, float y, float width, float height, Paint paint) {
        // The paint's style is saved and restored, so a stroke paint passed in comes back still
        // set to stroke.
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x + offsetX, y + offsetY, x + offsetX + width, y + offsetY + height, paint);
        paint.setStyle(style);
    }

    public void clipRect(Canvas canvas, float x, float y, float width, float height) {
        // The clip stays on the canvas after this call; it is not saved or restored here.
        canvas.clipRect(x + offsetX, y + offsetY, x + offsetX + width, y + offsetY + height);
    }

    public void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
        canvas.drawLine(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY, paint);
    }

    /** Draws the text with its left edge at x; anchor 20 (top, left) puts its top at y. */
    public void drawString(Canvas canvas, String text, float x, float y, int anchor, Paint paint) {
        // ascent is negative, so for a top anchor the baseline moves down. For example, y 10 with
        // an ascent of -12 draws on baseline 22.
        float baseline = (anchor & TOP) != 0 ? y - paint.ascent() : y;
        canvas.drawText(text, x + offsetX, baseline + offsetY, paint);
    }
}

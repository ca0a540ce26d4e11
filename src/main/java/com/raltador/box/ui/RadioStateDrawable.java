/*
 * Reports 64 by 64 as its natural size but draws into whatever bounds it is given. It paints an
 * optional tinted background, then the icon sized from the height of the bounds, then the label
 * centred near the bottom.
 */
package com.raltador.box.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A tab's image: its icon with its label under it. A highlighted tab is drawn on a background
 * whose strength is the shade (0 none, 3 full), with its icon and label at full strength.
 */
public class RadioStateDrawable extends Drawable {
    private static final int SIZE = 64;

    private final Drawable icon;
    private final String label;
    private final boolean highlighted;
    private final int shade;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadioStateDrawable(Context context, int resId, String label, boolean highlighted, int shade) {
        // mutate gives this drawable its own icon state, so the setAlpha call in draw does not dim
        // other uses of the same resource.
        this.icon = context.getResources().getDrawable(resId).mutate();
        this.label = label;
        this.highlighted = highlighted;
        this.shade = shade;
        paint.setTextAlign(Paint.Align.CENTER);
        // Multiplying 12 by the screen density makes the label 12 dp high on any display.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (shade > 0) {
            // Alpha is shade times 60, capped at 255. Shade 3 gives 180, while shade 5 would give
            // 300 and is clamped to 255.
            paint.setColor(Color.argb(Math.min(255, shade * 60), 0x33, 0x99, 0xff));
            canvas.drawRect(bounds, paint);
        }
        // For bounds 64 pixels high, the icon side is 64*3/5 = 38 pixels. The icon is centred
        // across and placed 2 pixels below the top.
        int side = bounds.height() * 3 / 5;
        int left = bounds.centerX() - side / 2;
        icon.setBounds(left, bounds.top + 2, left + side, bounds.top + 2 + side);
        icon.setAlpha(highlighted ? 255 : 120);
        icon.draw(canvas);
        paint.setColor(highlighted ? Color.WHITE : Color.GRAY);
        // Subtracting descent keeps letters such as g and y 2 pixels above the bottom edge.
        canvas.drawText(label, bounds.centerX(), bounds.bottom - paint.descent() - 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return SIZE;
    }

    @Override
    public int getIntrinsicHeight() {
        return SIZE;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

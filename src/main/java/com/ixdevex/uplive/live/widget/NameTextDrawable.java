/*
 * Draws one line of text as a Drawable: an outline pass with the stroke paint, then the fill pass
 * on top at the same baseline. The setters turn sp and dp into pixels through the context's
 * display metrics, keep both paints' text size in step, and invalidate so the host redraws. The
 * intrinsic width and height grow by the full stroke width so the outline fits inside the bounds.
 */
package com.ixdevex.uplive.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;

/**
 * One line of text with an outline, drawn from the top-left of its bounds. Its intrinsic size is
 * the text's size plus the outline.
 */
public class NameTextDrawable extends Drawable {

    private Context context;
    private String text = "";
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NameTextDrawable(Context context) {
        this.context = context;
        strokePaint.setStyle(Paint.Style.STROKE);
        // Width 0 means no outline: draw skips the stroke pass until setStroke sets a positive
        // width.
        strokePaint.setStrokeWidth(0f);
    }

    public void setText(String text) {
        // Null becomes empty so measureText and drawText always get a string.
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextColor(int color) {
        fillPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * @param size in sp
     */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics());
        // Both paints get the same size so the outline and fill glyphs line up.
        fillPaint.setTextSize(px);
        strokePaint.setTextSize(px);
        invalidateSelf();
    }

    /**
     * @param width outline width in dp
     */
    public void setStroke(float width, int color) {
        strokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                context.getResources().getDisplayMetrics()));
        strokePaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Half the stroke lies outside the glyph edge, so the text moves in by half the width; a 4
        // px outline starts the text 2 px in from the left and top.
        float inset = strokePaint.getStrokeWidth() / 2;
        float x = getBounds().left + inset;
        // ascent() is negative, so subtracting it moves the baseline down by the ascent height and
        // puts the glyph tops at the inset.
        float y = getBounds().top + inset - fillPaint.ascent();
        if (strokePaint.getStrokeWidth() > 0) {
            canvas.drawText(text, x, y, strokePaint);
        }
        canvas.drawText(text, x, y, fillPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The full stroke width is added, half for each side; text 100.3 px wide with a 4 px
        // outline gives ceil(104.3) = 105.
        return (int) Math.ceil(fillPaint.measureText(text) + strokePaint.getStrokeWidth());
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) Math.ceil(fillPaint.descent() - fillPaint.ascent() + strokePaint.getStrokeWidth());
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

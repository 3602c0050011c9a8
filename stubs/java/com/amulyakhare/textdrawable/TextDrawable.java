package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * Stands in for TextDrawable (com.amulyakhare:textdrawable): a rectangle of one colour with a
 * text drawn in its centre.
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Builder builder, String text, int color) {
        super(new RectShape());
        this.text = text;
        getPaint().setColor(color);
        setIntrinsicWidth(builder.width);
        setIntrinsicHeight(builder.height);
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The text is half the drawable's height tall, centred in its bounds.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // The text is half the bounds' height. TextDrawable, when no font size is set, uses half
        // of the smaller of width and height, so wide, short rectangles get larger text here.
        textPaint.setTextSize(bounds.height() / 2f);
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
    }

    public static class Builder {

        private int width = -1;
        private int height = -1;
        private int textColor = 0xFFFFFFFF;
        private Typeface font = Typeface.DEFAULT;

        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}

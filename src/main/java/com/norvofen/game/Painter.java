/*
 * Wraps an android Paint configured through PainterBuilder. The builder's constructor sets color
 * and anti-aliasing, and chained setters change the same Paint. build() passes that Paint object
 * itself, not a copy, to the new Painter.
 */
package com.norvofen.game;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Painter {
    private Paint paint;

    private Painter(PainterBuilder painterBuilder) {
        this.paint = painterBuilder.paint;
    }

    public Paint getPaint() {
        return paint;
    }

    public static class PainterBuilder {
        /**
         * One Paint per builder, so calling build() twice yields Painters that share it, and later
         * setter calls change both.
         */
        private final Paint paint = new Paint();

        public PainterBuilder(int color, boolean isAntiAlias) {
            paint.setColor(color);
            paint.setAntiAlias(isAntiAlias);
        }

        public Painter build() {
            return new Painter(this);
        }

        /**
         * Paint.setAlpha replaces only the alpha of the color set in the constructor.
         */
        public PainterBuilder setAlpha(int alpha) {
            paint.setAlpha(alpha);
            return this;
        }

        public PainterBuilder setStrokeWidth(int strokeWidth) {
            paint.setStrokeWidth(strokeWidth);
            return this;
        }

        public PainterBuilder setStyle(Paint.Style style) {
            paint.setStyle(style);
            return this;
        }

        public PainterBuilder setTextSize(int textSize){
            paint.setTextSize(textSize);
            return this;
        }
        
        public PainterBuilder setTypeface(Typeface typeface){
            paint.setTypeface(typeface);
            return this;
        }
    }
}

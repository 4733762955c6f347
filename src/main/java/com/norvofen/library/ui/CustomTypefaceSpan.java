/*
 * Provides a text span that both measures and draws its text with a Typeface loaded from an asset
 * path. Where the paint asked for a bold or italic style that the loaded font lacks, the span
 * fakes that style.
 */
package com.norvofen.library.ui;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(AssetManager assetManager, String s) {
        // This family name never reaches the paint, because both overridden state hooks set the
        // loaded typeface instead.
        super("sans-serif");
        typeface = Typeface.createFromAsset(assetManager, s);
    }

    private static void applyTypeface(Paint paint, Typeface typeface) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = (oldTypeface == null) ? 0 : oldTypeface.getStyle();
        // These are the style bits the paint had but the new font lacks. For example, an old
        // BOLD_ITALIC (3) over a NORMAL font (0) gives 3, so fake bold and a -0.25 skew are both
        // set.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}

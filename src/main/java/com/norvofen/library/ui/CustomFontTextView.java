/*
 * Sets a text view's typeface from a font asset path given in the app-namespace layout attribute
 * customFont. The constructor hands that path to the nested CustomFont holder, which loads the
 * Typeface from the app's assets. If the attribute is missing, construction fails.
 */
package com.norvofen.library.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomFontTextView extends AppCompatTextView {

    private static final String sScheme = "http://schemas.android.com/apk/res-auto";

    private static final String sAttribute = "customFont";

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview, the constructor returns before it reads the attribute or
        // loads any font.
        if(isInEditMode()) return;
        String customFont = attrs.getAttributeValue(sScheme, sAttribute);
        if(customFont == null) {
            throw new IllegalArgumentException("You must provide \"customFont\" for your text view");
        } else {
            setTypeface(CustomFont.create(customFont).loadTypeface(context));
        }
    }

    static class CustomFont {

        private final String assetPath;

        CustomFont(String assetPath) {
            this.assetPath = assetPath;
        }

        static CustomFont create(String assetPath) {
            return new CustomFont(assetPath);
        }

        public Typeface loadTypeface(Context context)
        {
                return Typeface.createFromAsset(context.getAssets(), assetPath);
        }
    }
}

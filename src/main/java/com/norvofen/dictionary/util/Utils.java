/*
 * Static helpers for Nepali text: turning Latin input into Nepali script, and applying typefaces
 * loaded from assets to TextViews.
 */
package com.norvofen.dictionary.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norvofen.dictionarybuilder.util.CommonUtil;
import com.norvofen.dictionarybuilder.util.NepaliTransliteration;

public class Utils {

    private static final String NEPALI_FONT = "fonts/Mukta-Regular.ttf";
    private static final String ENGLISH_FONT = "fonts/Roboto-Regular.ttf";

    private static final String TAG = "Utils";

    /**
     * One instance is shared by all callers and is initialized once, when the class loads, before
     * any transliteration.
     */
    private static final NepaliTransliteration transliterator = new NepaliTransliteration();

    static {
        transliterator.init();
    }

    public static String transliterateToNepali(String stringToTransliterate) {
        // Text that already contains Nepali script comes back unchanged; anything else goes
        // through the transliterator, and the result is logged.
        if (!CommonUtil.containsNepali(stringToTransliterate)) {
            stringToTransliterate = transliterator.translateWords(stringToTransliterate, true);
            Log.i(TAG, "meaning = " + stringToTransliterate);
        }
        return stringToTransliterate;
    }

    public static void applyNepaliFontToIds(Context context, View views, int... ids) {
        applyFontToIds(context, NEPALI_FONT, views, ids);
    }

    public static void applyNepaliFont(Context context, TextView textView) {
        // Each call loads the typeface from the assets again.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), NEPALI_FONT);
        textView.setTypeface(tf);
    }

    public static void applyFontToIds(Context context, String fontPath, View views, int... ids) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        applyTypefaceToIds(tf, views, ids);
    }

    public static void applyTypefaceToIds(Typeface tf, View views, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            // Each id is looked up under the given view. An id that is not found is skipped, while
            // a found view that is not a TextView fails the cast.
            TextView textView = (TextView) views.findViewById(ids[i]);
            if (textView != null) textView.setTypeface(tf);
        }
    }


}

/*
 * Checks transliteration both ways: after init, NepaliTransliteration turns romanized words into
 * Devanagari, and Romanizer turns Devanagari words and digits into Latin text while leaving
 * punctuation and English words as they are.
 */
package com.norvofen.dictionarybuilder.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RomanizerTest {

    @Test
    public void transliteratesBothWays() {
        NepaliTransliteration transliteration = new NepaliTransliteration();
        transliteration.init();
        assertEquals("नमस्ते", transliteration.translateWords("namaste", true));
        assertEquals("घर", transliteration.translateWords("ghar", true));

        Romanizer romanizer = new Romanizer();
        assertEquals("namaste ghar 12, Hello", romanizer.convertToRoman("नमस्ते घर १२, Hello"));
        assertEquals("nepaalee haan", romanizer.convertToRoman("नेपाली हाँ"));
    }
}

package com.norvofen.dictionarybuilder.util;

import java.util.Locale;

public class CommonUtil {

    /**
     * True if any character is in the Devanagari block U+0900..U+097F.
     */
    public static boolean containsNepali(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (isDevanagari(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    static boolean isDevanagari(char c) {
        return c >= '\u0900' && c <= '\u097F';
    }

    /**
     * Turns ASCII digits into Devanagari digits, for example "12" into "१२".
     */
    public static String convertToDevanagariDigits(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] >= '0' && cs[i] <= '9') {
                cs[i] = (char) (cs[i] - '0' + '\u0966');
            }
        }
        return new String(cs);
    }

    /**
     * Trims and lower-cases a keyword. A dictionary's KeySide.normalizedKeyword must be built with
     * this too, so that searches normalized here meet it in the index.
     */
    public static String normalizeKeyword(String s) {
        return s.trim().toLowerCase(Locale.US);
    }
}

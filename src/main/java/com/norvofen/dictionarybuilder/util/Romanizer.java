package com.norvofen.dictionarybuilder.util;

/**
 * Converts Devanagari into Latin letters, for example "नमस्ते १२" into "namaste 12". A consonant
 * carries the inherent "a" unless a vowel sign or a halanta follows; a word's last consonant drops
 * it. Other Devanagari marks are left out, and characters outside Devanagari are copied.
 */
public class Romanizer {

    private static final String CONSONANTS = "कखगघङचछजझञटठडढणतथदधनपफबभमयरलवशषसह";
    private static final String[] CONSONANT_ROMAN = {"k", "kh", "g", "gh", "ng", "ch", "chh", "j", "jh", "ny",
            "t", "th", "d", "dh", "n", "t", "th", "d", "dh", "n", "p", "ph", "b", "bh", "m",
            "y", "r", "l", "w", "sh", "sh", "s", "h"};
    /**
     * Vowels U+0905..U+0914; the vowel signs U+093E..U+094C are the same list 0x38 further on.
     */
    private static final String[] VOWELS = {"a", "aa", "i", "ee", "u", "oo", "ri", "li", "e", "e", "e", "ai",
            "o", "o", "o", "au"};

    public String convertToRoman(String devanagari) {
        StringBuilder sb = new StringBuilder();
        int length = devanagari.length();
        for (int i = 0; i < length; i++) {
            char c = devanagari.charAt(i);
            int consonant = CONSONANTS.indexOf(c);
            if (consonant >= 0) {
                sb.append(CONSONANT_ROMAN[consonant]);
                boolean wordStart = i == 0 || !CommonUtil.isDevanagari(devanagari.charAt(i - 1));
                if (i + 1 < length && devanagari.charAt(i + 1) == '\u093C') {
                    i++; // a nukta adds nothing
                }
                char next = i + 1 < length ? devanagari.charAt(i + 1) : ' ';
                if (next >= '\u093E' && next <= '\u094C') {
                    sb.append(VOWELS[next - 0x93D]);
                    i++;
                } else if (next != '\u094D' && (wordStart || CommonUtil.isDevanagari(next))) {
                    sb.append('a');
                }
            } else if (c >= '\u0905' && c <= '\u0914') {
                sb.append(VOWELS[c - 0x905]);
            } else if (c >= '\u0966' && c <= '\u096F') {
                sb.append((char) (c - '\u0966' + '0'));
            } else if (c == '\u0901' || c == '\u0902') {
                sb.append('n');
            } else if (c == '\u0903') {
                sb.append('h');
            } else if (c == '\u0964') {
                sb.append('.');
            } else if (c == '\u0950') {
                sb.append("om");
            } else if (!CommonUtil.isDevanagari(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

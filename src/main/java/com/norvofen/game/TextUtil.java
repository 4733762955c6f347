/*
 * Formats integers with at least two digits, so 5 becomes "05" and 123 stays "123".
 */
package com.norvofen.game;

import java.text.DecimalFormat;

public class TextUtil {
    public static String formatToText(int inputValue){
        DecimalFormat decimalFormat = new DecimalFormat("##00");
         return decimalFormat.format(inputValue);
    }
}

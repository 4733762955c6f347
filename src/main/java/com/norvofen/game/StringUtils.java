/*
 * Splits on delimiter as a regular expression, following String.split.
 */
package com.norvofen.game;

public class StringUtils {
    public static String[] splitData(String input, String delimiter){
        return input.split(delimiter);
    }
}

/*
 * Holds two shared strings naming an update-required action and its key.
 */
package com.norvofen.library.update;

public class UpdateConstants {
    public static String updateRequiredAction = "UI_UPDATE_REQUIRED";
    public static String updateKey = "UI_UPDATE_KEY";
}

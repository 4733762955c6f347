/*
 * Declares an empty class with no fields, methods or declared supertype.
 */
package com.norvofen.phrases;

public class UserFavoriteActivity {
}

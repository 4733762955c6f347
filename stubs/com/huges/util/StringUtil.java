// Stand-in for the com.huges.util library's StringUtil (not published); written from its callers.
package com.huges.util;

public final class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

package com.prisavan.utils;

public class KeyUtils {
    /**
     * The page name as a key: trimmed, and "" for null.
     */
    public static String toKey(String pageName) {
        return pageName == null ? "" : pageName.trim();
    }
}

/*
 * Null-safe emptiness tests; isNotBlank also treats text made only of spaces or control characters
 * as empty, since trim strips them.
 */
package main.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() > 0;
    }
}

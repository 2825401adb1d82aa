/*
 * Parses nullable text into boxed values, mapping null to null. Malformed numbers still throw
 * NumberFormatException, and toBoolean gives false for anything but "true" in any letter case.
 * firstNonNull returns second, even if null, when first is null.
 */
package com.amazon.p11.spy.nuts.and.bolts;

public final class Objects {

    public static Boolean toBoolean(String text) {
        return (text != null) ? Boolean.parseBoolean(text) : null;
    }

    public static Long toLong(String text) {
        return (text != null) ? Long.parseLong(text) : null;
    }

    public static Integer toInteger(String text) {
        return (text != null) ? Integer.parseInt(text) : null;
    }

    public static Double toDouble(String text) {
        return (text != null) ? Double.parseDouble(text) : null;
    }

    private Objects() {

    }

    public static <T> T firstNonNull(T first, T second) {
        if (first != null) {
            return first;
        }
        return second;
    }
}

package com.amazon.p11.spy.nuts.and.bolts;

/**
 * Utilities for performing standard case "preconditions" in methods.
 */
public final class Pre {

    /**
     * Asserts that expression is true, or throws a runtime exception (specifically a
     * {@link IllegalArgumentException} with the given message.
     */
    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            // The message is passed through unchanged, so a null message gives an exception
            // without one.
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Asserts that value is not null, or throws a runtime exception (specifically a
     * {@link IllegalArgumentException} with the given message.
     */
    public static void isNotNull(Object value, String message) {
        if (value == null) {
            // Only null fails this check; empty strings and empty collections pass.
            throw new IllegalArgumentException(message);
        }
    }

    /*
     * Prohibit instantiation.
     */
    private Pre() {

    }
}

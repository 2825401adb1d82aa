package com.amazon.p11.spy.logging;

/**
 * Interface that represents a logging service.
 */
public interface Logger {

    /**
     * Returns true when the root tag is loggable for {@link android.util.Log#DEBUG}
     *
     * @param rootTag tag to check
     * @return true if debug logs are enabled for the tag
     */
    boolean isDebugLoggable(String rootTag);

    /**
     * Writes a message to logging service with debug log level.
     *
     * @param message The message you would like logged.
     */
    void d(String rootTag, String source, String message);

    /**
     * Writes a message to logging service with debug log level using a format string and its arguments.
     * A new formatter will be created for this instance.
     *
     * @param format The string with format specifiers.
     * @param args   The list of arguments passed to the formatter.
     */
    void d(String rootTag, String source, String format, Object... args);

    /**
     * Writes a message to logging service with debug log level and a Throwable.
     *
     * @param message   The message you would like logged.
     * @param throwable An exception to log.
     */
    void d(String rootTag, String source, String message, Throwable throwable);

    /**
     * Writes a message to logging service with error log level.
     *
     * @param message The message you would like logged.
     */
    void e(String rootTag, String source, String message);

    /**
     * Writes a message to logging service with error log level using a format string and its arguments.
     * A new formatter will be created for this instance.
     *
     * @param format The string with format specifiers.
     * @param args   The list of arguments passed to the formatter.
     */
    void e(String rootTag, String source, String format, Object... args);

    /**
     * Writes a message to logging service with error log level and a Throwable.
     *
     * @param message   The message you would like logged.
     * @param throwable An exception to log.
     */
    void e(String rootTag, String source, String message, Throwable throwable);

    /**
     * Writes a message to logging service with info log level.
     *
     * @param message The message you would like logged.
     */
    void i(String rootTag, String source, String message);

    /**
     * Writes a message to logging service with info log level using a format string and its arguments.
     * A new formatter will be created for this instance.
     *
     * @param format The string with format specifiers.
     * @param args   The list of arguments passed to the formatter.
     */
    void i(String rootTag, String source, String format, Object... args);

    /**
     * Writes a message to logging service with info log level and a Throwable.
     *
     * @param message   The message you would like logged.
     * @param throwable An exception to log.
     */
    void i(String rootTag, String source, String message, Throwable throwable);

    /**
     * Writes a message to logging service with verbose log level.
     *
     * @param message The message you would like logged.
     */
    void v(String rootTag, String source, String message);

    /**
     * Writes a message to logging service with verbose log level using a format string and its arguments.
     * A new formatter will be created for this instance.
     *
     * @param format The string with format specifiers.
     * @param args   The list of arguments passed to the formatter.
     */
    void v(String rootTag, String source, String format, Object... args);

    /**
     * Writes a message to logging service with verbose log level and a Throwable.
     *
     * @param message   The message you would like logged.
     * @param throwable An exception to log.
     */
    void v(String rootTag, String source, String message, Throwable throwable);

    /**
     * Writes a message to logging service with warn log level.
     *
     * @param message The message you would like logged.
     */
    void w(String rootTag, String source, String message);

    /**
     * Writes a message to logging service with warn log level using a format string and its arguments.
     * A new formatter will be created for this instance.
     *
     * @param format The string with format specifiers.
     * @param args   The list of arguments passed to the formatter.
     */
    void w(String rootTag, String source, String format, Object... args);

    /**
     * Writes a message to logging service with warn log level and a Throwable.
     *
     * @param message   The message you would like logged.
     * @param throwable An exception to log.
     */
    void w(String rootTag, String source, String message, Throwable throwable);

    /**
     * Writes a message to logging service with wtf log level.
     *
     * @param message The message you would like logged.
     */
    void wtf(String rootTag, String source, String message);

    /**
     * Writes a message to logging service with wtf log level using a format string and its arguments.
     * A new formatter will be created for this instance.
     *
     * @param format The string with format specifiers.
     * @param args   The list of arguments passed to the formatter.
     */
    void wtf(String rootTag, String source, String format, Object... args);

    /**
     * Writes a message to logging service with wtf log level and a Throwable.
     *
     * @param message   The message you would like logged.
     * @param throwable An exception to log.
     */
    void wtf(String rootTag, String source, String message, Throwable throwable);
}

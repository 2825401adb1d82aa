package com.amazon.p11.spy.logging;

/**
 * Static facade; every call forwards the current rootTag to the one Logger instance.
 */
public final class Logg {

    /**
     * Android logging is the default when no factory is set before the first call.
     */
    private static LoggerFactory loggerFactory = new AndroidLoggerFactory();
    /**
     * Passed as-is to each Logger call and null until setRootTag; a change applies from the next
     * call on.
     */
    private static String rootTag;

    public static void useAndroidLogger() {
        Logg.loggerFactory = new AndroidLoggerFactory();
    }

    public static void useNoOpLogger() {
        Logg.loggerFactory = new NoOpLoggerFactory();
    }

    public static void useSystemOutLogger() {
        Logg.loggerFactory = new SystemOutLoggerFactory();
    }

    /**
     * Like the use methods, this only has an effect before the first logging call; after that the
     * Logger is fixed.
     */
    public static void setLoggerFactory(LoggerFactory factory) {
        Logg.loggerFactory = factory;
    }

    public static void setRootTag(String rootTag) {
        Logg.rootTag = rootTag;
    }

    /**
     * Return true when root tag is loggable for {@link android.util.Log#DEBUG}
     *
     * @return true if debug logs are enabled
     */
    public static boolean isDebugLoggable() {
        return getLogger().isDebugLoggable(rootTag);
    }

    public static void d(String source, String message) {
        getLogger().d(rootTag, source, message);
    }

    public static void d(String source, String format, Object... args) {
        getLogger().d(rootTag, source, format, args);
    }

    public static void d(String source, String message, Throwable throwable) {
        getLogger().d(rootTag, source, message, throwable);
    }

    public static void e(String source, String message) {
        getLogger().e(rootTag, source, message);
    }

    public static void e(String source, String format, Object... args) {
        getLogger().e(rootTag, source, format, args);
    }

    public static void e(String source, String message, Throwable throwable) {
        getLogger().e(rootTag, source, message, throwable);
    }

    public static void i(String source, String message) {
        getLogger().i(rootTag, source, message);
    }

    public static void i(String source, String format, Object... args) {
        getLogger().i(rootTag, source, format, args);
    }

    public static void i(String source, String message, Throwable throwable) {
        getLogger().i(rootTag, source, message, throwable);
    }

    public static void v(String source, String message) {
        getLogger().v(rootTag, source, message);
    }

    public static void v(String source, String format, Object... args) {
        getLogger().v(rootTag, source, format, args);
    }

    public static void v(String source, String message, Throwable throwable) {
        getLogger().v(rootTag, source, message, throwable);
    }

    public static void w(String source, String message) {
        getLogger().w(rootTag, source, message);
    }

    public static void w(String source, String format, Object... args) {
        getLogger().w(rootTag, source, format, args);
    }

    public static void w(String source, String message, Throwable throwable) {
        getLogger().w(rootTag, source, message, throwable);
    }

    public static void wtf(String source, String message) {
        getLogger().wtf(rootTag, source, message);
    }

    public static void wtf(String source, String format, Object... args) {
        getLogger().wtf(rootTag, source, format, args);
    }

    public static void wtf(String source, String message, Throwable throwable) {
        getLogger().wtf(rootTag, source, message, throwable);
    }

    private Logg() {
    }

    /**
     * Returns the instance of the {@code Logger} created by the current factory
     * on first use.
     *
     * @return {@code Logger} instance.
     */
    private static Logger getLogger() {
        // The first call creates the Logger from whichever factory is set at that moment.
        return Initializer.INSTANCE;
    }

    /**
     * Defers initialization of the {@code logger} variable to when {@link #getLogger()} is
     * called for the first time. Subsequent calls to {@code getLogger} will return the
     * same object.
     */
    private static class Initializer {
        /**
         * Class initialization runs once under JVM locking, so creation is lazy and needs no
         * explicit lock. A null factory makes this initialization fail.
         */
        private static final Logger INSTANCE = loggerFactory.create();
    }
}

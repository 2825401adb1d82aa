package com.amazon.p11.spy.logging;

/**
 * Discards everything; format strings are never evaluated, so malformed formats never throw.
 */
public class NoOpLogger implements Logger {
    @Override
    public boolean isDebugLoggable(String rootTag) {
        // False lets callers skip building debug-only messages.
        return false;
    }

    @Override
    public void d(String rootTag, String source, String message) {
    }

    @Override
    public void d(String rootTag, String source, String format, Object... args) {
    }

    @Override
    public void d(String rootTag, String source, String message, Throwable throwable) {
    }

    @Override
    public void e(String rootTag, String source, String message) {
    }

    @Override
    public void e(String rootTag, String source, String format, Object... args) {
    }

    @Override
    public void e(String rootTag, String source, String message, Throwable throwable) {
    }

    @Override
    public void i(String rootTag, String source, String message) {
    }

    @Override
    public void i(String rootTag, String source, String format, Object... args) {
    }

    @Override
    public void i(String rootTag, String source, String message, Throwable throwable) {
    }

    @Override
    public void v(String rootTag, String source, String message) {
    }

    @Override
    public void v(String rootTag, String source, String format, Object... args) {
    }

    @Override
    public void v(String rootTag, String source, String message, Throwable throwable) {
    }

    @Override
    public void w(String rootTag, String source, String message) {
    }

    @Override
    public void w(String rootTag, String source, String format, Object... args) {
    }

    @Override
    public void w(String rootTag, String source, String message, Throwable throwable) {
    }

    @Override
    public void wtf(String rootTag, String source, String message) {
    }

    @Override
    public void wtf(String rootTag, String source, String format, Object... args) {
    }

    @Override
    public void wtf(String rootTag, String source, String message, Throwable throwable) {
    }
}

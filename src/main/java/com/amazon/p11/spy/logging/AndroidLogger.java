package com.amazon.p11.spy.logging;

import android.util.Log;

/**
 * Default Android logger that uses {@code android.util.Log}.
 */
public final class AndroidLogger implements Logger {

    @Override
    public boolean isDebugLoggable(String rootTag) {
        // Per-tag check, so it follows the device's log settings for rootTag.
        return Log.isLoggable(rootTag, Log.DEBUG);
    }

    @Override
    public void d(String rootTag, String source, String message) {
        // Each level checks Log.isLoggable first, so the message and any String.format are built
        // only when the tag is enabled at that level. A malformed format therefore throws only
        // when its level is on.
        if (Log.isLoggable(rootTag, Log.DEBUG)) {
            Log.d(rootTag, getMessage(source, message));
        }
    }

    @Override
    public void d(String rootTag, String source, String format, Object... args) {
        if (Log.isLoggable(rootTag, Log.DEBUG)) {
            Log.d(rootTag, getMessage(source, String.format(format, args)));
        }
    }

    @Override
    public void d(String rootTag, String source, String message, Throwable throwable) {
        if (Log.isLoggable(rootTag, Log.DEBUG)) {
            Log.d(rootTag, getMessage(source, message), throwable);
        }
    }

    @Override
    public void e(String rootTag, String source, String message) {
        if (Log.isLoggable(rootTag, Log.ERROR)) {
            Log.e(rootTag, getMessage(source, message));
        }
    }

    @Override
    public void e(String rootTag, String source, String format, Object... args) {
        if (Log.isLoggable(rootTag, Log.ERROR)) {
            Log.e(rootTag, getMessage(source, String.format(format, args)));
        }
    }

    @Override
    public void e(String rootTag, String source, String message, Throwable throwable) {
        if (Log.isLoggable(rootTag, Log.ERROR)) {
            Log.e(rootTag, getMessage(source, message), throwable);
        }
    }

    @Override
    public void i(String rootTag, String source, String message) {
        if (Log.isLoggable(rootTag, Log.INFO)) {
            Log.i(rootTag, getMessage(source, message));
        }
    }

    @Override
    public void i(String rootTag, String source, String format, Object... args) {
        if (Log.isLoggable(rootTag, Log.INFO)) {
            Log.i(rootTag, getMessage(source, String.format(format, args)));
        }
    }

    @Override
    public void i(String rootTag, String source, String message, Throwable throwable) {
        if (Log.isLoggable(rootTag, Log.INFO)) {
            Log.i(rootTag, getMessage(source, message), throwable);
        }
    }

    @Override
    public void v(String rootTag, String source, String message) {
        if (Log.isLoggable(rootTag, Log.VERBOSE)) {
            Log.v(rootTag, getMessage(source, message));
        }
    }

    @Override
    public void v(String rootTag, String source, String format, Object... args) {
        if (Log.isLoggable(rootTag, Log.VERBOSE)) {
            Log.v(rootTag, getMessage(source, String.format(format, args)));
        }
    }

    @Override
    public void v(String rootTag, String source, String message, Throwable throwable) {
        if (Log.isLoggable(rootTag, Log.VERBOSE)) {
            Log.v(rootTag, getMessage(source, message), throwable);
        }
    }

    @Override
    public void w(String rootTag, String source, String message) {
        if (Log.isLoggable(rootTag, Log.WARN)) {
            Log.w(rootTag, getMessage(source, message));
        }
    }

    @Override
    public void w(String rootTag, String source, String format, Object... args) {
        if (Log.isLoggable(rootTag, Log.WARN)) {
            Log.w(rootTag, getMessage(source, String.format(format, args)));
        }
    }

    @Override
    public void w(String rootTag, String source, String message, Throwable throwable) {
        if (Log.isLoggable(rootTag, Log.WARN)) {
            Log.w(rootTag, getMessage(source, message), throwable);
        }
    }

    /**
     * wtf is never gated by isLoggable.
     */
    @Override
    public void wtf(String rootTag, String source, String message) {
        Log.wtf(rootTag, getMessage(source, message));
    }

    @Override
    public void wtf(String rootTag, String source, String format, Object... args) {
        Log.wtf(rootTag, getMessage(source, String.format(format, args)));
    }

    @Override
    public void wtf(String rootTag, String source, String message, Throwable throwable) {
        Log.wtf(rootTag, getMessage(source, message), throwable);
    }

    private String getMessage(String source, String message) {
        // Thread "main", source "Foo" and message "hi" give "[main][Foo] hi".
        return "[" + Thread.currentThread().getName() + "][" + source + "] " + message;
    }
}

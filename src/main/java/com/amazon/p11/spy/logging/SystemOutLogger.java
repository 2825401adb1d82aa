package com.amazon.p11.spy.logging;

/**
 * Prints every level to System.out, with no per-tag or per-level filtering.
 */
public class SystemOutLogger implements Logger {

    @Override
    public boolean isDebugLoggable(String rootTag) {
        // Always true, matching the lack of filtering below.
        return true;
    }

    @Override
    public void d(String rootTag, String source, String message) {
        dumpMessage("D", rootTag, source, message);
    }

    @Override
    public void d(String rootTag, String source, String message, Object... args) {
        // Formatting always runs, so a malformed format throws at every level.
        dumpMessage("D", rootTag, source, String.format(message, args));
    }

    @Override
    public void d(String rootTag, String source, String message, Throwable throwable) {
        dumpMessage("D", rootTag, source, message, throwable);
    }

    @Override
    public void e(String rootTag, String source, String message) {
        dumpMessage("E", rootTag, source, message);
    }

    @Override
    public void e(String rootTag, String source, String message, Object... args) {
        dumpMessage("E", rootTag, source, String.format(message, args));
    }

    @Override
    public void e(String rootTag, String source, String message, Throwable throwable) {
        dumpMessage("E", rootTag, source, message, throwable);
    }

    @Override
    public void i(String rootTag, String source, String message) {
        dumpMessage("I", rootTag, source, message);
    }

    @Override
    public void i(String rootTag, String source, String message, Object... args) {
        dumpMessage("I", rootTag, source, String.format(message, args));
    }

    @Override
    public void i(String rootTag, String source, String message, Throwable throwable) {
        dumpMessage("I", rootTag, source, message, throwable);
    }

    @Override
    public void v(String rootTag, String source, String message) {
        dumpMessage("V", rootTag, source, message);
    }

    @Override
    public void v(String rootTag, String source, String message, Object... args) {
        dumpMessage("V", rootTag, source, String.format(message, args));
    }

    @Override
    public void v(String rootTag, String source, String message, Throwable throwable) {
        dumpMessage("V", rootTag, source, message, throwable);
    }

    @Override
    public void w(String rootTag, String source, String message) {
        dumpMessage("W", rootTag, source, message);
    }

    @Override
    public void w(String rootTag, String source, String message, Object... args) {
        dumpMessage("W", rootTag, source, String.format(message, args));
    }

    @Override
    public void w(String rootTag, String source, String message, Throwable throwable) {
        dumpMessage("W", rootTag, source, message, throwable);
    }

    @Override
    public void wtf(String rootTag, String source, String message) {
        // The level label is "Wtf", unlike the single letters used for the other levels.
        dumpMessage("Wtf", rootTag, source, message);
    }

    @Override
    public void wtf(String rootTag, String source, String message, Object... args) {
        dumpMessage("Wtf", rootTag, source, String.format(message, args));
    }

    @Override
    public void wtf(String rootTag, String source, String message, Throwable throwable) {
        dumpMessage("Wtf", rootTag, source, message, throwable);
    }

    private void dumpMessage(String level, String tag, String source, String message) {
        // A null throwable means no stack trace is printed.
        dumpMessage(level, tag, source, message, null);
    }

    private void dumpMessage(String level, String tag, String source, String message, Throwable throwable) {
        // Level "D", tag "Root", thread "main", source "Foo" and message "hi" give "[D] [Root]
        // [main][Foo] hi".
        System.out.println("[" + level + "] [" + tag + "] [" + Thread.currentThread().getName() + "][" + source + "] " + message);
        // printStackTrace writes to System.err, so the trace may not line up with the System.out
        // line above.
        if (null != throwable) throwable.printStackTrace();
    }
}

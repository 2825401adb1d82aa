package com.amazon.p11.spy.logging;

/**
 * Each create returns a new AndroidLogger; Logg calls it once.
 */
public class AndroidLoggerFactory implements LoggerFactory {
    @Override
    public Logger create() {
        return new AndroidLogger();
    }
}

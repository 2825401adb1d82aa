package com.amazon.p11.spy.logging;

/**
 * Each create returns a new NoOpLogger; Logg calls it once.
 */
public class NoOpLoggerFactory implements LoggerFactory {
    @Override
    public Logger create() {
        return new NoOpLogger();
    }
}

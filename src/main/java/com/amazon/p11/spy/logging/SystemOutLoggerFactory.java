package com.amazon.p11.spy.logging;

/**
 * Each create returns a new SystemOutLogger; Logg calls it once.
 */
public class SystemOutLoggerFactory implements LoggerFactory {
    @Override
    public Logger create() {
        return new SystemOutLogger();
    }
}

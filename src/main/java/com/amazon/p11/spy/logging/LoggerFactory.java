package com.amazon.p11.spy.logging;

/**
 * Logg calls create once, on the first logging call, and keeps the result.
 */
public interface LoggerFactory {
    Logger create();
}

package com.amazon.tv.developer.dataservice;

import java.util.function.BooleanSupplier;

/** Waits for work that the app does on its own threads. */
public final class Waiting {
    private Waiting() {
    }

    /**
     * Polls up to 100 times, 20 ms apart (about two seconds), then gives the result of one last
     * check.
     */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}

/*
 * Holds the SDK log tag and passes it to Logg.setRootTag when configureLogging is called.
 */
package com.amazon.tv.sdk.alberto.personalization.settings.utils;

import com.amazon.p11.spy.logging.Logg;

public class LogUtils {
    public static final String SDK_TAG = "FireTvAlbertoSDK";

    public static void configureLogging() {
        Logg.setRootTag(SDK_TAG);
    }

    /**
     * Private constructor stops instances of this static-only helper.
     */
    private LogUtils() {
    }

}

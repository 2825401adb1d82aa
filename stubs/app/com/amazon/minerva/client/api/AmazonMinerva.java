// Stand-in for the device's Minerva metrics library: the client logs each recorded event.
package com.amazon.minerva.client.api;

import android.util.Log;

public class AmazonMinerva {
    private static final String TAG = "Minerva";

    private final String region;

    AmazonMinerva(String region) {
        this.region = region;
    }

    public void record(MetricEvent event) {
        Log.i(TAG, region + " " + event);
    }

    public void shutdown() {
        Log.i(TAG, "Shut down");
    }
}

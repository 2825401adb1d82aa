package com.amazon.tv.developer.dataservice.metrics;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MinervaEventClientTest {

    @Test
    public void everyEventCarriesBuildNumberFromVersionName() {
        MinervaEventClient.publishCloudMessagingConnectionFailureMetric(true);

        // Every Minerva log line must carry the build number, not only the failure metric's.
        assertTrue(ShadowLog.getLogsForTag("Minerva").stream().allMatch(log ->
                log.msg.contains("AlbertoBuildNumber=1001601700")));
        // The failure metric passed true is logged once with Count=1.
        assertTrue(ShadowLog.getLogsForTag("Minerva").stream().anyMatch(log ->
                log.msg.contains("vr26/2/02330600") && log.msg.contains("Count=1")));
    }
}

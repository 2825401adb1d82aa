package com.amazon.tv.developer.dataservice;

import static org.junit.Assert.assertTrue;

import com.amazon.device.messaging.CloudMessagingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbertoApplicationTest {

    @Test
    public void startSubscribesSettingsChangeCallbackToSyncTopic() throws Exception {
        assertTrue(Waiting.until(() ->
                CloudMessagingClient.subscriber("FireTv.Alberto.SettingsChange.sync") instanceof SettingsChangeCallback));
    }
}

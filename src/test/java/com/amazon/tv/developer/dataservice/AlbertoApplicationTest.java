package com.amazon.tv.developer.dataservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amazon.device.messaging.CloudMessagingClient;
import com.amazon.tv.developer.dataservice.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlbertoApplicationTest {
    private static final String TOPIC = "FireTv.Alberto.SettingsChange.sync";

    @Before
    public void setUp() throws Exception {
        Device.reset();
        // Startup subscribes on the app's own thread, so setUp waits up to about two seconds for
        // the callback before any test delivers.
        assertTrue(Waiting.until(() -> CloudMessagingClient.subscriber(TOPIC) instanceof SettingsChangeCallback));
    }

    @Test
    public void startSubscribesSettingsChangeCallbackToSyncTopic() {
        assertTrue(CloudMessagingClient.subscriber(TOPIC) instanceof SettingsChangeCallback);
    }

    @Test
    public void settingsChangeMessageIsProxiedToNativeServiceAndAcknowledged() {
        byte[] payload = {1, 2, 3};
        // True means a subscriber took the message.
        assertTrue(CloudMessagingClient.deliver(TOPIC, "message-7", payload));

        Intent broadcast = Device.ALBERTO.broadcasts.get(0);
        // A message on the sync topic is re-sent to the native service under the async topic
        // action, with its ID and payload unchanged, and is then acknowledged.
        assertEquals("com.amazon.dcp.messaging.topic.FireTv.Alberto.SettingsChange.async", broadcast.getAction());
        assertEquals("message-7", broadcast.getStringExtra("com.amazon.dcp.messaging.MESSAGE_ID"));
        assertArrayEquals(payload, broadcast.getByteArrayExtra("com.amazon.dcp.messaging.MESSAGE_PAYLOAD"));
        assertTrue(ShadowLog.getLogsForTag("CloudMessaging").stream()
                .anyMatch(log -> log.msg.startsWith("Acknowledged message message-7")));
    }
}

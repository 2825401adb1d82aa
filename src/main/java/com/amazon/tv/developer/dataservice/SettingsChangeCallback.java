package com.amazon.tv.developer.dataservice;

import android.content.Intent;
import android.util.Log;

import com.amazon.device.messaging.CloudMessagingClient;
import com.amazon.device.messaging.CloudMessagingException;
import com.amazon.device.messaging.InboundMessageCallback;
import com.amazon.tv.developer.dataservice.receivers.AlbertoSettingsChangeReceiver;

/**
 * Hands messages delivered synchronously by the cloud messaging client to the receiver used for
 * the asynchronous broadcast, then acknowledges them.
 */
public class SettingsChangeCallback implements InboundMessageCallback {
    private static final String TAG = "AlbertoSettingsChangeCallback";
    // Intent action passed to the settings change receiver.
    private static final String S2DM_INTENT_ACTION = "com.amazon.dcp.messaging.topic.FireTv.Alberto.SettingsChange.async";

    // Bundle keys used for retrieving additional information from the received synchronous message.
    private static final String S2DM_ID_BUNDLE_KEY = "com.amazon.dcp.messaging.MESSAGE_ID";
    private static final String S2DM_PAYLOAD_BUNDLE_KEY = "com.amazon.dcp.messaging.MESSAGE_PAYLOAD";

    private final CloudMessagingClient mCloudMessagingClient;
    private final AlbertoSettingsChangeReceiver mAlbertoSettingsChangeReceiver;

    public SettingsChangeCallback(CloudMessagingClient client,
                                  AlbertoSettingsChangeReceiver receiver) {
        this.mCloudMessagingClient = client;
        this.mAlbertoSettingsChangeReceiver = receiver;
    }

    /**
     * Method invoked when a message is received for the Alberto-SettingsChange Notifier
     *
     * @param messageId ID of the received message
     * @param topic     Topic to which this message was received
     * @param payload   Payload of the received message
     */
    @Override
    public void messageReceived(String messageId, String topic, byte[] payload) {
        Log.i(TAG, "Received a synchronous message from topic: " + topic);

        // Reuses the async action and extra keys, so the receiver handles the message the same way
        // whichever path it came from.
        Intent messageIntent = new Intent();
        messageIntent.setAction(S2DM_INTENT_ACTION);
        messageIntent.putExtra(S2DM_PAYLOAD_BUNDLE_KEY, payload);
        messageIntent.putExtra(S2DM_ID_BUNDLE_KEY, messageId);

        // Called directly with a null Context, so on this path the receiver must not rely on its
        // Context. It finishes before the acknowledgement below is sent.
        mAlbertoSettingsChangeReceiver.onReceive(null, messageIntent);

        // Acknowledge the message.
        try {
            // The payload is echoed back as the response. A failed acknowledgement is only logged,
            // since the message has already been handled.
            mCloudMessagingClient.sendResponse(messageId, payload);
        } catch (CloudMessagingException ex) {
            Log.e(TAG, "An error occurred acknowledging the message", ex);
        }
    }
}

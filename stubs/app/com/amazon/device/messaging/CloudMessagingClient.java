// Stand-in for the device's cloud messaging library: the client connects at once and keeps its
// topic subscriptions in memory; deliver() plays the messaging server.
package com.amazon.device.messaging;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudMessagingClient {
    private static final String TAG = "CloudMessaging";

    /** The device's subscriptions: topic to callback, the latest subscriber of a topic wins. */
    private static final Map<String, InboundMessageCallback> SUBSCRIPTIONS = new ConcurrentHashMap<>();

    public CloudMessagingClient(Context context, ConnectionCallback callback) {
        Log.i(TAG, "Connected for " + context.getPackageName());
        callback.serviceConnected(this);
    }

    public void subscribe(String topic, InboundMessageCallback callback) throws CloudMessagingException {
        if (topic == null || callback == null) {
            throw new CloudMessagingException("Topic and callback are required");
        }
        SUBSCRIPTIONS.put(topic, callback);
        Log.i(TAG, "Subscribed to " + topic);
    }

    public void sendResponse(String messageId, byte[] payload) throws CloudMessagingException {
        Log.i(TAG, "Acknowledged message " + messageId + " (" + payload.length + " bytes)");
    }

    /** The subscriber of a topic, or null. */
    public static InboundMessageCallback subscriber(String topic) {
        return SUBSCRIPTIONS.get(topic);
    }

    /** Delivers a message to the topic's subscriber; false when nobody subscribed to it. */
    public static boolean deliver(String topic, String messageId, byte[] payload) {
        InboundMessageCallback callback = SUBSCRIPTIONS.get(topic);
        if (callback == null) {
            Log.w(TAG, "No subscriber for " + topic);
            return false;
        }
        callback.messageReceived(messageId, topic, payload);
        return true;
    }
}

// Stand-in for the device's cloud messaging library: gets the messages of a subscribed topic.
package com.amazon.device.messaging;

public interface InboundMessageCallback {
    void messageReceived(String messageId, String topic, byte[] payload);
}

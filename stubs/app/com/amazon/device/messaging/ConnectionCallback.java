// Stand-in for the device's cloud messaging library: told when the client connects or disconnects.
package com.amazon.device.messaging;

public interface ConnectionCallback {
    void serviceConnected(CloudMessagingClient client);

    void serviceDisconnected(CloudMessagingClient client);
}

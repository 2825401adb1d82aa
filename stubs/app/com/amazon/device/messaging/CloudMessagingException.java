// Stand-in for the device's cloud messaging library: the error its client throws.
package com.amazon.device.messaging;

public class CloudMessagingException extends Exception {
    public CloudMessagingException(String message) {
        super(message);
    }
}

// Stand-in for the device's Minerva metrics library: fields the client fills in from the device.
package com.amazon.minerva.client.api;

public enum Predefined {
    DEVICE_TYPE,
    SOFTWARE_VERSION,
    MARKETPLACE_ID,
    COUNTRY_OF_RESIDENCE
}

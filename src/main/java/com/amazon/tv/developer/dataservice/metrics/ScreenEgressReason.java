/*
 * Lists the reasons the opt-in screen was left, each with a fixed integer code. EventFactory
 * stores the code as a string under the egress reason key.
 */
package com.amazon.tv.developer.dataservice.metrics;

/**
 * Reason the opt in screen was left.
 */
public enum ScreenEgressReason {
    BACK(0),
    HOME(1),
    SETTINGS(2),
    ACTION(3),
    TIMEOUT(4),
    OTHER(5);

    private final int value;

    ScreenEgressReason(int value) {
        this.value = value;
    }

    public String getValueAsString() {
        return String.valueOf(value);
    }

    public int getValue() {
        return value;
    }
}

// Stand-in for the device's sign-in service (MAP): customer attributes held in memory per account.
package com.amazon.identity.auth.device.api;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CustomerAttributeStore {
    private static final CustomerAttributeStore INSTANCE = new CustomerAttributeStore();

    private final Map<String, String> attributes = new ConcurrentHashMap<>();

    public static CustomerAttributeStore getInstance(Context context) {
        return INSTANCE;
    }

    /** The attribute's value for the account, or null when it has none. */
    public String peekAttribute(String directedId, String attribute) {
        return attributes.get(directedId + "/" + attribute);
    }

    /** The value, or the attribute default, null. */
    public static String getValueOrAttributeDefault(String value) {
        return value;
    }

    /** The device's side: sets an attribute of an account. */
    public void setAttribute(String directedId, String attribute, String value) {
        attributes.put(directedId + "/" + attribute, value);
    }
}

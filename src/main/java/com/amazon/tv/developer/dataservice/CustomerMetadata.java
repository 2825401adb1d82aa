/*
 * Looks up the COR customer attribute for the account signed in on the device. The constructor
 * builds a MAPAccountManager and obtains the CustomerAttributeStore instance. getCOR asks the
 * account manager for the directed ID, peeks that ID's attribute in the store, and resolves the
 * result through getValueOrAttributeDefault.
 */
package com.amazon.tv.developer.dataservice;

import android.content.Context;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

/**
 * Getter for Directed ID and Customer Attribute Value. Currently only for COR.
 */
public class CustomerMetadata {

    public static final String UNKNOWN = "<unknown>";

    private final MAPAccountManager mapAccountManager;

    private final CustomerAttributeStore customerAttributeStore;

    public CustomerMetadata(Context context) {
        mapAccountManager = new MAPAccountManager(context);
        customerAttributeStore = CustomerAttributeStore.getInstance(context);
    }

    public String getCOR() {
        return getValueOrDefault(getDirectedId(), "COR");
    }

    private String getDirectedId() {
        String account = mapAccountManager.getAccount();
        // With no signed-in account, the UNKNOWN placeholder is passed on as the directed ID
        // instead of null.
        return account == null ? UNKNOWN : account;
    }

    private String getValueOrDefault(String directedId, String attribute) {
        return CustomerAttributeStore.getValueOrAttributeDefault(
            customerAttributeStore.peekAttribute(directedId, attribute));
    }
}

package com.amazon.tv.developer.dataservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomerMetadataTest {

    @Test
    public void countryOfResidenceIsTheSignedInAccountsOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // The attribute belongs to account A only; COR is read for the signed-in account and is
        // null when no one is signed in.
        CustomerAttributeStore.getInstance(app).setAttribute("amzn1.account.A", "COR", "DE");

        MAPAccountManager.signIn(null);
        assertNull(new CustomerMetadata(app).getCOR());

        MAPAccountManager.signIn("amzn1.account.A");
        assertEquals("DE", new CustomerMetadata(app).getCOR());
        // Sign-in state is static, so the test signs out again to keep it out of other tests.
        MAPAccountManager.signIn(null);
    }
}

package com.amazon.tv.developer.dataservice.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.amazon.tv.developer.dataservice.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PersonalizationConsentStatusRequestReceiverTest {
    private static final String REQUEST =
            "com.amazon.tv.developer.dataservice.action.REQUEST_PERSONALIZATION_CONSENT_STATUS";
    private static final String INFORM =
            "com.amazon.tv.developer.dataservice.action.INFORM_PERSONALIZATION_CONSENT_STATUS";
    private static final String CONSENT =
            "com.amazon.tv.developer.dataservice.extras.CUSTOMER_HAS_CONSENTED_TO_CONTENT_PERSONALIZATION";
    private Application app;

    @Before
    public void setUp() {
        Device.reset();
        Device.SETTINGS.featureAvailable = true;
        // a is allowlisted with CONSENT_SHARING_ENABLED and b without any tag; only tagged
        // packages get an answer.
        Device.SETTINGS.allow("com.partner.a", "CONSENT_SHARING_ENABLED");
        Device.SETTINGS.allow("com.partner.b");
        app = RuntimeEnvironment.getApplication();
    }

    private List<Intent> request(String referrer) {
        Intent request = new Intent(REQUEST);
        if (referrer != null) {
            request.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + referrer));
        }
        app.sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> INFORM.equals(intent.getAction())).collect(Collectors.toList());
    }

    @Test
    public void allowlistedCallerGetsItsConsent() {
        Device.SETTINGS.setStateForApp("com.partner.a", 1, 0);
        // The answer is addressed only to the requesting package.
        Intent answer = request("com.partner.a").get(0);
        assertEquals("com.partner.a", answer.getPackage());
        assertTrue(answer.getBooleanExtra(CONSENT, false));

        Device.SETTINGS.setStateForApp("com.partner.a", 0, 0);
        // Index 1, because the first request's answer is still in the list.
        assertEquals(false, request("com.partner.a").get(1).getBooleanExtra(CONSENT, true));
    }

    @Test
    public void otherRequestsGetNoAnswer() {
        // An untagged caller, a missing referrer or an unavailable feature gets no broadcast at
        // all, not a false answer.
        assertTrue(request("com.partner.b").isEmpty());
        assertTrue(request(null).isEmpty());
        Device.SETTINGS.featureAvailable = false;
        assertTrue(request("com.partner.a").isEmpty());
    }
}

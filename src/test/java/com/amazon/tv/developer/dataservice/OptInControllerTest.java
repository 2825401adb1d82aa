package com.amazon.tv.developer.dataservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.amazon.android.firetvdeeplinkhandler.FireTvDeepLinkHandlerManager;
import com.amazon.tv.developer.dataservice.device.Device;
import com.amazon.tv.developer.dataservice.receivers.FireTvDeeplinkCallbackReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptInControllerTest {
    private static final String OPT_IN_SCREEN = ContentPersonalizationOptInActivity.class.getName();
    private Application app;
    private final Intent partnerApp = new Intent().setClassName("com.partner.a", "com.partner.a.Main");

    @Before
    public void setUp() {
        Device.reset();
        // The controller diverts launches only while the feature is available.
        Device.SETTINGS.featureAvailable = true;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * BOOT_COMPLETED is delivered and the main looper drained before the launch, so what the app
     * sets up on boot is in place when the launch is made.
     */
    private String launchAfterBoot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        FireTvDeepLinkHandlerManager.getFireTvDeepLinkHandlerManager(app).launchApp(partnerApp, "reason_cp_opt_in");
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void abortedLaunchOpensOptInScreenWhileAskLater() {
        // With the feature available and the state unset (ask later), the launch goes to the
        // opt-in screen instead of the app.
        assertEquals(OPT_IN_SCREEN, launchAfterBoot());
    }

    @Test
    public void abortedLaunchStartsAppOnceDecidedOrUnavailable() {
        // 0 is a decided state, so the app starts directly.
        Device.SETTINGS.setStateForFeature("content_personalization", 0, 0);
        assertEquals("com.partner.a.Main", launchAfterBoot());

        // The reset undoes the featureAvailable set in setUp, which makes this the unavailable
        // case.
        Device.reset();
        assertEquals("com.partner.a.Main", launchAfterBoot());
    }

    @Test
    public void callbackReceiverOpensOptInScreenOnlyForOptInReason() {
        // The explicit component sends this only to the callback receiver.
        Intent callback = new Intent().setComponent(new ComponentName(app, FireTvDeeplinkCallbackReceiver.class))
                .putExtra("reason", "reason_cp_opt_in").putExtra("abort_state", true);
        app.sendBroadcast(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OPT_IN_SCREEN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // putExtra changes the same intent; any reason other than the opt-in one starts nothing.
        app.sendBroadcast(callback.putExtra("reason", "reason_other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

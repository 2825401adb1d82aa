package com.amazon.tv.sdk.alberto.personalization.settings;

import static com.amazon.tv.sdk.alberto.personalization.settings.ContentPersonalizationSettings.Setting.CONTENT_PERSONALIZATION_FEATURE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.RemoteException;

import com.amazon.neo.service.api.BinderUtils;
import com.amazon.tv.developer.dataservice.OptInController;
import com.amazon.tv.developer.dataservice.Parcels;
import com.amazon.tv.developer.dataservice.device.Device;
import com.amazon.tv.sdk.alberto.personalization.settings.ContentPersonalizationSettings.AppSettingState;
import com.amazon.tv.sdk.alberto.personalization.settings.ContentPersonalizationSettings.FeatureSettingState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ContentPersonalizationSettingsTest {
    /**
     * The singleton is shared across tests, so Device.reset() in setUp gives it fresh service
     * state.
     */
    private final ContentPersonalizationSettings settings = ContentPersonalizationSettings.getInstance();

    @Before
    public void setUp() {
        Device.reset();
        Device.SETTINGS.allow("com.partner.a", ProviderTag.CONSENT_SHARING_ENABLED.toString());
        Device.SETTINGS.allow("com.partner.b");
    }

    @Test
    public void featureStateRoundTripsAndUnsetOrUnknownIsAskLater() {
        assertEquals(FeatureSettingState.ASK_LATER, settings.getState(CONTENT_PERSONALIZATION_FEATURE));
        assertTrue(settings.setState(CONTENT_PERSONALIZATION_FEATURE, FeatureSettingState.DISABLE));
        assertEquals(FeatureSettingState.DISABLE, settings.getState(CONTENT_PERSONALIZATION_FEATURE));

        // An unknown stored value such as 7 reads as ASK_LATER, the same as unset.
        Device.SETTINGS.setStateForFeature(CONTENT_PERSONALIZATION_FEATURE.getValue(), 7, 0);
        assertEquals(FeatureSettingState.ASK_LATER, settings.getState(CONTENT_PERSONALIZATION_FEATURE));
    }

    @Test
    public void appStatesRoundTripForOneAppAndAllApps() {
        assertTrue(settings.setStateForApp("com.partner.a", AppSettingState.ENABLE));
        assertEquals(AppSettingState.ENABLE, settings.getStateForApp("com.partner.a"));
        // An app that was never set reads DISABLE.
        assertEquals(AppSettingState.DISABLE, settings.getStateForApp("com.partner.b"));

        assertTrue(settings.setStateForAllApps(AppSettingState.ENABLE));
        assertEquals(AppSettingState.ENABLE, settings.getStateForApp("com.partner.b"));
    }

    @Test
    public void allowlistsAllAndByTag() {
        // Providers come back in the order they were allowlisted.
        assertEquals(Arrays.asList("com.partner.a", "com.partner.b"), settings.getAllowlistedProviders());
        assertEquals(Collections.singletonList("com.partner.a"),
                settings.getAllowlistedProvidersWithTag(ProviderTag.CONSENT_SHARING_ENABLED));

        OptInController controller = new OptInController(settings, Executors.newSingleThreadExecutor());
        // Membership ignores tags, so untagged b counts and unknown c does not.
        assertTrue(controller.isPackageInAllowlist("com.partner.b"));
        assertFalse(controller.isPackageInAllowlist("com.partner.c"));
    }

    @Test
    public void deviceFlagsAndUiOptionsComeFromNativeService() {
        Device.SETTINGS.featureAvailable = true;
        Device.SETTINGS.syncSettingVisible = true;
        Device.SETTINGS.uiOptions = NonDefaultUiOptions.SHOULD_SHOW_OPT_IN_SCREEN;

        assertTrue(settings.isFeatureAvailable());
        assertTrue(settings.isSyncRecentContentSettingVisible());
        assertTrue(settings.getNonDefaultUiOptions().shouldShowOptInScreen());
    }

    @Test
    public void unreachableNativeServiceGivesDefaults() {
        Device.SETTINGS.featureAvailable = true;
        Device.SETTINGS.setStateForFeature(CONTENT_PERSONALIZATION_FEATURE.getValue(), 1, 0);
        // With the native service down, setters return false and getters fall back to defaults
        // even though values were stored, and executeSync does nothing.
        Device.ALBERTO.running = false;

        assertFalse(settings.setState(CONTENT_PERSONALIZATION_FEATURE, FeatureSettingState.DISABLE));
        assertEquals(FeatureSettingState.ASK_LATER, settings.getState(CONTENT_PERSONALIZATION_FEATURE));
        assertEquals(AppSettingState.DISABLE, settings.getStateForApp("com.partner.a"));
        assertTrue(settings.getAllowlistedProviders().isEmpty());
        assertTrue(settings.getAllowlistedProvidersWithTag(ProviderTag.CONSENT_SHARING_ENABLED).isEmpty());
        assertFalse(settings.isFeatureAvailable());
        assertFalse(settings.isSyncRecentContentSettingVisible());
        assertEquals(0, settings.getNonDefaultUiOptions().getEnabledOptInExperimentUiOption());
        settings.executeSync();
        assertEquals(0, Device.SETTINGS.syncs.get());
    }

    /** A provider of its own: the app's singleton keeps the service once it has connected. */
    private static AlbertoServiceProvider newProvider() throws Exception {
        // The private constructor is reached by reflection to get a fresh provider.
        Constructor<AlbertoServiceProvider> constructor = AlbertoServiceProvider.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void connectingGivesBackItsParcels() throws Exception {
        assertTrue(Parcels.allReturned(newProvider()::getService));
    }

    @Test
    public void secondConnectionWaitsForRestartedNativeService() throws Exception {
        AlbertoServiceProvider provider = newProvider();
        Device.ALBERTO.running = false;
        // The first connection fails with RemoteException while the native service is down.
        assertThrows(RemoteException.class, provider::getService);

        BinderUtils binderUtils = new BinderUtils.Builder().build();
        // Releasing forces the next getService to wait for a registration, which comes from
        // another thread after 200 ms.
        binderUtils.releasePrivilegedService(Device.ALBERTO);
        Device.ALBERTO.running = true;
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            binderUtils.registerService("com.amazon.tv.developer.dataservice", Device.ALBERTO, new Binder());
        }).start();

        assertNotNull(provider.getService());
    }
}

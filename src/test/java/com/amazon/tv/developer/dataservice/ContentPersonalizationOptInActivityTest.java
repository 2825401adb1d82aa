package com.amazon.tv.developer.dataservice;

import static com.amazon.tv.sdk.alberto.personalization.settings.NonDefaultUiOptions.OPT_IN_EXPERIMENT_T1;
import static com.amazon.tv.sdk.alberto.personalization.settings.NonDefaultUiOptions.OPT_IN_EXPERIMENT_T2;
import static com.amazon.tv.sdk.alberto.personalization.settings.NonDefaultUiOptions.OPT_IN_EXPERIMENT_T3;
import static com.amazon.tv.sdk.alberto.personalization.settings.NonDefaultUiOptions.SHOULD_SHOW_NO_BUTTON;
import static com.amazon.tv.sdk.alberto.personalization.settings.NonDefaultUiOptions.SHOULD_SHOW_OPT_IN_SCREEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.firetvdeeplinkhandler.FireTvDeepLinkHandlerManager;
import com.amazon.tv.developer.dataservice.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ContentPersonalizationOptInActivityTest {
    private static final String SETTINGS_PAGE = "com.amazon.device.settings.action.MANAGE_SHARING_FROM_APPS";
    private Application app;

    @Before
    public void setUp() {
        Device.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * uiOptions must be set before the activity is built, because the screen reads them during
     * setup.
     */
    private ContentPersonalizationOptInActivity open(int uiOptions, Intent intent) {
        Device.SETTINGS.uiOptions = uiOptions;
        return Robolectric.buildActivity(ContentPersonalizationOptInActivity.class, intent).setup().get();
    }

    /**
     * A plain VIEW intent with no data, so the screen is not opened as a deep link.
     */
    private ContentPersonalizationOptInActivity open(int uiOptions) {
        return open(uiOptions, new Intent(Intent.ACTION_VIEW));
    }

    private static String description(ContentPersonalizationOptInActivity screen, int id) {
        return String.valueOf(screen.findViewById(id).getContentDescription());
    }

    @Test
    public void skippedWhenOptionsSayNotToShow() {
        // Without SHOULD_SHOW_OPT_IN_SCREEN the screen finishes at once, whatever other bits are
        // set.
        assertTrue(open(SHOULD_SHOW_NO_BUTTON).isFinishing());
    }

    @Test
    public void noButtonShownOnlyWhenOptionsSaySo() {
        ContentPersonalizationOptInActivity withNo = open(SHOULD_SHOW_OPT_IN_SCREEN | SHOULD_SHOW_NO_BUTTON);
        assertEquals(View.VISIBLE, withNo.findViewById(R.id.no_button).getVisibility());
        // Descriptions count position among the visible buttons: out of 3 with No shown, out of 2
        // without it.
        assertEquals("Yes, 1 of 3", description(withNo, R.id.yes_button));
        assertEquals("Ask me later, 2 of 3", description(withNo, R.id.askmelater_button));
        assertEquals("No, 3 of 3", description(withNo, R.id.no_button));

        ContentPersonalizationOptInActivity withoutNo = open(SHOULD_SHOW_OPT_IN_SCREEN);
        assertEquals(View.GONE, withoutNo.findViewById(R.id.no_button).getVisibility());
        assertEquals("Ask me later, 2 of 2", description(withoutNo, R.id.askmelater_button));
    }

    @Test
    public void experimentsChooseLayoutIllustrationAndHeadline() {
        // The experiment number sits two bits up in uiOptions. T1 has no illustration, T2 shows
        // one, and T3 uses optin_header as its headline.
        ContentPersonalizationOptInActivity t1 = open(SHOULD_SHOW_OPT_IN_SCREEN | OPT_IN_EXPERIMENT_T1 << 2);
        assertNull(t1.findViewById(R.id.optin_illustration));

        ContentPersonalizationOptInActivity t2 = open(SHOULD_SHOW_OPT_IN_SCREEN | OPT_IN_EXPERIMENT_T2 << 2);
        assertNotNull(((ImageView) t2.findViewById(R.id.optin_illustration)).getDrawable());

        ContentPersonalizationOptInActivity t3 = open(SHOULD_SHOW_OPT_IN_SCREEN | OPT_IN_EXPERIMENT_T3 << 2);
        assertEquals(app.getString(R.string.optin_header),
                ((TextView) t3.findViewById(R.id.optin_headline)).getText().toString());
    }

    @Test
    public void yesStoresEnableSendsClickAndLaunchesRequestedApp() throws Exception {
        // A launch is made through the deep-link manager before the screen opens, so Yes has a
        // requested app to start afterwards.
        FireTvDeepLinkHandlerManager manager = FireTvDeepLinkHandlerManager.getFireTvDeepLinkHandlerManager(app);
        manager.registerActivityAbortCallback((shouldLaunch, reason) -> { });
        manager.launchApp(new Intent().setClassName("com.partner.a", "com.partner.a.Main"), "reason_cp_opt_in");
        ContentPersonalizationOptInActivity screen = open(SHOULD_SHOW_OPT_IN_SCREEN | SHOULD_SHOW_NO_BUTTON);

        ((Button) screen.findViewById(R.id.yes_button)).performClick();

        // The choice is stored off the main thread, so the test polls until the feature state
        // reaches 1, the value written for Yes.
        assertTrue(Waiting.until(() -> Device.SETTINGS.getState("content_personalization") == 1));
        assertTrue(ShadowLog.getLogsForTag("Ceviche").stream()
                .anyMatch(log -> log.msg.contains("click") && log.msg.contains("cp_opt_in_yes")));
        assertEquals("com.partner.a", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuOpensSettingsPage() {
        ContentPersonalizationOptInActivity screen = open(SHOULD_SHOW_OPT_IN_SCREEN);

        // The settings page opens on key up, not key down.
        screen.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));

        assertEquals(SETTINGS_PAGE, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void featureRotatorDeepLinkWhileOptedInOpensSettingsPageAndHidesNo() {
        // State 1 marks the customer as already opted in.
        Device.SETTINGS.setStateForFeature("content_personalization", 1, 0);
        Intent deepLink = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.amazon.com/content_personalization_opt_in?ref=fr"));

        // With ref=fr while opted in, the settings page opens straight away and No is hidden, but
        // the screen itself stays open.
        ContentPersonalizationOptInActivity screen = open(SHOULD_SHOW_OPT_IN_SCREEN | SHOULD_SHOW_NO_BUTTON, deepLink);

        assertEquals(SETTINGS_PAGE, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.GONE, screen.findViewById(R.id.no_button).getVisibility());
        assertFalse(screen.isFinishing());
    }
}

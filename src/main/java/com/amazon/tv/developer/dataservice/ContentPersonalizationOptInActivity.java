/*
 * Runs a full-screen opt-in prompt for content personalization. onCreate fills in missing
 * dependencies and reads an optional deep-link referrer. It then asks OptInController for UI
 * options, and for feature-rotator referrals also whether the customer already opted in, and
 * blocks on a latch for up to 3000 ms while those callbacks build the layout and buttons. A click
 * stores the choice, tracks it, launches the requested app and finishes. Otherwise a five-minute
 * inactivity timer, restarted on each key release, closes the screen. onStart and onStop track
 * appear and disappear events, the latter with the recorded egress reason.
 */
package com.amazon.tv.developer.dataservice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.firetvdeeplinkhandler.FireTvDeepLinkHandlerManager;
import com.amazon.ceviche.Ceviche;
import com.amazon.ceviche.EventProps;
import com.amazon.p11.spy.logging.Logg;
import com.amazon.tv.developer.dataservice.metrics.ButtonDetail;
import com.amazon.tv.developer.dataservice.metrics.EventFactory;
import com.amazon.tv.developer.dataservice.metrics.MinervaEventClient;
import com.amazon.tv.developer.dataservice.metrics.ScreenDetail;
import com.amazon.tv.developer.dataservice.metrics.ScreenEgressReason;
import com.amazon.tv.sdk.alberto.personalization.settings.ContentPersonalizationSettings;
import com.amazon.tv.sdk.alberto.personalization.settings.NonDefaultUiOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Screen asking the user to opt in to content personalization. The user's choice is stored and the
 * originally requested app is launched afterwards.
 */
public class ContentPersonalizationOptInActivity extends Activity {
    protected static final String SETTING_PAGE_INTENT = "com.amazon.device.settings.action.MANAGE_SHARING_FROM_APPS";

    private static final String TAG = "OptInActivity";

    private static final String DEEPLINK_URI_PATH = "/content_personalization_opt_in";
    private static final String DEEPLINK_URI_REFERRER_QUERY_PARAMETER_KEY = "ref";

    private static final String FEATURE_ROTATOR_REFERRER = "fr";

    /**
     * Maps an enabled experiment option to its layout, headline and illustration changes plus the
     * text version sent with metrics; options without an entry get the default layout and
     * C_OPT_IN_TEXT_VERSION.
     */
    private static final Map<Integer, OptInExperimentChange> OPT_IN_EXPERIMENT_CHANGES_MAP;
    private static final int C_OPT_IN_TEXT_VERSION = 3;

    static {
        OPT_IN_EXPERIMENT_CHANGES_MAP = new HashMap<>();

        // T1: layout without an illustration, headline and image untouched, text version 10.
        OPT_IN_EXPERIMENT_CHANGES_MAP.put(NonDefaultUiOptions.OPT_IN_EXPERIMENT_T1,
                new OptInExperimentChange(
                    null,
                    null,
                    R.layout.activity_opt_in_no_illustration,
                    10));
        // T2: default layout with a replacement illustration, text version 11.
        OPT_IN_EXPERIMENT_CHANGES_MAP.put(NonDefaultUiOptions.OPT_IN_EXPERIMENT_T2,
                new OptInExperimentChange(
                    null,
                    R.drawable.optin_row_image_illustration,
                    R.layout.activity_opt_in,
                    11));
        // T3: default layout with a replacement headline string, text version 1.
        OPT_IN_EXPERIMENT_CHANGES_MAP.put(NonDefaultUiOptions.OPT_IN_EXPERIMENT_T3,
                new OptInExperimentChange(
                    R.string.optin_header,
                    null,
                    R.layout.activity_opt_in,
                    1));
    }

    /**
     * Milliseconds onCreate waits for the option callbacks before falling back to launching
     * elsewhere.
     */
    private static final int OPT_IN_DIALOG_LOAD_TIMEOUT = 3000;

    /**
     * Five minutes of inactivity, used as both the timer length and its tick interval, so only
     * onFinish matters.
     */
    long TIMEOUT_MILLIS = 300000;

    Button yes;
    Button askMeLater;
    Button no;

    TextView headline;

    ImageView illustration;

    CountDownTimer screenTimeoutTimer;

    /**
     * Stays INITIALIZING until the options callback picks the button layout; sent with every
     * appear, focus, click and disappear event.
     */
    private ScreenDetail screenDetail = ScreenDetail.INITIALIZING;

    /**
     * OTHER unless a key, click or timeout records why the screen was left; read in onStop.
     */
    private ScreenEgressReason screenEgressReason = ScreenEgressReason.OTHER;

    private boolean launchedByDeeplink = false;

    private String deeplinkReferrer = null;

    private OptInController optInController;

    private Ceviche ceviche;

    private EventFactory eventFactory;

    private FireTvDeepLinkHandlerManager fireTvDeepLinkManager;

    private CustomerMetadata customerMetadata;

    public ContentPersonalizationOptInActivity() { }

    /**
     * Lets every dependency and the starting screen detail be supplied up front; initDeps then
     * builds only those left null.
     */
    protected ContentPersonalizationOptInActivity(final OptInController optInController,
                                               final Ceviche ceviche,
                                               final EventFactory eventFactory,
                                               final FireTvDeepLinkHandlerManager fireTvDeepLinkManager,
                                               final CustomerMetadata customerMetadata,
                                               final ScreenDetail screenDetail) {
        this.optInController = optInController;
        this.ceviche = ceviche;
        this.eventFactory = eventFactory;
        this.fireTvDeepLinkManager = fireTvDeepLinkManager;
        this.customerMetadata = customerMetadata;
        this.screenDetail = screenDetail;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when a stopped activity returns, before onStart tracks the next
        // appear event.
        eventFactory.resetInstanceId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, because everything below uses optInController or fireTvDeepLinkManager.
        initDeps();

        Logg.d(TAG, "Creating Opt in Screen.");

        final Uri launchUri = getIntent().getData();
        final String path = (launchUri != null)? launchUri.getPath() : null;
        // True only for a data URI whose path is exactly the opt-in path; otherwise
        // deeplinkReferrer stays null and the launch is never treated as a feature-rotator
        // referral.
        launchedByDeeplink = DEEPLINK_URI_PATH.equals(path);

        if (launchedByDeeplink) {
            deeplinkReferrer = launchUri.getQueryParameter(DEEPLINK_URI_REFERRER_QUERY_PARAMETER_KEY);
        }

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final boolean referrerIsFeatureRotator = FEATURE_ROTATOR_REFERRER.equals(deeplinkReferrer);
        final CountDownLatch latch;
        // Feature-rotator referrals wait for two callbacks, the opt-in check and the UI options;
        // other launches wait only for the options.
        if (referrerIsFeatureRotator) {
            latch = new CountDownLatch(2);
            optInController.isCustomerOptedIn(isOptedIn -> {
                if (isOptedIn) {
                    // Already opted in: open the sharing settings. The latch is counted down
                    // either way.
                    launchSettingsPage();
                }
                latch.countDown();
            });
        } else {
            latch = new CountDownLatch(1);
        }
        optInController.getNonDefaultUIOptions(startupOptions -> {

            final boolean shouldShowOptInScreen = startupOptions.shouldShowOptInScreen();
            if (!shouldShowOptInScreen) {
                Logg.i(TAG, "Skipping rendering of opt in screen");
                // Closing here still counts the latch down, so onCreate does not reach its timeout
                // fallback.
                finish();
            } else {
                // The No button is never offered to feature-rotator referrals, whatever the
                // options say.
                final boolean showNoButton = !referrerIsFeatureRotator && startupOptions.shouldShowNoButton();
                final int enabledOptInExperiment = startupOptions.getEnabledOptInExperimentUiOption();
                final OptInExperimentChange optInExperimentsChanges = OPT_IN_EXPERIMENT_CHANGES_MAP.get(enabledOptInExperiment);
                // Must run before the findViewById calls below, since it sets the content view
                // they search.
                applyOptInExperimentChanges(optInExperimentsChanges);

                this.yes = findViewById(R.id.yes_button);
                this.askMeLater = findViewById(R.id.askmelater_button);
                this.no = findViewById(R.id.no_button);

                configureButton(this.yes, ButtonDetail.YES, true);
                configureButton(this.no, ButtonDetail.NO, showNoButton);
                configureButton(this.askMeLater, ButtonDetail.ASK_ME_LATER, true);

                setDescribedByOnFocusButton(this.yes);
                // Runs after configureButton, so visibility is already final when shown buttons
                // are counted.
                setButtonContentDescriptions();

                configureScreenDetailMetric(showNoButton, optInExperimentsChanges);
            }

            latch.countDown();
        });

        // Finishes the screen after TIMEOUT_MILLIS with TIMEOUT as the egress reason; onKeyUp
        // restarts it and onDestroy cancels it.
        screenTimeoutTimer = new CountDownTimer(TIMEOUT_MILLIS, TIMEOUT_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logg.i(TAG, "Screen timed out.");
                screenEgressReason = ScreenEgressReason.TIMEOUT;
                finish();
            }
        }.start();

        try {
            // Wait for the screen options to load, up to the dialog load timeout
            final boolean uiDidNotInitWithinTimeout = !latch.await(OPT_IN_DIALOG_LOAD_TIMEOUT, TimeUnit.MILLISECONDS);
            // await returns false when 3000 ms pass with the latch still above zero.
            // Feature-rotator referrals then fall back to settings, others go straight on to the
            // requested app, and the screen closes.
            if (uiDidNotInitWithinTimeout) {
                Logg.w(TAG, "Did not initialize screen info within time");
                if (referrerIsFeatureRotator) {
                    launchSettingsPage();
                } else {
                    fireTvDeepLinkManager.launchAppPostOptIn(true);
                }
                finish();
            }
            // Published on both outcomes, true only on timeout.
            MinervaEventClient.publishOptInActivityInitializationTimeoutMetric(uiDidNotInitWithinTimeout);
        } catch (InterruptedException e) {
            Logg.w(TAG, "Interrupted while waiting for screen info");
            // Restores the interrupt flag; no fallback launch happens on this path.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ceviche.trackAppear(eventFactory.getScreenEvent(screenDetail));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause closes the prompt, so it never comes back from the background; onStop still
        // reports the disappear event.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ceviche.trackDisappear(eventFactory.getScreenEvent(screenDetail, screenEgressReason));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout so onFinish cannot fire after the activity is destroyed.
        screenTimeoutTimer.cancel();
    }

    /**
     * Marks the button as "described by" two views of the screen, so accessibility services read
     * their text when the button gets focus.
     */
    private void setDescribedByOnFocusButton(Button focusedButton) {
        focusedButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Stores the two view ids as one space-separated string; only the Yes button gets
                // this delegate.
                info.getExtras().putString("com.amazon.accessibility.describedBy",
                        R.id.optin_headline + " " + R.id.optin_description);
                    info.setEnabled(host.isEnabled());
            }
        });
    }

    private void configureScreenDetailMetric(final boolean showNoButton,
                                             final OptInExperimentChange expInfo) {
        // Picks one of two screen variants by whether No is visible. The text version comes from
        // the active experiment, e.g. 11 for T2, or 3 when no entry matched.
        screenDetail = showNoButton? ScreenDetail.V1_YES_NO_LATER : ScreenDetail.V1_YES_LATER;
        final int textVersion = (expInfo != null)?
                expInfo.getVersion() : C_OPT_IN_TEXT_VERSION;
        screenDetail.setTextVersion(textVersion);
    }

    /**
     * Change the layout and values if there were changes to make.
     */
    private void applyOptInExperimentChanges(final OptInExperimentChange optInExperimentChanges) {
        // Null when the enabled option has no map entry.
        if (optInExperimentChanges != null) {
            final int layoutResourceId = optInExperimentChanges.getLayoutResourceId();
            setContentView(layoutResourceId);

            final Integer headlineTextResourceId = optInExperimentChanges.getHeadlineTextResourceId();
            final Integer illustrationImageResourceId = optInExperimentChanges.getIllustrationImageResourceId();
            // A null field keeps whatever the chosen layout already shows.
            if (headlineTextResourceId != null) {
                this.headline = findViewById(R.id.optin_headline);
                this.headline.setText(getString(headlineTextResourceId));
            }
            if (illustrationImageResourceId != null) {
                this.illustration = findViewById(R.id.optin_illustration);
                this.illustration.setImageResource(illustrationImageResourceId);
            }
        } else {
            setContentView(R.layout.activity_opt_in);
        }
    }

    /**
     * Sets each shown button's content description from its text, its position and the number of
     * shown buttons.
     */
    protected void setButtonContentDescriptions() {
        // Positions are taken from this order, Yes first and No last.
        final Button[] buttons = {this.yes, this.askMeLater, this.no};
        final String contentDescription = getString(R.string.button_content_description);

        // Publishes one metric per button, true for a missing one, then throws at the first button
        // not yet inflated.
        int numberOfShownButtons = 0;
        for (int index = 0; index < buttons.length; index++) {
            Button button = buttons[index];
            MinervaEventClient.publishButtonInflationOrderFailureMetric(button == null);
            if (button != null) {
                final int visibility = button.getVisibility();
                if (View.VISIBLE == visibility) numberOfShownButtons++;
            } else {
                throw new IllegalStateException("setButtonContentDescriptions invoked before buttons inflated!");
            }
        }

        // Labels the first numberOfShownButtons entries, which relies on No, the last entry, being
        // the only button that can be hidden. Each label is formatted with the button's text, its
        // 1-based position and the shown count. With No hidden, Yes gets position 1 of 2 and
        // askMeLater 2 of 2.
        for (int index = 0; index < numberOfShownButtons; index++) {
            Button button = buttons[index];
            button.setContentDescription(String.format(contentDescription, button.getText(), (index+1), numberOfShownButtons));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Any key release restarts the full five-minute countdown.
        if (screenTimeoutTimer != null) {
            screenTimeoutTimer.cancel();
            screenTimeoutTimer.start();
        }
        Logg.d(TAG, "resetting timeout timer");

        // Records why the user may be leaving so onStop can report it; other keys leave the reason
        // unchanged.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_HOME:
                Logg.d(TAG, "Home key pressed");
                screenEgressReason = ScreenEgressReason.HOME;
                break;
            case KeyEvent.KEYCODE_BACK:
                Logg.d(TAG, "Back key pressed");
                screenEgressReason = ScreenEgressReason.BACK;
                break;
            case KeyEvent.KEYCODE_MENU:
                Logg.d(TAG, "Menu key pressed");
                screenEgressReason = ScreenEgressReason.SETTINGS;
                break;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu also opens the settings page directly, on top of recording SETTINGS.
            launchSettingsPage();
        }

        return super.onKeyUp(keyCode, event );
    }

    protected ScreenEgressReason getScreenEgressReason() {
        return screenEgressReason;
    }

    private void configureButton(final Button button, final ButtonDetail buttonDetail,
                                 final boolean showButton) {
        // On click: store the choice, track it with the current screenDetail, record ACTION, hand
        // off to the requested app and close.
        button.setOnClickListener(view -> {
                optInController.setUserOptInSelection(buttonDetail.getState());
                Logg.d(TAG, "screen detail onClick: " + screenDetail.getOptInOptions());
                EventProps buttonEvent = eventFactory.getButtonEvent(buttonDetail, screenDetail);
                Logg.d(TAG, buttonEvent.toString());
                ceviche.trackClick(buttonEvent);
                Logg.d(TAG, "Launching original App request");
                screenEgressReason = ScreenEgressReason.ACTION;
                Logg.i(TAG, "user selected:" + buttonDetail.getState().name());
                fireTvDeepLinkManager.launchAppPostOptIn(true);
                finish();
        });

        // Focus changes are tracked only when a button gains focus.
        button.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    Logg.d(TAG, "screen detail onFocus: " + screenDetail.getOptInOptions());
                    ceviche.trackFocus(eventFactory.getButtonEvent(buttonDetail, screenDetail));
                }
        });

        // GONE rather than INVISIBLE, so a hidden button takes no space and is skipped when
        // counting shown buttons.
        button.setVisibility(showButton? View.VISIBLE : View.GONE);
    }

    private void launchSettingsPage() {
        final Intent settingsIntent = new Intent(SETTING_PAGE_INTENT);
        // CLEAR_TASK requires NEW_TASK; together they start settings as the root of a freshly
        // cleared task.
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Logg.i(TAG, "Launching content personalization settings.");

        startActivity(settingsIntent);
    }

    private void initDeps() {
        // Each dependency keeps an injected value and is built only when null; the default
        // controller gets its own single-thread executor.
        optInController = ifNotSet(optInController, () ->
                new OptInController(ContentPersonalizationSettings.getInstance(), Executors.newSingleThreadExecutor()));
        ceviche = ifNotSet(ceviche, () -> Ceviche.with(getApplicationContext()));
        eventFactory = ifNotSet(eventFactory, EventFactory::new);
        fireTvDeepLinkManager = ifNotSet(fireTvDeepLinkManager, () ->
                FireTvDeepLinkHandlerManager.getFireTvDeepLinkHandlerManager(getApplicationContext()));
        customerMetadata = ifNotSet(customerMetadata, () -> new CustomerMetadata(getApplicationContext()));
    }

    @FunctionalInterface
    public interface Supplier<T> {
        T get();
    }

    /**
     * The supplier runs only for a null object, so no default is built when a value was injected.
     */
    private <T> T ifNotSet(final T object, final Supplier<T> supplier) {
        if (object == null) {
            return supplier.get();
        }

        return object;
    }

}

/*
 * Reads and writes the content personalization opt-in state and decides whether to show the opt-in
 * screen. The static callback path uses the settings singleton and a Context. The instance methods
 * use the injected settings; most run on the given ExecutorService and return results to a
 * ResponseHandler on that executor's thread, not the caller's. Several paths also publish metrics
 * through MinervaEventClient.
 */
package com.amazon.tv.developer.dataservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.android.firetvdeeplinkhandler.FireTvDeepLinkHandlerManager;
import com.amazon.tv.developer.dataservice.metrics.MinervaEventClient;
import com.amazon.tv.sdk.alberto.personalization.settings.ContentPersonalizationSettings;
import com.amazon.tv.sdk.alberto.personalization.settings.NonDefaultUiOptions;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class OptInController {
    private static final String TAG = "OptInController";
    private ContentPersonalizationSettings cpSettings;
    private ExecutorService executorService;

    public OptInController(ContentPersonalizationSettings cpSettings, ExecutorService executorService) {
        this.executorService = executorService;
        this.cpSettings = cpSettings;
    }

    /**
     * Launches the opt-in activity only when shouldLaunch is true, the reason is reason_cp_opt_in,
     * and the feature is available with its state still ASK_LATER. For that reason with any other
     * state, it calls the deep-link handler instead. Any other reason, or shouldLaunch false, only
     * publishes the metric.
     */
    public static void handleOptInCallback(boolean shouldLaunch, String reason, Context context, String triggerSource) {
        boolean optInLaunched = false;

        if (shouldLaunch && "reason_cp_opt_in".equals(reason)) {
            ContentPersonalizationSettings cpSettings = ContentPersonalizationSettings.getInstance();
            ContentPersonalizationSettings.FeatureSettingState state = cpSettings.getState(
                    ContentPersonalizationSettings.Setting.CONTENT_PERSONALIZATION_FEATURE);

            // States are compared by their integer values, not by identity.
            if (cpSettings.isFeatureAvailable()
                    && state.getValue() == ContentPersonalizationSettings.FeatureSettingState.ASK_LATER.getValue()) {
                Log.d(TAG, "Feature is available launching optin screen");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(
                        new ComponentName("com.amazon.tv.developer.dataservice",
                                "com.amazon.tv.developer.dataservice.ContentPersonalizationOptInActivity"));

                Log.d(TAG, "Launching opt in intent.");

                context.startActivity(intent);

                optInLaunched = true;
            } else {
                Log.d(TAG, "Feature not available skipping optin launch");
                // When the screen is not shown, control goes back to the deep-link handler through
                // launchAppPostOptIn(true).
                FireTvDeepLinkHandlerManager.getFireTvDeepLinkHandlerManager(context)
                                            .launchAppPostOptIn(true);
            }
        }

        // Runs on every path, so calls that launched nothing are also counted. optInLaunched is
        // true only after startActivity has returned.
        MinervaEventClient.publishOptInFrameworkInvocationMetric(triggerSource, shouldLaunch, reason, optInLaunched);
    }

    /**
     * Returns at once; the write happens later on the executor, and the caller gets no result. The
     * failure metric carries count 1 when setState returns false and 0 on success.
     */
    public void setUserOptInSelection(ContentPersonalizationSettings.FeatureSettingState featureSettingState) {
        executorService.submit(() -> {
            boolean result = cpSettings.setState(ContentPersonalizationSettings.Setting.CONTENT_PERSONALIZATION_FEATURE,
                    featureSettingState);
            MinervaEventClient.publishPersistOptinSelectionFailureMetric(!result);
            Log.d(TAG, "Success of setting state: " + result);
        });
    }

    public void isCustomerOptedIn(ResponseHandler<Boolean> responseHandler) {
        executorService.submit(() -> {
            ContentPersonalizationSettings.FeatureSettingState state = cpSettings.getState(
                    ContentPersonalizationSettings.Setting.CONTENT_PERSONALIZATION_FEATURE);

            // True only for ENABLE; DISABLE, ASK_LATER or a null state all give false, because
            // equals is called on the ENABLE constant.
            responseHandler.handleResponse(
                    ContentPersonalizationSettings.FeatureSettingState.ENABLE.equals(state));

        });
    }

    public void getNonDefaultUIOptions(ResponseHandler<NonDefaultUiOptions> responseHandler) {
        executorService.submit(() -> {
            // Delivers the settings' non-default UI options to the handler from the executor
            // thread.
            responseHandler.handleResponse(cpSettings.getNonDefaultUiOptions());
        });
    }

    /**
     * Unlike the other instance methods, this runs synchronously on the caller's thread.
     */
    public boolean isPackageInAllowlist(String packageName) {
        List<String> whiteListedProviders = cpSettings.getAllowlistedProviders();

        // Published on every call, with count 1 only when the list is null. A null list denies
        // every package.
        MinervaEventClient.publishNullAllowlistedProvidersMetric(whiteListedProviders == null);

        if (whiteListedProviders == null){
            Log.e(TAG, "Allowlisted providers null");
            return false;
        }

        return whiteListedProviders.contains(packageName);
    }

}

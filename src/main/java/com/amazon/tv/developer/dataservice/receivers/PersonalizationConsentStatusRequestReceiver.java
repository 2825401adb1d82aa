/*
 * Answers consent-status requests. It takes the caller's package from the host of the
 * EXTRA_REFERRER URI, checks that the content personalization feature is available, and checks
 * that the caller is in the allowlist tagged CONSENT_SHARING_ENABLED. If both hold, it broadcasts
 * to that package whether the caller's app state is ENABLE. A missing referrer publishes a failure
 * metric of true. Every other request publishes a failure metric of false, then a request metric
 * whose first flag is true only when a response was sent.
 */
package com.amazon.tv.developer.dataservice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amazon.tv.developer.dataservice.metrics.MinervaEventClient;
import com.amazon.tv.sdk.alberto.personalization.settings.ContentPersonalizationSettings;
import com.amazon.tv.sdk.alberto.personalization.settings.ContentPersonalizationSettings.AppSettingState;
import com.amazon.tv.sdk.alberto.personalization.settings.ProviderTag;

import java.util.List;

/** Receives requests for consent status from allow-listed apps, and sends an appropriate response */
public class PersonalizationConsentStatusRequestReceiver extends BroadcastReceiver {
  /** Tag for logging */
  private static final String TAG = "AlbertoPCSR";

  /** Extra which holds the response to a PCSR */
  private static final String EXTRA_CONSENT_SHARING_STATUS_NAME =
      "com.amazon.tv.developer.dataservice.extras.CUSTOMER_HAS_CONSENTED_TO_CONTENT_PERSONALIZATION";

  /** Intent action which holds the response to a PCSR */
  private static final String ACTION_INFORM_PERSONALIZATION_CONSENT_STATUS =
      "com.amazon.tv.developer.dataservice.action.INFORM_PERSONALIZATION_CONSENT_STATUS";

  /** Allowing us to interact with the content personalization feature settings */
  private static final ContentPersonalizationSettings CONTENT_PERSONALIZATION_SETTINGS =
      ContentPersonalizationSettings.getInstance();

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i(TAG, "PCSR received");
    // getParcelableExtra returns null when the sender set no referrer, and that case is counted as
    // an invalid request.
    final Uri referrerUri = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
    if (referrerUri == null) {
      Log.e(TAG, "PCSR is invalid");
      MinervaEventClient.publishConsentStatusRequestFailureMetric(true);
      return;
    }

    final String callerPackage = referrerUri.getHost();
    MinervaEventClient.publishConsentStatusRequestFailureMetric(false);

    // This also returns false when the settings service cannot be reached, so connection failures
    // take the skip branch.
    final boolean isFeatureAvailable = CONTENT_PERSONALIZATION_SETTINGS.isFeatureAvailable();

    if (!isFeatureAvailable) {
      Log.i(TAG, "Skipping sending response");
      MinervaEventClient.publishConsentStatusRequestMetric(
          false, isFeatureAvailable, callerPackage);
      return;
    }

    final List<String> consentSharingAllowlistedApps =
        CONTENT_PERSONALIZATION_SETTINGS.getAllowlistedProvidersWithTag(ProviderTag.CONSENT_SHARING_ENABLED);
    // The match is an exact string match. A failed allowlist lookup returns an empty list, so the
    // caller is then treated as not allowlisted.
    if (consentSharingAllowlistedApps.contains(callerPackage)) {
      // A failed lookup falls back to DISABLE, so the caller still gets a reply, reporting false.
      final boolean consentStatus =
          CONTENT_PERSONALIZATION_SETTINGS.getStateForApp(callerPackage) == AppSettingState.ENABLE;
      final Intent responseIntent = new Intent();

      // Setting the package limits delivery of this broadcast to the requesting app.
      responseIntent.setPackage(callerPackage);
      responseIntent.setAction(ACTION_INFORM_PERSONALIZATION_CONSENT_STATUS);
      responseIntent.putExtra(EXTRA_CONSENT_SHARING_STATUS_NAME, consentStatus);
      context.sendBroadcast(responseIntent);

      Log.i(TAG, String.format("Response: %b sent", consentStatus));
      MinervaEventClient.publishConsentStatusRequestMetric(
          true, isFeatureAvailable, callerPackage);
    } else {
      Log.i(TAG, "PCSR is not allowlisted");
      MinervaEventClient.publishConsentStatusRequestMetric(
          false, isFeatureAvailable, callerPackage);
    }
  }
}

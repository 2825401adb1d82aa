package com.amazon.tv.developer.dataservice.metrics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.minerva.client.api.AmazonMinerva;
import com.amazon.minerva.client.api.AmazonMinervaClientBuilder;
import com.amazon.minerva.client.api.MetricEvent;
import com.amazon.minerva.client.api.Predefined;
import com.amazon.p11.spy.logging.Logg;
import com.amazon.tv.developer.dataservice.AlbertoApplication;

/**
 * Static helpers that build and record metrics in one namespace. The client is created on first
 * use and is built again after shutdown.
 */
public class MinervaEventClient {
    private static final String TAG = "MinervaEventClient";

    /**
     * Namespace shared by every metric in this class.
     */
    private static final String ALBERTO_DATA_SERVICE_METRICS = "t1hmbw6g";

    private static final String CLOUD_MESSAGING_CONNECTION_FAILURE = "vr26/2/02330600";
    private static final String SETTINGS_CHANGE_SUBSCRIPTION_FAILURE = "3ma6/2/02330600";
    private static final String OPT_IN_FRAMEWORK_INVOCATION = "z8av/2/03330400";
    private static final String OPT_IN_ACTIVITY_INITIALIZATION_TIMEOUT = "39yr/2/02330600";
    private static final String BUTTON_INFLATION_ORDER_FAILURE = "0al8/2/02330600";
    private static final String NULL_ALLOWLISTED_PROVIDERS_FAILURE = "fc7k/2/02330600";
    private static final String PERSIST_OPT_IN_SELECTION_FAILURE = "jsdp/2/02330600";
    private static final String CONSENT_STATUS_REQUEST_FAILURE = "9rqw/2/03330600";

    private static final String CONSENT_STATUS_REQUESTER = "s435/2/02330400";

    private static final String REGION = "us-east-1";

    /**
     * Boolean flags are sent under these names as longs, 1 for true and 0 for false.
     */
    private static final String PROPERTY_TRIGGER_SOURCE = "TriggerSource";
    private static final String PROPERTY_SHOULD_LAUNCH = "ShouldLaunch";
    private static final String PROPERTY_CALLBACK_REASON = "CallbackReason";
    private static final String PROPERTY_OPT_IN_LAUNCHED = "OptInLaunched";
    private static final String PROPERTY_CONTENT_PERSONALIZATION_ENABLED = "ContentPersonalizationEnabled";
    private static final String PROPERTY_REQUESTER_PACKAGE_NAME = "RequesterPackageName";
    private static final String PROPERTY_COUNT = "Count";
    private static final String PROPERTY_ALBERTO_BUILD_NUMBER = "AlbertoBuildNumber";
    private static final String PROPERTY_REQUESTER_ALLOWLISTED = "RequesterAllowlisted";

    /**
     * Both fields are set together in getMinervaClient. The build number stays null until the
     * first metric is created.
     */
    private static AmazonMinerva mMinervaClient;
    private static String mAlbertoBuildNumber;

    private static AmazonMinerva getMinervaClient() {
        if (mMinervaClient == null) {
            Context context = AlbertoApplication.getContext();
            mMinervaClient = AmazonMinervaClientBuilder.standard(context)
                                                       .withRegion(REGION)
                                                       .build();

            // Get build number from the app version
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                // The build number is the last '-' separated segment of versionName, e.g.
                // "1.0-abc-1234" gives "1234". With no '-', the whole versionName is used.
                String[] versionNameSegments = packageInfo.versionName.split("-");
                mAlbertoBuildNumber = versionNameSegments[versionNameSegments.length - 1];
            } catch (Exception e) {
                Logg.e(TAG, "An error occurred retrieving the Alberto build number", e);
                // Metrics are still published, carrying this placeholder.
                mAlbertoBuildNumber = "UNKNOWN";
            }
            Logg.d(TAG, "Alberto build number " + mAlbertoBuildNumber);
        }

        return mMinervaClient;
    }

    private MinervaEventClient() {
    }


    /**
     * Publishes a failure metric through Minerva
     *
     * @param failure    Whether the CloudMessagingClient failed to establish a connection
     */
    public static void publishCloudMessagingConnectionFailureMetric(
            boolean failure) {
        MetricEvent metricEvent = createFailureMetric(
                ALBERTO_DATA_SERVICE_METRICS,
                CLOUD_MESSAGING_CONNECTION_FAILURE,
                failure);

        publishEvent(metricEvent);
    }

    /**
     * Publishes a failure metric through Minerva
     *
     * @param failure    Whether the SettingsChanged subscription failed
     */
    public static void publishSettingsChangeSubscriptionFailureMetric(
            boolean failure) {
        MetricEvent metricEvent = createFailureMetric(
                ALBERTO_DATA_SERVICE_METRICS,
                SETTINGS_CHANGE_SUBSCRIPTION_FAILURE,
                failure);

        publishEvent(metricEvent);
    }

    /**
     * Publishes a failure metric through Minerva
     *
     * @param failure    Whether the opt in Activity failed to initialize
     */
    public static void publishOptInActivityInitializationTimeoutMetric(
            boolean failure) {
        MetricEvent metricEvent = createFailureMetric(
                ALBERTO_DATA_SERVICE_METRICS,
                OPT_IN_ACTIVITY_INITIALIZATION_TIMEOUT,
                failure);

        publishEvent(metricEvent);
    }

    /**
     * Publishes a failure metric through Minerva
     *
     * @param failure    Whether buttons failed to be inflated in order
     */
    public static void publishButtonInflationOrderFailureMetric(
            boolean failure) {
        MetricEvent metricEvent = createFailureMetric(
                ALBERTO_DATA_SERVICE_METRICS,
                BUTTON_INFLATION_ORDER_FAILURE,
                failure);

        publishEvent(metricEvent);
    }

    /**
     * Publishes a failure metric through Minerva
     *
     * @param failure    Whether allowlisted providers is null
     */
    public static void publishNullAllowlistedProvidersMetric(
            boolean failure) {
        MetricEvent metricEvent = createFailureMetric(
                ALBERTO_DATA_SERVICE_METRICS,
                NULL_ALLOWLISTED_PROVIDERS_FAILURE,
                failure);

        publishEvent(metricEvent);
    }

    /**
     * Publishes a failure metric through Minerva
     *
     * @param failure    Whether database failed to persist CP Opt in selection
     */
    public static void publishPersistOptinSelectionFailureMetric(
            boolean failure) {
        MetricEvent metricEvent = createFailureMetric(
                ALBERTO_DATA_SERVICE_METRICS,
                PERSIST_OPT_IN_SELECTION_FAILURE,
                failure);

        publishEvent(metricEvent);
    }

    /**
     * Publishes a failure metric through Minerva
     *
     * @param failure    Whether the consent status request failed
     */
    public static void publishConsentStatusRequestFailureMetric(
            boolean failure) {
        MetricEvent metricEvent = createFailureMetric(
                ALBERTO_DATA_SERVICE_METRICS,
                CONSENT_STATUS_REQUEST_FAILURE,
                failure);

        publishEvent(metricEvent);
    }

    /**
     * Publishes an activity start invocation metric through Minerva
     *
     * @param triggerSource      Source of the callback which triggered the invocation
     * @param shouldLaunch       Whether the callback wants the opt in screen to be displayed
     * @param callbackReason     The reason associated with the result of the callback
     * @param optInLaunched      Whether the opt in Activity was launched
     */
    public static void publishOptInFrameworkInvocationMetric(
            String triggerSource,
            boolean shouldLaunch,
            String callbackReason,
            boolean optInLaunched) {
        // Unlike the failure metrics, this one has no Count property; each call records one
        // invocation.
        MetricEvent metricEvent = createDefaultMetric(
                ALBERTO_DATA_SERVICE_METRICS,
                OPT_IN_FRAMEWORK_INVOCATION);

        metricEvent.addString(PROPERTY_TRIGGER_SOURCE, triggerSource);
        metricEvent.addLong(PROPERTY_SHOULD_LAUNCH, shouldLaunch ? 1 : 0);
        metricEvent.addString(PROPERTY_CALLBACK_REASON, callbackReason);
        metricEvent.addLong(PROPERTY_OPT_IN_LAUNCHED, optInLaunched ? 1 : 0);

        publishEvent(metricEvent);
    }

    /**
     * Publishes a consent status request metric through Minerva
     *
     * @param requesterAllowlisted          Whether the requester is allowlisted
     * @param contentPersonalizationEnabled Whether CP is enabled for TV
     * @param requesterPackageName          Requester package name
     */
    public static void publishConsentStatusRequestMetric(
            boolean requesterAllowlisted,
            boolean contentPersonalizationEnabled,
            String requesterPackageName) {
        MetricEvent metricEvent = createDefaultMetric(
                ALBERTO_DATA_SERVICE_METRICS,
                CONSENT_STATUS_REQUESTER);

        metricEvent.addLong(PROPERTY_REQUESTER_ALLOWLISTED, requesterAllowlisted ? 1 : 0);
        metricEvent.addLong(PROPERTY_CONTENT_PERSONALIZATION_ENABLED,
                contentPersonalizationEnabled ? 1 : 0);
        metricEvent.addString(PROPERTY_REQUESTER_PACKAGE_NAME, requesterPackageName);

        publishEvent(metricEvent);
    }

    /**
     * Every metric carries the device type, software version, marketplace and country of
     * residence, plus the build number.
     */
    private static MetricEvent createDefaultMetric(String namespace, String metricName) {
        Logg.d(TAG, "Creating metric " + namespace + " " + metricName);
        MetricEvent metricEvent = new MetricEvent(namespace, metricName);
        metricEvent.addPredefined(Predefined.DEVICE_TYPE);
        metricEvent.addPredefined(Predefined.SOFTWARE_VERSION);
        metricEvent.addPredefined(Predefined.MARKETPLACE_ID);
        metricEvent.addPredefined(Predefined.COUNTRY_OF_RESIDENCE);

        // Must run before the build number is read, or the first metric of the process would carry
        // null. After shutdown it builds the client again and rereads the version.
        getMinervaClient(); // reads the build number on first use
        metricEvent.addString(PROPERTY_ALBERTO_BUILD_NUMBER, mAlbertoBuildNumber);

        return metricEvent;
    }

    /**
     * Count is 1 on failure and 0 on success. Every call is recorded, so failures can be compared
     * against total attempts.
     */
    private static MetricEvent createFailureMetric(String namespace, String metricName,
                                                   boolean failure) {
        MetricEvent metricEvent = createDefaultMetric(namespace, metricName);
        metricEvent.addLong(PROPERTY_COUNT, failure ? 1 : 0);

        return metricEvent;
    }

    /**
     * Goes through the shared client, creating it if needed, including after shutdown.
     */
    private static void publishEvent(MetricEvent event) {
        getMinervaClient().record(event);
    }

    /**
     * Shutdown and cleanup resources used by this Minerva Event Client
     */
    public static void shutdown() {
        // Does nothing if no client exists. Clearing the field makes the next metric build a new
        // client.
        if (mMinervaClient != null) {
            mMinervaClient.shutdown();
            mMinervaClient = null;
        }
    }
}

/*
 * On process start, sets up logging, publishes the application context through a static getter,
 * registers a receiver for the sync broadcast and binds a cloud messaging client. Once the
 * messaging service connects, a single background thread subscribes to the settings-change topic.
 * The subscription passes a SettingsChangeCallback built around the client and an
 * AlbertoSettingsChangeReceiver. Metrics record whether binding failed and whether subscribing
 * threw.
 */
package com.amazon.tv.developer.dataservice;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.amazon.device.messaging.CloudMessagingClient;
import com.amazon.device.messaging.ConnectionCallback;
import com.amazon.p11.spy.logging.AndroidLoggerFactory;
import com.amazon.p11.spy.logging.Logg;
import com.amazon.tv.developer.dataservice.metrics.MinervaEventClient;
import com.amazon.tv.developer.dataservice.receivers.AlbertoSettingsChangeReceiver;
import com.amazon.tv.developer.dataservice.receivers.GlobalSyncReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbertoApplication extends Application {

    private static final String SETTINGS_CHANGE_TOPIC = "FireTv.Alberto.SettingsChange.sync";

    private final String       TAG                 = AlbertoApplication.class.getSimpleName();

    private static final String ACTION_AMAZON_SYNC  = "com.amazon.intent.SYNC";
    private static final String PERMISSION_AMAZON_SYNC = "com.amazon.permission.GLOBAL_SYNC";

    /**
     * Null until onCreate assigns it, so getContext must not be relied on before the application
     * is created.
     */
    private static Context       CONTEXT;

    private final GlobalSyncReceiver   mGlobalSyncReceiver = new GlobalSyncReceiver();
    /**
     * One worker, so subscriptions run off the connection callback one at a time, in the order
     * they were scheduled.
     */
    private final ExecutorService mThreadPool = Executors.newFixedThreadPool(1);
    private CloudMessagingClient mCloudMessagingClient;

    public AlbertoApplication() {
    }

    public static Context getContext() {
        return CONTEXT;
    }

    @Override
    public void onCreate () {
        super.onCreate();

        Logg.setRootTag(TAG);
        Logg.setLoggerFactory(new AndroidLoggerFactory());
        Logg.i(TAG, "onCreate Fired.");
        // Assigned before the registerReceiver call below, which is made on CONTEXT.
        AlbertoApplication.CONTEXT = getApplicationContext();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_AMAZON_SYNC);
        // Only senders holding the sync permission can deliver this broadcast; the null handler
        // makes onReceive run on the main thread.
        CONTEXT.registerReceiver(mGlobalSyncReceiver, filter, PERMISSION_AMAZON_SYNC, null);

        try {

            // Bind to the cloud messaging service
            mCloudMessagingClient = new CloudMessagingClient(this, new ConnectionCallback() {
                @Override
                public void serviceConnected(final CloudMessagingClient client) {
                    // Reported as false here, since reaching this callback means binding
                    // succeeded.
                    MinervaEventClient.publishCloudMessagingConnectionFailureMetric(false);
                    mThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean issueSubscribing = false;
                            try {
                                Logg.i(TAG, "Subscribing to topic " + SETTINGS_CHANGE_TOPIC);
                                client.subscribe(SETTINGS_CHANGE_TOPIC, new SettingsChangeCallback(client, new AlbertoSettingsChangeReceiver()));
                            } catch (Exception e) {
                                Logg.e(TAG, "An error occurred subscribing to the topic", e);
                                issueSubscribing = true;
                            }
                            // Published on both paths, true only when subscribe threw.
                            MinervaEventClient.publishSettingsChangeSubscriptionFailureMetric(issueSubscribing);
                        }
                    });
                }
                @Override
                public void serviceDisconnected(CloudMessagingClient client) {
                    // Only logged; any later serviceConnected call schedules the subscription
                    // again.
                    Logg.i(TAG, "Client disconnected");
                }
            });

        } catch(Exception e) {
            // Covers failures while constructing the client; success is reported separately in
            // serviceConnected.
            Logg.e(TAG, "An error occurred binding to the CloudMessagingService", e);
            MinervaEventClient.publishCloudMessagingConnectionFailureMetric(true);
        }
    }
}

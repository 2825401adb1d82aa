/*
 * Answers each broadcast by asking the shared ContentPersonalizationSettings singleton to sync
 * with the Alberto settings service. The intent's contents are not read.
 */
package com.amazon.tv.developer.dataservice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.tv.sdk.alberto.personalization.settings.ContentPersonalizationSettings;

/**
 * Global sync receiver that triggers a content personalization settings sync.
 */
public class GlobalSyncReceiver extends BroadcastReceiver {

    private static final String TAG = "AlbertoSyncReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Global Sync Received");
        final ContentPersonalizationSettings cpInstance =
                ContentPersonalizationSettings.getInstance();
        // This may block while the binder connects, for up to 4000 ms. Remote and security
        // failures are caught and only logged inside executeSync, so the receiver always returns
        // normally.
        cpInstance.executeSync();
    }
}

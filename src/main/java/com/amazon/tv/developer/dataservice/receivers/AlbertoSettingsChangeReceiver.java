package com.amazon.tv.developer.dataservice.receivers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receiver for settings updated notification from S2DM. Strips the S2DM priority extra and
 * forwards the notification to the native service.
 */
public class AlbertoSettingsChangeReceiver extends BroadcastProxyReceiver {

  /** Tag for logging */
  private static final String TAG = "AlbertoSettingsChangeReceiver";

  /** Bundle extra indicating the priority of the S2DM message */
  private static final String S2DM_PRIORITY_BUNDLE_KEY = "com.amazon.dcp.messaging.PRIORITY";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Settings change notification received");
        // The S2DM priority extra is removed before forwarding, so the native service receives the
        // intent's remaining extras without it.
        intent.removeExtra(S2DM_PRIORITY_BUNDLE_KEY);
        super.onReceive(context, intent);
    }
}

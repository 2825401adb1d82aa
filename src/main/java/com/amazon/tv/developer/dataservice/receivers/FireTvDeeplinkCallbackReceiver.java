/*
 * Reads the reason and abort_state extras from the opt-in intent and hands them to
 * OptInController.handleOptInCallback, together with the context and this receiver's log tag.
 */
package com.amazon.tv.developer.dataservice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.tv.developer.dataservice.OptInController;

/**
 * Receiver that handles the callback from the opt in messaging.
 */
public class FireTvDeeplinkCallbackReceiver extends BroadcastReceiver {

    private static final String TAG = "FTVDeeplinkCbReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String reason = intent.getStringExtra("reason");
        // If abort_state is absent, it defaults to false, so the app is not to be launched. The
        // reason is null when absent.
        final boolean shouldLaunchApp = intent.getBooleanExtra("abort_state", false);

        Log.d(TAG, String.format("Opt in intent received. Should Launch: %b, " + "reason: %s",
                shouldLaunchApp, reason));

        OptInController.handleOptInCallback(shouldLaunchApp, reason, context, TAG);
    }
}

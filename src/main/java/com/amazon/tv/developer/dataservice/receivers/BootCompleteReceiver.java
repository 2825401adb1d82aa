/*
 * Whenever this receiver gets a broadcast, it logs the action, gets the deep link handler manager
 * for the context, and registers an OptInCallback built from that context as its activity abort
 * callback.
 */
package com.amazon.tv.developer.dataservice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.android.firetvdeeplinkhandler.FireTvDeepLinkHandlerManager;
import com.amazon.tv.developer.dataservice.OptInCallback;

/** System boot completion broadcast receiver to handle late registration of OptInCallback. */
public class BootCompleteReceiver extends BroadcastReceiver {

    private static final String TAG = "OptInBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received event " + intent.getAction());
        FireTvDeepLinkHandlerManager fireTvDeepLinkHandlerManager =
                FireTvDeepLinkHandlerManager.getFireTvDeepLinkHandlerManager(context);
        Log.i(TAG, "Registering Content Personalization OptIn Callback");
        // Each broadcast builds and registers a fresh OptInCallback instance, tied to the context
        // passed to this call.
        fireTvDeepLinkHandlerManager.registerActivityAbortCallback(new OptInCallback(context));
    }
}

// Stand-in for the device's deep link handler library: one manager per application process. The
// launcher's side starts an app through it; while callbacks are registered the launch is held
// and each callback is told why, until launchAppPostOptIn decides it.
package com.amazon.android.firetvdeeplinkhandler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FireTvDeepLinkHandlerManager {
    private static final String TAG = "FireTvDeepLinkHandler";

    private static FireTvDeepLinkHandlerManager instance;

    private final Context context;
    private final List<ActivityStartAbortCallback> callbacks = new CopyOnWriteArrayList<>();
    private Intent heldLaunch;

    private FireTvDeepLinkHandlerManager(Context context) {
        this.context = context;
    }

    public static synchronized FireTvDeepLinkHandlerManager getFireTvDeepLinkHandlerManager(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new FireTvDeepLinkHandlerManager(application);
        }
        return instance;
    }

    public void registerActivityAbortCallback(ActivityStartAbortCallback callback) {
        callbacks.add(callback);
        Log.i(TAG, "Registered " + callback.getClass().getName());
    }

    /** The launcher's side: starts an app, or holds it and tells the callbacks the reason. */
    public void launchApp(Intent launch, String abortReason) {
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (callbacks.isEmpty()) {
            context.startActivity(launch);
            return;
        }
        synchronized (this) {
            heldLaunch = launch;
        }
        Log.i(TAG, "Holding launch of " + launch + ": " + abortReason);
        for (ActivityStartAbortCallback callback : callbacks) {
            callback.onActivityStartAborted(true, abortReason);
        }
    }

    public void launchAppPostOptIn(boolean launch) {
        Intent held;
        synchronized (this) {
            held = heldLaunch;
            heldLaunch = null;
        }
        if (held == null) {
            Log.w(TAG, "No launch is held");
        } else if (launch) {
            Log.i(TAG, "Launching " + held);
            context.startActivity(held);
        } else {
            Log.i(TAG, "Dropped " + held);
        }
    }
}

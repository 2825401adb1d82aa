/*
 * Receives the deep-link handler's notice that an activity start was aborted and logs it. It then
 * passes the notice, with the stored context, to OptInController.handleOptInCallback, using its
 * own TAG as the trigger source in the metric.
 */
package com.amazon.tv.developer.dataservice;

import android.content.Context;
import android.util.Log;

import com.amazon.android.firetvdeeplinkhandler.ActivityStartAbortCallback;

public class OptInCallback implements ActivityStartAbortCallback {

    private static final String TAG = "OptInCallback";
    private Context mContext;

    public OptInCallback(Context context) {
        mContext = context;
    }


    @Override
    public void onActivityStartAborted(boolean shouldLaunch, String reason) {
        Log.d(TAG,
                String.format("Opt in callback received. Should Launch: %b, reason: %s", shouldLaunch, reason));

        OptInController.handleOptInCallback(shouldLaunch, reason, mContext, TAG);
    }
}

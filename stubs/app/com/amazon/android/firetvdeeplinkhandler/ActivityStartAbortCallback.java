// Stand-in for the device's deep link handler library: told when an app launch is held back.
package com.amazon.android.firetvdeeplinkhandler;

public interface ActivityStartAbortCallback {
    void onActivityStartAborted(boolean shouldLaunch, String reason);
}

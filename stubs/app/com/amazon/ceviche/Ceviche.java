// Stand-in for the device's Ceviche analytics library: logs each tracked event with its properties.
package com.amazon.ceviche;

import android.content.Context;
import android.util.Log;

public class Ceviche {
    private static final String TAG = "Ceviche";

    private final String packageName;

    private Ceviche(Context context) {
        this.packageName = context.getPackageName();
    }

    public static Ceviche with(Context context) {
        return new Ceviche(context);
    }

    public void trackAppear(EventProps props) {
        track("appear", props);
    }

    public void trackDisappear(EventProps props) {
        track("disappear", props);
    }

    public void trackClick(EventProps props) {
        track("click", props);
    }

    public void trackFocus(EventProps props) {
        track("focus", props);
    }

    private void track(String event, EventProps props) {
        Log.i(TAG, packageName + " " + event + " " + props);
    }
}

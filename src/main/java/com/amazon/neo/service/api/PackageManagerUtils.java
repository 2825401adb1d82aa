package com.amazon.neo.service.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Utility functions for the Package Manager.
 */

public class PackageManagerUtils {
    private static final String TAG = PackageManagerUtils.class.getSimpleName();

    // Name of NeoDelegate's package
    private static final String NEO_DELEGATE_PACKAGE = "com.amazon.neodelegate";
    // Name of the meta-data for Neo
    private static final String META_DATA_NEO_ENABLED_KEY = "neo.enabled";


    /**
     * A helper method which checks if NEO is present on the device AND if NEO is enabled for the given package name
     *
     * @param context     valid Android context
     * @param packageName the package name to check
     * @return true if neo-shim is present on the device and the package name has neo enabled; otherwise returns false
     */
    @SuppressWarnings("unused")
    public static boolean isNeoEnabled(Context context, String packageName) {
        // Never throws for these cases: a null context, NEO absent, an unknown package, no
        // meta-data or a missing key all yield false.
        if (context == null) {
            // Can't get Package manager instance
            Log.e(TAG, "Failed to get the context to retrieve the package manager");
            return false;
        }
        if (!isNeoPresent(context)) {
            // Neo is not on the device
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Bundle metaData = null;
        try {
            // GET_META_DATA is needed, or applicationInfo.metaData is left null.
            metaData = packageManager
                    .getPackageInfo(packageName, PackageManager.GET_META_DATA)
                    .applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "The package name: " + packageName + " is not found");
        }

        if (metaData == null) {
            Log.d(TAG, "Meta-data is not found in the application manifest.");
            return false;
        }
        // A missing key counts as disabled.
        return metaData.getBoolean(META_DATA_NEO_ENABLED_KEY, false);
    }

    /**
     * Check if the Neo is present on the device
     *
     * @param context valid application context
     * @return true if Neo is present on the device; otherwise returns false
     */
    private static boolean isNeoPresent(Context context) {
        if (context == null) {
            return false;
        }
        // Presence depends only on the delegate package being installed; its meta-data is not
        // inspected.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(NEO_DELEGATE_PACKAGE, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NeoDelegate package was not found.");
        }
        /* Neo package info is not null when the neo-shim is installed on the device */
        return packageInfo != null;
    }
}

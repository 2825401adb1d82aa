package com.amazon.neo.service.api;

import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wrapper class around the com.android.internal.os.BinderInternal class.
 */

public class BinderInternal {
    private static final String TAG = BinderInternal.class.getSimpleName();

    /**
     * Get the global shared platform context object.
     *
     * @return IBinder to start launching global platform service requests.
     */
    public IBinder getGlobalContextObject() {
        // Stays null if the hidden class or method cannot be found or the call throws; the failure
        // is only logged, so callers must handle a null result.
        IBinder returnVal = null;
        try {
            Class<?> c = Class.forName("com.android.internal.os.BinderInternal");
            Method method = c.getMethod("getContextObject");

            // getContextObject is static, so the receiver passed to invoke is ignored.
            returnVal = (IBinder) method.invoke(c);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "BinderInternal call failed!", e);
        }
        return returnVal;
    }
}

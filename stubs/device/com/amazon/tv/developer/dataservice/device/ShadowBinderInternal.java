// Stand-in for the Fire TV device's binder world: Robolectric's device has no binder context
// object, so this shadow (named in robolectric.properties) hands out the stand-in service manager.
package com.amazon.tv.developer.dataservice.device;

import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.android.internal.os.BinderInternal", isInAndroidSdk = false)
public class ShadowBinderInternal {

    @Implementation
    protected static IBinder getContextObject() {
        return Device.SERVICE_MANAGER;
    }
}

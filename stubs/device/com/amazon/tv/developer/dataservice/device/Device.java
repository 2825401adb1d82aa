// Stand-in for the Fire TV device's binder world: the service manager, serving the NEO service
// coordinators, which serve the native Alberto service. The app keeps the settings binder for the
// life of the process, so a run clears the device's state in place with reset().
package com.amazon.tv.developer.dataservice.device;

import android.os.Binder;
import android.os.Parcel;
import android.util.Log;

import com.amazon.neo.service.api.BinderUtils;

public final class Device {
    private static final String TAG = "ServiceManager";

    public static final ServiceCoordinator COORDINATOR = new ServiceCoordinator();
    public static final AlbertoSettingsService SETTINGS = new AlbertoSettingsService();
    public static final AlbertoNativeService ALBERTO = new AlbertoNativeService(SETTINGS);

    /** Transaction 1: the header BinderUtils writes on SDK 30 and later, interface, name. */
    static final Binder SERVICE_MANAGER = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code != BinderUtils.ANDROID_SERVICE_MANAGER_GET_SERVICE) {
                return false;
            }
            data.readInt(); // no exception
            data.readInt(); // work source
            data.readInt(); // system header
            String manager = data.readString();
            String name = data.readString();
            Log.i(TAG, manager + " get " + name);
            boolean known = name.startsWith(BinderUtils.NEO_SERVICE_COORDINATOR);
            reply.writeInt(0);
            reply.writeStrongBinder(known ? COORDINATOR : null);
            return true;
        }
    };

    static {
        reset();
    }

    private Device() {
    }

    /** Clears the device's state in place: only the native Alberto service runs, with no settings. */
    public static void reset() {
        COORDINATOR.clear();
        SETTINGS.clear();
        ALBERTO.clear();
        COORDINATOR.add(AlbertoNativeService.NAME, ALBERTO);
    }
}

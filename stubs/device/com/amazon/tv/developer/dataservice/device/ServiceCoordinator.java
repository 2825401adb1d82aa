// Stand-in for the Fire TV device's binder world: the NEO service coordinator. Get (2) replies the
// registered binder, or keeps the caller's callback and calls it once that name is added (0);
// release (10) drops a binder.
package com.amazon.tv.developer.dataservice.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.neo.service.api.BinderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceCoordinator extends Binder {
    private static final String TAG = "ServiceCoordinator";

    private final Map<String, IBinder> services = new HashMap<>();
    private final Map<String, List<IBinder>> pending = new HashMap<>();

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case BinderUtils.NEO_SERVICE_COORDINATOR_GET_SERVICE: {
                String name = data.readString();
                IBinder callback = data.readStrongBinder();
                IBinder service = services.get(name);
                if (service == null) {
                    Log.i(TAG, "Pending " + name);
                    pending.computeIfAbsent(name, key -> new ArrayList<>()).add(callback);
                }
                reply.writeInt(0);
                reply.writeStrongBinder(service);
                return true;
            }
            case BinderUtils.NEO_SERVICE_COORDINATOR_ADD_SERVICE:
                add(data.readString(), data.readStrongBinder());
                return true;
            case BinderUtils.NEO_SERVICE_COORDINATOR_RELEASE_SERVICE:
                Log.i(TAG, "Released " + services.values().remove(data.readStrongBinder()));
                return true;
            default:
                return false;
        }
    }

    synchronized void add(String name, IBinder service) {
        Log.i(TAG, "Added " + name);
        services.put(name, service);
        List<IBinder> callbacks = pending.remove(name);
        if (callbacks == null) {
            return;
        }
        for (IBinder callback : callbacks) {
            Parcel data = Parcel.obtain();
            data.writeInt(0);
            data.writeStrongBinder(service);
            try {
                callback.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                Log.e(TAG, "Caller of " + name + " is gone", e);
            }
            data.recycle();
        }
    }

    synchronized void clear() {
        services.clear();
        pending.clear();
    }
}

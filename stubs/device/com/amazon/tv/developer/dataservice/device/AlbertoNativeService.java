// Stand-in for the Fire TV device's native Alberto service: transaction 1000 replies the settings
// binder, transaction 2000 reads a proxied broadcast and keeps it. While stopped, it is dead.
package com.amazon.tv.developer.dataservice.device;

import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlbertoNativeService extends Binder {
    static final String NAME = "com.amazon.tv.developer.dataservice";
    private static final String TAG = "AlbertoNativeService";
    private static final String INTERFACE =
            "com.amazon.tv.developer.sdk.personalization.messaging.IAlbertoServiceInterface";
    private static final int BUNDLE_MAGIC = 0x4C444E42;

    /** The broadcasts proxied to the service, in order. */
    public final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    public volatile boolean running;

    /** The settings service as a remote caller sees it: each transaction goes to its Stub. */
    private final IBinder settings;

    AlbertoNativeService(AlbertoSettingsService service) {
        settings = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                checkRunning();
                return service.onTransact(code, data, reply, flags);
            }
        };
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        checkRunning();
        if (code == 1000) {
            reply.writeStrongBinder(settings);
            return true;
        }
        if (code != 2000) {
            return false;
        }
        data.enforceInterface(INTERFACE);
        Intent intent = new Intent(data.readString());
        String uri = data.readString();
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        if (data.readInt() != 0) {
            data.readInt(); // length
            intent.putExtras(readBundle(data));
        }
        Log.i(TAG, "Broadcast " + intent + " " + intent.getExtras());
        broadcasts.add(intent);
        return true;
    }

    private static Bundle readBundle(Parcel data) {
        if (data.readInt() != BUNDLE_MAGIC) {
            throw new IllegalArgumentException("Not a bundle");
        }
        Bundle bundle = new Bundle();
        for (int count = data.readInt(); count > 0; count--) {
            String key = data.readString();
            int type = data.readInt();
            switch (type) {
                case 0: bundle.putString(key, data.readString()); break;
                case 1: bundle.putInt(key, data.readInt()); break;
                case 6: bundle.putLong(key, data.readLong()); break;
                case 9: bundle.putBoolean(key, data.readInt() != 0); break;
                case 13: bundle.putByteArray(key, data.createByteArray()); break;
                default: throw new IllegalArgumentException("Unknown value type " + type);
            }
        }
        return bundle;
    }

    private void checkRunning() throws DeadObjectException {
        if (!running) {
            throw new DeadObjectException();
        }
    }

    void clear() {
        broadcasts.clear();
        running = true;
    }
}

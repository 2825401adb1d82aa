package com.amazon.neo.service.api;

import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * Callback class to get results of BinderUtils.getService(service, this).
 */

public abstract class ServiceCallback {
    /**
     * One token per callback instance, sent with every request made through it.
     */
    protected IBinder mToken = new Binder();
    /**
     * Callback binders for requests the coordinator will answer later; an entry is removed when
     * its reply has a zero flag.
     */
    protected ArrayList<IBinder> mPendingRequests = new ArrayList<>();

    /**
     * Called when a service IBinder is fetched from the NEO Coordinator. Subclasses should override this function to utilize the service.
     *
     * @param service service that has an IBinder associated with it.
     * @param binder  IBinder instance used to interact with the service.
     */
    public abstract void onServiceConnected(final String service, IBinder binder);

    /**
     * Called when a service IBinder fetch fails.
     *
     * @param service service that has am IBinder associated with it.
     * @param error   Reason for not getting the service IBinder.
     */
    public abstract void onServiceFailed(final String service, final String error);
}

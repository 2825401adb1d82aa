package com.amazon.neo.service.api;

import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

/**
 * Utility functions for using Binders.
 */

public class BinderUtils {
    private static final String TAG = BinderUtils.class.getSimpleName();

    /**
     * Service-manager names looked up by getServiceCoordinator and getPublicServiceCoordinator.
     */
    @SuppressWarnings("unused")
    public static final String NEO_SERVICE_COORDINATOR = "neo-service-coordinator";

    // Public NEO Service Coordinator name.
    @SuppressWarnings("unused")
    private static final String NEO_SERVICE_COORDINATOR_PUBLIC = "neo-service-coordinator-public";

    // NEO Coordinator: Privileged transactions.
    @SuppressWarnings("unused")
    public static final int NEO_SERVICE_COORDINATOR_RELEASE_SERVICE = 10;
    /**
     * Codes sent to the coordinator binder: ADD by registerService, GET by getServiceByHandle and
     * RELEASE by releasePrivilegedService.
     */
    @SuppressWarnings("unused")
    public static final int NEO_SERVICE_COORDINATOR_ADD_SERVICE = 0;
    @SuppressWarnings("unused")
    public static final int NEO_SERVICE_COORDINATOR_GET_SERVICE = 2;

    // Android Frameworks: Original stock transactions.
    @SuppressWarnings("unused")
    public static final int ANDROID_SERVICE_MANAGER_GET_SERVICE = 1;

    /**
     * Interface descriptor written into each service-manager request, after the header words.
     */
    @SuppressWarnings("unused")
    public static final String ANDROID_OS_ISERVICE_MANAGER = "android.os.IServiceManager";

    // FOS8 specific transaction values.
    @SuppressWarnings("unused")
    protected static final int FOS8_BINDER_SYSTEM_HEADER = bPackChars('S', 'Y', 'S', 'T');
    /**
     * Written first in every service-manager request.
     */
    @SuppressWarnings("unused")
    protected static final int FOS8_NO_EXCEPTION = 0;
    /**
     * Written only on SDK 30 and up, followed by the packed header word.
     */
    @SuppressWarnings("unused")
    protected static final int FOS8_WORK_SOURCE_UNSET_UID = -1;

    /**
     * Packs four chars into one int, most significant byte first. 'S','Y','S','T' gives
     * 0x53595354. Each char must fit in 8 bits, or it spills into the neighbouring byte.
     */
    @SuppressWarnings("CheckResult")
    private static int bPackChars(char c1, char c2, char c3, char c4) {
        return (c1 << 24) | (c2 << 16) | (c3 << 8) | c4;
    }

    /**
     * From this SDK level up, requests carry the extra uid and header words and replies start with
     * an AIDL status int; below it both are left out.
     */
    @SuppressWarnings("unused")
    protected static final int FOS8_SDK_VERSION = 30;

    /**
     * Source of the global context object; the Builder lets another instance be supplied. Must not
     * be null, since getServiceBinder calls it directly.
     */
    private BinderInternal binderInternal;

    public static class Builder {
        private BinderInternal binderInternal;

        public Builder() {
            binderInternal = new BinderInternal();
        }

        public Builder withBinderInternal(BinderInternal binderInternal) {
            this.binderInternal = binderInternal;
            return this;
        }

        public BinderUtils build() {
            return new BinderUtils(binderInternal);
        }
    }

    public BinderUtils(BinderInternal binderInternal) {
        this.binderInternal = binderInternal;
    }

    /**
     * Asks the platform service manager for serviceName over the global context object. Returns
     * null when that object is unavailable, the transaction returns false or throws, or the AIDL
     * status is nonzero.
     */
    protected IBinder getServiceBinder(String serviceName) {
        IBinder binder = null;
        IBinder global = binderInternal.getGlobalContextObject();
        if (global != null) {
            Parcel inParcel = getParamsParcel();
            // The write order must match what the service manager reads: status int, on SDK 30 and
            // up the uid and header words, then descriptor, then name.
            inParcel.writeInt(FOS8_NO_EXCEPTION);
            if (Build.VERSION.SDK_INT >= FOS8_SDK_VERSION) {
                inParcel.writeInt(FOS8_WORK_SOURCE_UNSET_UID);
                inParcel.writeInt(FOS8_BINDER_SYSTEM_HEADER);
            }
            inParcel.writeString(ANDROID_OS_ISERVICE_MANAGER);
            inParcel.writeString(serviceName);

            Parcel outParcel = getReplyParcel();
            try {
                // Flags 0 makes this a blocking call that fills outParcel.
                boolean transactResult = global.transact(ANDROID_SERVICE_MANAGER_GET_SERVICE, inParcel, outParcel, 0);
                if (transactResult) {
                    if (Build.VERSION.SDK_INT >= FOS8_SDK_VERSION) {
                        // Read and discard aidl status
                        int statusInt = outParcel.readInt();
                        // The status int must be consumed before the binder can be read.
                        if (statusInt != 0) {
                            Log.e(TAG, "Binder transaction to get service failed, invalid AIDL status!");
                            // The finally block still recycles both parcels on this early return.
                            return null;
                        }
                    }
                    binder = outParcel.readStrongBinder();
                } else {
                    Log.e(TAG, "Binder transaction to get service failed!");
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Get service binder failed!", e);
            } catch (Exception e) {
                Log.e(TAG, "Get service binder unexpected exception!", e);
            } finally {
                // Runs on every path, so neither parcel may be used after this method returns.
                inParcel.recycle();
                outParcel.recycle();
            }
        }
        return binder;
    }

    /**
     * Fetches a public service.
     *
     * @param serviceName Name of the service to fetch IBinder for.
     * @param callback    Callback to be called once the serviceName's IBinder is available.
     */
    public void getPublicService(final String serviceName, final ServiceCallback callback) {
        // Public and privileged lookups differ only in which coordinator name is resolved.
        IBinder binder = getPublicServiceCoordinator();
        getServiceByHandle(serviceName, callback, binder);
    }

    /**
     * Fetches a privileged service.
     *
     * @param serviceName Name of the service to fetch IBinder for.
     * @param callback    Callback to be called once the serviceName's IBinder is available.
     */
    public void getPrivilegedService(final String serviceName, final ServiceCallback callback) {
        IBinder binder = getServiceCoordinator();
        getServiceByHandle(serviceName, callback, binder);
    }

    /**
     * Same as getPrivilegedService.
     */
    @Deprecated
    public void getService(final String serviceName, final ServiceCallback callback) {
        getPrivilegedService(serviceName, callback);
    }

    /**
     * Failures are reported synchronously through onServiceFailed. A reply with a binder connects
     * at once; a reply with none means the coordinator will answer later through the callback
     * Binder.
     */
    protected void getServiceByHandle(final String serviceName, final ServiceCallback serviceCallback, IBinder binder) {
        if (binder == null) {
            serviceCallback.onServiceFailed(serviceName, "Failed to get the Service Coordinator");
            return;
        }
        // The coordinator answers late requests here: an int flag, then an error string if
        // nonzero, or the service binder if zero.
        Binder callback = new Binder() {
            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (data.readInt() != 0) {
                    String errorMessage = data.readString();   // Error message from the ServiceCoordinator
                    serviceCallback.onServiceFailed(serviceName, errorMessage);
                } else {
                    IBinder binder = data.readStrongBinder();
                    if (binder != null) {
                        serviceCallback.onServiceConnected(serviceName, binder);
                    } else {
                        serviceCallback.onServiceFailed(serviceName, "Failed to launch the service.");
                    }
                    // Service is fetched, remove the callback from the list of pending requests.
                    serviceCallback.mPendingRequests.remove(this);
                }
                return false;
            }
        };
        // The coordinator reads name, callback binder and caller token in this order.
        Parcel inParcel = getParamsParcel();
        inParcel.writeString(serviceName);
        inParcel.writeStrongBinder(callback);
        inParcel.writeStrongBinder(serviceCallback.mToken);
        Parcel outParcel = getReplyParcel();
        try {
            boolean transactResult = binder.transact(NEO_SERVICE_COORDINATOR_GET_SERVICE, inParcel, outParcel, 0);
            if (transactResult) {
                // Reply is a status int, then a binder when the status is zero.
                int exception = outParcel.readInt();
                if (exception != 0) {
                    String errorMessage = "Binder transaction got exception!";
                    serviceCallback.onServiceFailed(serviceName, errorMessage);
                } else {
                    binder = outParcel.readStrongBinder();
                    if (null != binder) {
                        serviceCallback.onServiceConnected(serviceName, binder);
                    } else {
                        // Add it to the list of pending callbacks.
                        serviceCallback.mPendingRequests.add(callback);
                    }
                }
            } else {
                serviceCallback.onServiceFailed(serviceName, "Binder transaction to get service failed!");
            }
        } catch (Exception e) {
            // Any exception, RemoteException included, ends up here; the exception itself is not
            // passed on.
            serviceCallback.onServiceFailed(serviceName, "Get service binder remote call failed!");
        } finally {
            inParcel.recycle();
            outParcel.recycle();
        }
    }

    /**
     * Register a Service with at the global NSC registry.
     *
     * @param serviceName      Name of the service being registered.
     * @param serviceBinder    IBinder instance for the Service being added.
     * @param coordinatorToken Call back token from NSC.
     * @return If the adding of registry at the global NSC is successful.
     */
    public boolean registerService(final String serviceName, IBinder serviceBinder, IBinder coordinatorToken) {
        // Sends ADD to the privileged coordinator. Returns true only when transact returns true;
        // the reply parcel is never read.
        Log.i(TAG, String.format("Add service %s to NSC", serviceName));

        IBinder binder;
        Parcel outParcel = getReplyParcel();
        Parcel inParcel = getParamsParcel();

        inParcel.writeString(serviceName);
        inParcel.writeStrongBinder(serviceBinder);
        inParcel.writeStrongBinder(coordinatorToken);

        // The lookup happens after both parcels are obtained, so the early return below has to
        // recycle them itself.
        binder = getServiceCoordinator();

        if (binder == null) {
            Log.e(TAG, "Failed to get NEO Service Coordinator binder!");
            inParcel.recycle();
            outParcel.recycle();
            return false;
        }

        try {
            boolean transactResult = binder.transact(NEO_SERVICE_COORDINATOR_ADD_SERVICE, inParcel, outParcel, 0);
            if (transactResult) {
                Log.i(TAG, String.format("Service %s added in coordinator", serviceName));
                return true;
            } else {
                Log.e(TAG, "Binder transaction to register service failed!");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to add service in coordinator", e);
            return false;
        } finally {
            inParcel.recycle();
            outParcel.recycle();
        }

        return false;
    }

    /**
     * Unregister a service at the global NSC registry.
     *
     * @param serviceBinder IBinder instance for the Service being released.
     * @return If the unregistry at the global NSC was successful.
     */
    public boolean releasePrivilegedService(IBinder serviceBinder) {
        // A null binder is rejected before any parcel is obtained.
        if (serviceBinder == null) {
            Log.e(TAG, "releasePrivilegedService was called with a null IBinder");
            return false;
        }
        IBinder binder;
        Parcel outParcel = getReplyParcel();
        Parcel inParcel = getParamsParcel();

        inParcel.writeStrongBinder(serviceBinder);

        binder = getServiceCoordinator();

        // The finally block is not reached from here, so the parcels are recycled by hand.
        if (binder == null) {
            Log.e(TAG, "Failed to get NEO Service Coordinator binder!");
            inParcel.recycle();
            outParcel.recycle();
            return false;
        }

        try {
            // Returns true only when transact returns true; the reply parcel is never read.
            boolean transactResult = binder.transact(NEO_SERVICE_COORDINATOR_RELEASE_SERVICE, inParcel, outParcel, 0);
            if (transactResult) {
                Log.i(TAG, "Binder released from coordinator");
                return true;
            } else {
                Log.e(TAG, "Binder transaction to register service failed!");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to release service from coordinator", e);
            return false;
        } finally {
            inParcel.recycle();
            outParcel.recycle();
        }

        return false;
    }

    /**
     * @return the service coordinator.
     */
    public IBinder getServiceCoordinator() {
        return getServiceBinder(NEO_SERVICE_COORDINATOR);
    }

    /**
     * @return the public service coordinator.
     */
    public IBinder getPublicServiceCoordinator() {
        return getServiceBinder(NEO_SERVICE_COORDINATOR_PUBLIC);
    }

    /**
     * Package-private and overridable, so a subclass in this package can supply its own parcels.
     * Every parcel obtained here is recycled by the caller.
     */
    Parcel getParamsParcel() {
        return Parcel.obtain();
    }

    Parcel getReplyParcel() {
        return Parcel.obtain();
    }
}

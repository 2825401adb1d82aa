package com.amazon.tv.sdk.alberto.personalization.settings;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.amazon.neo.service.api.BinderInternal;
import com.amazon.neo.service.api.BinderUtils;
import com.amazon.neo.service.api.ServiceCallback;
import com.amazon.p11.spy.logging.Logg;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Responsible for providing the Alberto Service instance once the connection is established */
public class AlbertoServiceProvider {

  /** Tag for logging. */
  private static final String TAG = "ServiceProvider";

  /** Max time to wait for the binder handle. */
  private static final int MAX_WAIT_FOR_BINDER = 4000;

  /** The name of the service to connect to. */
  private static final String ALBERTO_SERVICE_NAME = "com.amazon.tv.developer.dataservice";

  /** Special transaction to designate a request for AlbertoSettings service. */
  private static final int SETTINGS_SERVICE_TRANSACTION_CODE = 1000;

  /** Binder utils for looking up and connecting to a remote Alberto service. */
  private final BinderUtils binderUtils;

  /** Binder callback class to receive callback on the status of connecting to Alberto service. */
  private final AlbertoServiceCallback callback = new AlbertoServiceCallback();

  /** Latch for waiting while the binder resolves asynchronously. */
  private volatile CountDownLatch latch = new CountDownLatch(1);

  /** Alberto service instance consisting of the settings APIs. */
  private IAlbertoSettingsService mAlbertoSettingsService = null;

  /** Private instance for the singleton. */
  private static AlbertoServiceProvider instance;

  /** Private constructor for the singleton instance. */
  private AlbertoServiceProvider() {
    binderUtils =
        new BinderUtils.Builder()
            .withBinderInternal(new BinderInternal())
            .build();
  }

  /**
   * Singleton instance getter.
   * @return The instance of the AlbertoServiceProvider.
   */
  public static AlbertoServiceProvider getInstance() {
    if (instance == null) {
      instance = new AlbertoServiceProvider();
    }
    return instance;
  }

  /**
   * Retrieves the AlbertoService instance.
   * @return The instance if the service has connected successfully, and throws a 'RemoteException'
   *     in cases if service has failed to connect or in cases where it times out.
   * @exception RemoteException Remote exception for failure in retrieving the service instance.
   */
  public synchronized IAlbertoSettingsService getService() throws RemoteException {

    // The cached service is reused until the death link or a failed callback sets it back to null.
    if (mAlbertoSettingsService != null) {
      return mAlbertoSettingsService;
    }

    // Each attempt needs a new latch, because the previous one may already be at zero and would
    // not block.
    latch = new CountDownLatch(1);
    // The lookup resolves asynchronously. AlbertoServiceCallback counts down the latch on every
    // outcome, and sets the service only on success.
    binderUtils.getPublicService(ALBERTO_SERVICE_NAME, callback);

    try {
      // This waits up to 4000 ms while holding this object's lock, so concurrent callers queue
      // behind one lookup instead of starting their own.
      if (!(latch.await(MAX_WAIT_FOR_BINDER, TimeUnit.MILLISECONDS))) {
        Logg.d(TAG, "Callback is not received due to binder call timing out");
        mAlbertoSettingsService = null;
      }
    } catch (InterruptedException e) {
      Logg.d(TAG, "Call to connect to AlbertoSettingsService is interrupted");
      // The interrupt flag is restored for the caller, and the null check below turns the
      // interruption into a RemoteException.
      Thread.currentThread().interrupt();
    }

    // Timeout, interruption and connection failure all end here, so callers see one exception type
    // for every failure.
    if (mAlbertoSettingsService == null) {
      throw new RemoteException("Connection to service AlbertoSettingsService failed.");
    }
    return mAlbertoSettingsService;
  }

  /**
   * Callback for requesting a shareable binder handle to the DataService.
   * 1. Gets the service handle for AlbertoSettings service when service connected.
   * 2. Maintains the latest updated instance of the service handle for AlbertoSettings service.
   * 3. Reset the instance when there is a issue in connecting to the service.
   */
  class AlbertoServiceCallback extends ServiceCallback {

    /**
     * Callback called when a service has connected.
     * @param name The name of the service that has been resolved.
     * @param binder The binder for that service.
     */
    public void onServiceConnected(String name, IBinder binder) {
      Parcel data = Parcel.obtain();
      Parcel responseParcel = Parcel.obtain();
      boolean isTransacted = false;
      try {
        // Transaction 1000 with an empty request asks the data service for the settings binder.
        // Flags 0 make it synchronous, so the reply is filled before it is read.
        isTransacted = binder.transact(SETTINGS_SERVICE_TRANSACTION_CODE, data,
            responseParcel, 0);
      } catch (RemoteException remoteException) {
        Logg.d(TAG, "Remote Exception occurred when connecting AlbertoSettingsService");
      } finally {
        data.recycle();
      }

      // On a false result or a RemoteException the latch is still released, so getService stops
      // waiting and throws.
      if (!isTransacted) {
        responseParcel.recycle();
        mAlbertoSettingsService = null;
        latch.countDown();
        return;
      }
      IBinder resolvedBinder = responseParcel.readStrongBinder();
      responseParcel.recycle();
      try {
        Logg.d(
            TAG, "Request to retrieve service: AlbertoSettingsService was successful");
        // When the remote process dies the cache is cleared, so the next getService call
        // reconnects.
        resolvedBinder.linkToDeath(() -> {
          Logg.d(TAG, "AlbertoSettingsService connection was interrupted.");
          mAlbertoSettingsService = null;
        }, 0);

        mAlbertoSettingsService = IAlbertoSettingsService.Stub.asInterface(resolvedBinder);
      } catch (Exception e) {
        Logg.d(TAG, "Failed to consume connected AlbertoSettingsService binder.");
      } finally {
        // The latch is released in finally, so a failure in linkToDeath or asInterface still
        // unblocks getService, which then finds no service and throws.
        latch.countDown();
      }
    }

    /**
     * Callback called when the connection has failed for 'name' service.
     * @param name The name of the service that has failed to resolve.
     * @param error String containing an error message.
     */
    public void onServiceFailed(String name, String error) {
      Logg.d(TAG,
        String.format("Request to get the service: %s failed with error: %s.", name, error));
      mAlbertoSettingsService = null;
      latch.countDown();
    }
  }
}

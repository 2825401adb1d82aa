package com.amazon.tv.developer.dataservice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.neo.service.api.BinderInternal;
import com.amazon.neo.service.api.BinderUtils;
import com.amazon.neo.service.api.ServiceCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Proxy class designed to intercept broadcasts destined for the (primary) Alberto service. */
public class BroadcastProxyReceiver extends BroadcastReceiver {

  /** Log Tag */
  private static final String TAG = "AlbertoProxyBroadcastReceiver";

  /** Max time to wait for the binder handle */
  private static final int MAX_WAIT_FOR_BINDER = 4000;

  /** Service to forward intents to */
  static final String ALBERTO_SERVICE_NAME = "com.amazon.tv.developer.dataservice";

  /** Special transaction to designate a proxied broadcast intent */
  static final int TRANSACTION_PROXY_BROADCAST = 2000;

  /** AIDL interface name for Alberto service */
  static final String ALBERTO_INTERFACE_NAME =
          "com.amazon.tv.developer.sdk.personalization.messaging.IAlbertoServiceInterface";

  /** Don't mark object as parcelable */
  private static final int WRITE_PARCELABLE_NO_FLAGS = 0;

  /** Raw binder handle to the Alberto service */
  private IBinder mAlbertoBinder;

  /** Binder utils for looking up and connecting to a remote Alberto service */
  private final BinderUtils mBinderUtils;

  /** Binder callback class */
  private final AlbertoServiceCallback mServiceCallback = new AlbertoServiceCallback();

  /** Latch for waiting while the binder resolves asynchronously. */
  private volatile CountDownLatch mLatch = new CountDownLatch(1);

    BroadcastProxyReceiver(BinderUtils binderUtils) {
        mBinderUtils = binderUtils;
    }

    public BroadcastProxyReceiver() {
        this(new BinderUtils.Builder().withBinderInternal(new BinderInternal()).build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Received a broadcast, proxying to native service.");

        try {
            // The binder is looked up only when this instance has none cached, and later
            // broadcasts on the same instance skip the lookup.
            if (null == mAlbertoBinder) {
                // Each lookup needs a fresh latch, because a latch that has already counted down
                // would let await return at once.
                mLatch = new CountDownLatch(1);
                mBinderUtils.getService(ALBERTO_SERVICE_NAME, mServiceCallback);
                // This blocks onReceive for at most 4000 ms. Both callback paths count down, so a
                // true result does not by itself mean a binder arrived.
                if (!(mLatch.await(MAX_WAIT_FOR_BINDER, TimeUnit.MILLISECONDS))) {
                    Log.e(TAG, "Failed to resolve binder handle, returning");
                    return;
                }
                // This is reached after onServiceFailed, which releases the latch without setting
                // a binder.
                if (null == mAlbertoBinder) {
                    Log.e(TAG, "Failed to resolve binder handle, returning");
                    return;
                }
            }

            Parcel data = Parcel.obtain();
            // The parcel layout is: interface token, action, data URI string (either may be null),
            // then the extras block from writeBundle.
            data.writeInterfaceToken(ALBERTO_INTERFACE_NAME);

            data.writeString(intent.getAction());
            data.writeString(intent.getDataString());
            writeBundle(data, intent.getExtras());

            try {
                // This is a one-way transaction with no reply parcel, so failures on the remote
                // side are not reported back here.
                mAlbertoBinder.transact(TRANSACTION_PROXY_BROADCAST, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Interrupted while waiting for Binder handle, returning.", e);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to send intent to native Alberto", e);
        }
    }

  /**
   * @param parcel Parcel to write to.
   * @param bundle Bundle to serialize.
   */
  private void writeBundle(Parcel parcel, Bundle bundle) {
    // The block format is an int flag. 0 means there are no extras and nothing follows. 1 is
    // followed by the int byte length and then the serialized bundle.
    if (bundle == null) {
      parcel.writeInt(0);
      return;
    }
    com.amazon.neo.service.api.Bundle serializableBundle =
        new com.amazon.neo.service.api.Bundle(bundle);
    parcel.writeInt(1);
    int lengthPos = parcel.dataPosition();
    parcel.writeInt(-1); // length placeholder, will be filled in later

    int start = parcel.dataPosition();
    serializableBundle.writeToParcel(parcel, WRITE_PARCELABLE_NO_FLAGS);
    int end = parcel.dataPosition();

    // Backpatch length
    parcel.setDataPosition(lengthPos);
    // The length covers only the bundle bytes, not the flag or the length int. For example,
    // writing from position 16 to 56 stores 40.
    int length = end - start;
    parcel.writeInt(length);
    // This moves back to the end so any later write appends after the bundle instead of
    // overwriting it.
    parcel.setDataPosition(end);
  }

  /** Account change receiver. */
  public static class AccountChangeReceiver extends BroadcastProxyReceiver {}

  /** Test harness metrics receiver. */
  public static class TestHarnessMetricsReceiver extends BroadcastProxyReceiver {}

  /** Callback for requesting a shareable binder handle to the DataService. */
  class AlbertoServiceCallback extends ServiceCallback {

    /**
     * Callback called when the binder handle has resolved to a valid binder.
     * @param name The name of the service that has been resolved.
     * @param binder The binder for that service.
     */
    public void onServiceConnected(String name, IBinder binder) {
      // The binder is stored before countDown, so the thread returning from await sees it.
      mAlbertoBinder = binder;
      mLatch.countDown();
    }

      /**
       * Callback called when the binder handle has failed to resolve.
       * @param name The name of the service that has failed to resolve.
       * @param error String containing an error message.
       */
      public void onServiceFailed(String name, String error) {
          Log.e(TAG, "Failed to connect to AlbertoService name: " + error);
          mLatch.countDown();
      }
  }
}

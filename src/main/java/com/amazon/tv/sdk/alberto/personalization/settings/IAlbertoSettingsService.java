/*
 * Defines a binder interface for querying and changing personalization settings across processes.
 * A service extends Stub, and a client receives either that object or a Proxy. A client calls
 * Stub.asInterface on an IBinder. In the same process it gets the service object directly;
 * otherwise it gets a Proxy that writes the interface token and arguments into a Parcel and sends
 * them with a transaction code. Stub.onTransact matches the code, checks the token, reads the
 * arguments in the order they were written, calls the abstract method and writes any result back.
 * Both sides must agree on codes, argument order and encodings, such as booleans sent as int 1 or
 * 0.
 */
package com.amazon.tv.sdk.alberto.personalization.settings;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Void methods are sent one-way by Proxy, so the caller does not wait and gets no result or remote
 * exception back. Every method with a return value blocks until the reply arrives.
 */
public interface IAlbertoSettingsService extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IAlbertoSettingsService {

        /**
         * Written as the first item of every request by Proxy and checked by enforceInterface in
         * onTransact, so both ends must use exactly this string; it is also the key
         * attachInterface registers and queryLocalInterface looks up.
         */
        private static final String DESCRIPTOR = "com.amazon.tv.sdk.alberto.personalization.settings.IAlbertoSettingsService";

        /**
         * Codes are consecutive from IBinder.FIRST_CALL_TRANSACTION; for example
         * getAllowlistedProvidersWithTag is FIRST_CALL_TRANSACTION + 15. Proxy sends these numbers
         * and onTransact switches on them, so renumbering or reordering one makes a call run a
         * different method on the other end.
         */
        static final int TRANSACTION_isFeatureAvailable = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getAllowlistedProviders = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setStateForFeature = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setStateForApp = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setStateForAllApps = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setStateForProfile = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setStateForAllProfiles = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setStateForAppAndProfile = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getStateForApp = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getStateForProfile = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getStateForAppAndProfile = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isSyncRecentContentSettingVisible = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_sync = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getNonDefaultUIOptions = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getAllowlistedProvidersWithTag = IBinder.FIRST_CALL_TRANSACTION + 15;

        /**
         * Construct the stub and attach it to the interface
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface find it through
            // queryLocalInterface, which enables the same-process shortcut.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an {@link IAlbertoSettingsService} interface,
         * generating a proxy if needed.
         */
        public static IAlbertoSettingsService asInterface(IBinder iBinder) {
            // A null binder, for example from a service that is not connected, yields null rather
            // than a Proxy around nothing.
            if ((iBinder == null)) {
                return null;
            }
            // The lookup returns a non-null result only when the binder lives in this process. The
            // instanceof test then allows direct calls with no parceling.
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAlbertoSettingsService))) {
                return ((IAlbertoSettingsService) iin);
            }
            // A binder from another process is wrapped, so each interface call becomes a transact
            // on it.
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets a caller ask which interface this binder implements; the reply is just the
                // descriptor string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isFeatureAvailable: {
                    // Must be the first read because Proxy wrote the token first; a token that
                    // does not match DESCRIPTOR makes the call fail before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isFeatureAvailable();
                    reply.writeNoException();
                    // Booleans travel as an int; Proxy turns any nonzero value back into true.
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_getAllowlistedProviders: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _result = this.getAllowlistedProviders();
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_setStateForFeature: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow Proxy.setStateForFeature's write order (string, int,
                    // long); swapping two reads would misread the parcel.
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    this.setStateForFeature(_arg0, _arg1, _arg2);
                    // No writeNoException or result here, because the matching Proxy call is
                    // one-way and passes no reply parcel to fill.
                    return true;
                }
                case TRANSACTION_setStateForApp: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    this.setStateForApp(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_setStateForAllApps: {
                    data.enforceInterface(DESCRIPTOR);
                    // The all-apps variant carries only state and expiration time, with no setting
                    // name before them.
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    this.setStateForAllApps(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_setStateForProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the token is checked; this call carries no arguments.
                    this.setStateForProfile();
                    return true;
                }
                case TRANSACTION_setStateForAllProfiles: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setStateForAllProfiles();
                    return true;
                }
                case TRANSACTION_setStateForAppAndProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setStateForAppAndProfile();
                    return true;
                }
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The int state is passed back unchanged for Proxy.getState to read with
                    // readInt.
                    int _result = this.getState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getStateForApp: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _result = this.getStateForApp(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_getStateForProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getStateForProfile();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_getStateForAppAndProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getStateForAppAndProfile();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_isSyncRecentContentSettingVisible: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSyncRecentContentSettingVisible();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_sync: {
                    data.enforceInterface(DESCRIPTOR);
                    // One-way, like the setters, so nothing is written back.
                    this.sync();
                    return true;
                }
                case TRANSACTION_getNonDefaultUIOptions: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getNonDefaultUIOptions();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getAllowlistedProvidersWithTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The list is written with writeStringList, which Proxy reads back with
                    // createStringArrayList.
                    List<String> _result = this.getAllowlistedProvidersWithTag(_arg0);
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling, which also covers the
                    // framework's own transaction codes.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAlbertoSettingsService {

            /**
             * The remote binder that every transact goes through; it is set once in the
             * constructor.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this, so passing the interface on passes
                // the real service binder.
                return mRemote;
            }

            /**
             * Returns the same token that every request starts with.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isFeatureAvailable() throws RemoteException {
                // Parcels come from a shared pool; the finally block returns both even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isFeatureAvailable, data, reply, 0);
                    // Throws here if the service side reported an exception; otherwise it consumes
                    // the status that writeNoException wrote, so the following readInt sees the
                    // result.
                    reply.readException();
                    // Mirrors the stub's 1/0 encoding: any nonzero int means true.
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public List<String> getAllowlistedProviders() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAllowlistedProviders, data, reply, 0);
                    reply.readException();
                    // Builds a new ArrayList from the strings written by writeStringList on the
                    // service side.
                    _result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void setStateForFeature(String settingName, int state, long expirationTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(settingName);
                    data.writeInt(state);
                    data.writeLong(expirationTime);
                    // FLAG_ONEWAY with a null reply means transact returns without waiting for
                    // setStateForFeature to run on the other side, and no failure there reaches
                    // this caller.
                    mRemote.transact(TRANSACTION_setStateForFeature, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setStateForApp(String settingName, int state, long expirationTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(settingName);
                    data.writeInt(state);
                    data.writeLong(expirationTime);
                    // Same wire layout as setStateForFeature (string, int, long), distinguished
                    // only by the transaction code.
                    mRemote.transact(TRANSACTION_setStateForApp, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setStateForAllApps(int state, long expirationTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    data.writeLong(expirationTime);
                    // Only state and expiration time are sent, matching the two reads in
                    // onTransact.
                    mRemote.transact(TRANSACTION_setStateForAllApps, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setStateForProfile() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the token alone; the service side reads nothing more.
                    mRemote.transact(TRANSACTION_setStateForProfile, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setStateForAllProfiles() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_setStateForAllProfiles, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setStateForAppAndProfile() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_setStateForAppAndProfile, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int getState(String settingName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(settingName);
                    // Flags 0 makes this a blocking call: transact returns only after the service
                    // has written the reply.
                    mRemote.transact(TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getStateForApp(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The package name is the only argument, read first after the token on the
                    // service side.
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_getStateForApp, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getStateForProfile() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getStateForProfile, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getStateForAppAndProfile() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getStateForAppAndProfile, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSyncRecentContentSettingVisible() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isSyncRecentContentSettingVisible, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void sync() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-way like the setters, so sync returns before the service has done any
                    // work for it.
                    mRemote.transact(TRANSACTION_sync, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int getNonDefaultUIOptions() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getNonDefaultUIOptions, data, reply, 0);
                    reply.readException();
                    // The int comes back exactly as getNonDefaultUIOptions returned it on the
                    // service side.
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public List<String> getAllowlistedProvidersWithTag(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A string such as ProviderTag.CONSENT_SHARING_ENABLED.toString() can be
                    // passed here; it is sent as is.
                    data.writeString(tag);
                    mRemote.transact(TRANSACTION_getAllowlistedProvidersWithTag, data, reply, 0);
                    reply.readException();
                    _result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }

    List<String> getAllowlistedProviders() throws RemoteException;

    void sync() throws RemoteException;

    void setStateForAllApps(int state, long expirationTime) throws RemoteException;

    void setStateForProfile() throws RemoteException;

    void setStateForApp(String changedItem, int state, long expirationTime) throws RemoteException;

    void setStateForFeature(String changedItem, int state, long expirationTime) throws RemoteException;

    void setStateForAllProfiles() throws RemoteException;

    void setStateForAppAndProfile() throws RemoteException;

    int getState(String changedItem) throws RemoteException;

    /**
     * The raw int can be given to NonDefaultUiOptions, which reads individual bits from it, for
     * example 0b00000010 for shouldShowNoButton.
     */
    int getNonDefaultUIOptions() throws RemoteException;

    boolean isFeatureAvailable() throws RemoteException;

    boolean getStateForApp(String packageName) throws RemoteException;

    boolean getStateForProfile() throws RemoteException;

    boolean isSyncRecentContentSettingVisible() throws RemoteException;

    boolean getStateForAppAndProfile() throws RemoteException;

    List<String> getAllowlistedProvidersWithTag(String tag) throws RemoteException;
}

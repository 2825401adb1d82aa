package com.amazon.neo.service.api;

import android.os.Parcel;

/**
 * Bundle in the layout that native services read: the magic 'BNDL', the number of entries, then
 * each key with its Parcel value tag and its value. The caller writes the length before it.
 */
public class Bundle {
    private static final int BUNDLE_MAGIC = 0x4C444E42;

    // Android's Parcel value tags.
    private static final int VAL_STRING = 0;
    private static final int VAL_INTEGER = 1;
    private static final int VAL_LONG = 6;
    private static final int VAL_BOOLEAN = 9;
    private static final int VAL_BYTEARRAY = 13;

    private final android.os.Bundle bundle;

    public Bundle(android.os.Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Writes the entries; values of other types are written as their string.
     */
    @SuppressWarnings("deprecation")
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(BUNDLE_MAGIC);
        parcel.writeInt(bundle.size());
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            parcel.writeString(key);
            if (value instanceof Integer) {
                parcel.writeInt(VAL_INTEGER);
                parcel.writeInt((Integer) value);
            } else if (value instanceof Long) {
                parcel.writeInt(VAL_LONG);
                parcel.writeLong((Long) value);
            } else if (value instanceof Boolean) {
                parcel.writeInt(VAL_BOOLEAN);
                parcel.writeInt((Boolean) value ? 1 : 0);
            } else if (value instanceof byte[]) {
                parcel.writeInt(VAL_BYTEARRAY);
                parcel.writeByteArray((byte[]) value);
            } else {
                parcel.writeInt(VAL_STRING);
                parcel.writeString(String.valueOf(value));
            }
        }
    }
}

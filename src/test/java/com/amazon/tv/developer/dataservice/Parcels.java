package com.amazon.tv.developer.dataservice;

import android.os.Parcel;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** Tells whether work gives back to the pool every parcel that it takes from it. */
public final class Parcels {
    public interface Work {
        void run() throws Exception;
    }

    private Parcels() {
    }

    public static boolean allReturned(Work work) throws Exception {
        // Parcels are tracked by identity, because the check is whether these very objects return
        // to the pool.
        Set<Parcel> lent = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int i = 0; i < 8; i++) {
            lent.add(Parcel.obtain());
        }
        for (Parcel parcel : lent) {
            parcel.recycle();
        }
        work.run();
        // Any of the eight lent parcels still in the set after sixteen draws was kept by the work
        // rather than recycled.
        for (int i = 0; i < 16; i++) {
            lent.remove(Parcel.obtain());
        }
        return lent.isEmpty();
    }
}

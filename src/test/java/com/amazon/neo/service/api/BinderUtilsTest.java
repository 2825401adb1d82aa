package com.amazon.neo.service.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;

import com.amazon.tv.developer.dataservice.Parcels;
import com.amazon.tv.developer.dataservice.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderUtilsTest {
    private final BinderUtils binderUtils = new BinderUtils.Builder().build();
    private final Binder service = new Binder();
    /**
     * The global context object is null here, so this instance has no service manager and every
     * call through it must fail.
     */
    private final BinderUtils unreachable = new BinderUtils(new BinderInternal() {
        @Override
        public IBinder getGlobalContextObject() {
            return null;
        }
    });

    /**
     * Keeps only the last binder or error handed to it; mPendingRequests is inherited from
     * ServiceCallback.
     */
    static class Recorder extends ServiceCallback {
        IBinder binder;
        String error;

        @Override
        public void onServiceConnected(String name, IBinder binder) {
            this.binder = binder;
        }

        @Override
        public void onServiceFailed(String name, String error) {
            this.error = error;
        }
    }

    @Before
    public void setUp() {
        // Device state is static, so each test starts from a reset one and sees no registrations
        // left by another test.
        Device.reset();
    }

    @Test
    public void registeredServiceIsGotAtOnceUntilReleased() {
        assertTrue(binderUtils.registerService("test.service", service, new Binder()));
        Recorder privileged = new Recorder();
        binderUtils.getPrivilegedService("test.service", privileged);
        assertSame(service, privileged.binder);

        // After release the name no longer resolves at once, and the request is held as pending
        // rather than failed.
        assertTrue(binderUtils.releasePrivilegedService(service));
        Recorder afterRelease = new Recorder();
        binderUtils.getPublicService("test.service", afterRelease);
        assertNull(afterRelease.binder);
        assertEquals(1, afterRelease.mPendingRequests.size());
    }

    @Test
    public void pendingRequestConnectsWhenServiceRegisters() {
        Recorder callback = new Recorder();
        binderUtils.getPublicService("test.later", callback);
        assertNull(callback.binder);

        binderUtils.registerService("test.later", service, new Binder());

        assertSame(service, callback.binder);
        assertTrue(callback.mPendingRequests.isEmpty());
    }

    @Test
    public void withoutServiceManagerEveryCallFails() {
        Recorder callback = new Recorder();

        unreachable.getPublicService("test.service", callback);

        assertEquals("Failed to get the Service Coordinator", callback.error);
        assertFalse(unreachable.registerService("test.service", service, new Binder()));
        assertFalse(unreachable.releasePrivilegedService(service));
        // A null binder is refused even when the service manager is reachable.
        assertFalse(binderUtils.releasePrivilegedService(null));
    }

    @Test
    public void everyCallGivesBackTheParcelsItTakes() throws Exception {
        // Each call, on success or failure, must recycle every Parcel it obtains.
        assertTrue(Parcels.allReturned(() -> binderUtils.registerService("test.service", service, new Binder())));
        assertTrue(Parcels.allReturned(() -> binderUtils.getPublicService("test.service", new Recorder())));
        assertTrue(Parcels.allReturned(() -> binderUtils.releasePrivilegedService(service)));
        assertTrue(Parcels.allReturned(() -> unreachable.registerService("test.service", service, new Binder())));
        assertTrue(Parcels.allReturned(() -> unreachable.releasePrivilegedService(service)));
    }
}

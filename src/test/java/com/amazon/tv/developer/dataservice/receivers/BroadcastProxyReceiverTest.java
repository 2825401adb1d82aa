package com.amazon.tv.developer.dataservice.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.amazon.neo.service.api.BinderUtils;
import com.amazon.tv.developer.dataservice.Parcels;
import com.amazon.tv.developer.dataservice.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BroadcastProxyReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        Device.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Drains the main looper so the receiver runs, then requires exactly one forwarded broadcast.
     */
    private Intent send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Device.ALBERTO.broadcasts.size());
        return Device.ALBERTO.broadcasts.get(0);
    }

    @Test
    public void settingsChangeBroadcastLosesPriorityExtra() {
        Intent intent = new Intent("com.amazon.dcp.messaging.topic.FireTv.Alberto.SettingsChange.async")
                .putExtra("com.amazon.dcp.messaging.PRIORITY", 5)
                .putExtra("com.amazon.dcp.messaging.MESSAGE_ID", "m1");

        Bundle extras = send(intent).getExtras();

        // Only the priority extra is stripped from settings-change broadcasts; the other extras
        // are kept.
        assertFalse(extras.containsKey("com.amazon.dcp.messaging.PRIORITY"));
        assertEquals("m1", extras.getString("com.amazon.dcp.messaging.MESSAGE_ID"));
    }

    @Test
    public void accountChangeBroadcastArrivesAsSent() {
        Intent intent = new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED")
                .putExtra("int", 3).putExtra("long", 4L).putExtra("boolean", true)
                .putExtra("string", "text").putExtra("double", 1.5);

        Intent received = send(intent);

        assertEquals(3, received.getIntExtra("int", 0));
        assertEquals(4L, received.getLongExtra("long", 0));
        assertEquals(true, received.getBooleanExtra("boolean", false));
        assertEquals("text", received.getStringExtra("string"));
        // Int, long, boolean and string extras keep their types, but a double arrives as its
        // string form: 1.5 becomes "1.5".
        assertEquals("1.5", received.getStringExtra("double"));
    }

    @Test
    public void broadcastWithoutExtrasArrivesWithoutExtras() {
        Intent intent = new Intent("harness.METRICS", Uri.parse("harness://run/1")).setComponent(
                new ComponentName(app, BroadcastProxyReceiver.TestHarnessMetricsReceiver.class));

        Intent received = send(intent);

        assertEquals("harness.METRICS", received.getAction());
        assertEquals("harness://run/1", received.getDataString());
        // Action and data are kept, and with no extras sent the extras stay null rather than
        // becoming an empty bundle.
        assertNull(received.getExtras());
    }

    @Test
    public void proxyingGivesBackItsParcels() throws Exception {
        // A direct onReceive call must still forward exactly one broadcast and recycle every
        // parcel it takes.
        assertTrue(Parcels.allReturned(() -> new BroadcastProxyReceiver().onReceive(app, new Intent("proxied"))));
        assertEquals(1, Device.ALBERTO.broadcasts.size());
    }

    @Test
    public void globalSyncMakesNativeServiceSync() {
        shadowOf(app).grantPermissions("com.amazon.permission.GLOBAL_SYNC");

        app.sendBroadcast(new Intent("com.amazon.intent.SYNC"));
        shadowOf(Looper.getMainLooper()).idle();

        // One SYNC broadcast causes exactly one sync on the native settings service.
        assertEquals(1, Device.SETTINGS.syncs.get());
    }

    @Test
    public void receiverWaitsAgainAfterServiceFailedToLaunch() {
        BinderUtils binderUtils = new BinderUtils.Builder().build();
        // Releasing the service makes the receiver wait for a new registration instead of finding
        // it at once.
        binderUtils.releasePrivilegedService(Device.ALBERTO);
        BroadcastProxyReceiver receiver = new BroadcastProxyReceiver();

        registerLater(binderUtils, null);
        receiver.onReceive(app, new Intent("first"));
        registerLater(binderUtils, Device.ALBERTO);
        receiver.onReceive(app, new Intent("second"));

        // The first broadcast is dropped when a null service registers; the receiver must wait
        // again so that the second one still arrives.
        assertEquals(1, Device.ALBERTO.broadcasts.size());
        assertEquals("second", Device.ALBERTO.broadcasts.get(0).getAction());
    }

    /**
     * Registers after 200 ms on another thread, so onReceive is already waiting; a null service
     * stands for a failed launch.
     */
    private static void registerLater(BinderUtils binderUtils, IBinder service) {
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            binderUtils.registerService(BroadcastProxyReceiver.ALBERTO_SERVICE_NAME, service, new Binder());
        }).start();
    }
}

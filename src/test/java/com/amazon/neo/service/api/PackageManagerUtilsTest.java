package com.amazon.neo.service.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null flag installs the package with no meta-data bundle at all, which differs from a
     * bundle holding false.
     */
    private void install(String packageName, Boolean neoEnabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        if (neoEnabled != null) {
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putBoolean("neo.enabled", neoEnabled);
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void neoEnabledOnlyWithNeoDelegateAndMetaDataTrue() {
        install("com.partner.on", true);
        install("com.partner.off", false);
        install("com.partner.plain", null);
        // Without the delegate package installed, even a package with neo.enabled true does not
        // count.
        assertFalse(PackageManagerUtils.isNeoEnabled(app, "com.partner.on"));

        install("com.amazon.neodelegate", null);

        assertTrue(PackageManagerUtils.isNeoEnabled(app, "com.partner.on"));
        assertFalse(PackageManagerUtils.isNeoEnabled(app, "com.partner.off"));
        assertFalse(PackageManagerUtils.isNeoEnabled(app, "com.partner.plain"));
        assertFalse(PackageManagerUtils.isNeoEnabled(app, "com.partner.missing"));
        // A null context gives false instead of throwing.
        assertFalse(PackageManagerUtils.isNeoEnabled(null, "com.partner.on"));
    }
}

// Stand-in for the Fire TV device that starts the app: Robolectric starts it from the manifest,
// then this boots the device, has the launcher start a partner app and shows the opt-in screen
// that this brings up. Run it with: mvn -q test -Dtest=FireTvDevice
package com.amazon.tv.developer.dataservice.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.firetvdeeplinkhandler.FireTvDeepLinkHandlerManager;
import com.amazon.tv.developer.dataservice.ContentPersonalizationOptInActivity;
import com.amazon.tv.developer.dataservice.R;
import com.amazon.tv.sdk.alberto.personalization.settings.NonDefaultUiOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FireTvDevice {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Device.reset();
        Device.SETTINGS.featureAvailable = true;
        Device.SETTINGS.uiOptions =
                NonDefaultUiOptions.SHOULD_SHOW_OPT_IN_SCREEN | NonDefaultUiOptions.SHOULD_SHOW_NO_BUTTON;

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        FireTvDeepLinkHandlerManager.getFireTvDeepLinkHandlerManager(app).launchApp(
                new Intent().setClassName("com.partner.app", "com.partner.app.MainActivity"), "reason_cp_opt_in");
        Intent optIn = shadowOf(app).getNextStartedActivity();

        ContentPersonalizationOptInActivity screen =
                Robolectric.buildActivity(ContentPersonalizationOptInActivity.class, optIn).setup().get();

        System.out.println(((TextView) screen.findViewById(R.id.optin_headline)).getText());
        for (int id : new int[] {R.id.yes_button, R.id.askmelater_button, R.id.no_button}) {
            Button button = screen.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                System.out.println("[" + button.getText() + "] " + button.getContentDescription());
            }
        }
    }
}

package com.elvivex.paohuzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, outside the suite: runs the manifest's launcher activity under Robolectric and,
 * with -Duri=…, delivers that link as a new intent. The engine stand-in prints what Lua receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity, so this follows the manifest
        // rather than naming AppActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> app = Robolectric.buildActivity(launcher, launch).setup();
        String uri = System.getProperty("uri");
        if (uri != null) {
            // The link arrives as a new intent to the running activity, not as the launch intent.
            app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }
}

/*
 * Starts the screen named by the app's launch intent under Robolectric and prints the url its
 * WebView loaded, so the start can be followed from the command line; the optional link property
 * becomes the intent data, as a deep link would.
 */
package com.talvolin.zorgenzekerheid;

import static com.talvolin.zorgenzekerheid.Screens.app;
import static com.talvolin.zorgenzekerheid.Screens.webView;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does (README): not part of the test run, it asserts nothing.
 * mvn test -Dtest=StartApp [-Dlink=zz://www.insurer.example/...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        String link = System.getProperty("link");
        // An empty property counts as absent, leaving the launch intent without data.
        if (link != null && !link.isEmpty()) {
            intent.setData(Uri.parse(link));
        }
        // The class comes from the launch intent rather than being fixed, so a different launcher
        // activity in the manifest is started instead.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println(screen.getSimpleName() + " loaded " + shadowOf(webView(activity)).getLastLoadedUrl());
    }
}

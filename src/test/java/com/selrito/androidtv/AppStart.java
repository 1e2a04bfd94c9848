/*
 * Starts the app's home page against the portal server and prints every visible text on it. It
 * then starts the splash screen that the home page launched and prints what its two images hold
 * once the second image has loaded.
 */
package com.selrito.androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.StartupActivity;
import com.syvivel.training.R;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * The start command (see README): Robolectric hosts the app, the portal stand-in serves it, and
 * this prints what the home page and the splash show. Not a test: surefire runs it only by name.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("portal stand-in at " + portal.getUrl());
        final MainActivity main = startMain();
        // Read right after startup, because the home page starts the splash itself and Robolectric
        // only records the intent.
        final Intent splashIntent = shadowOf(main).getNextStartedActivity();
        Thread.sleep(1500);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !texts(main.getWindow().getDecorView()).isEmpty();
            }
        });
        System.out.println("== home page ==\n" + texts(main.getWindow().getDecorView()));

        // Starting the splash from the recorded intent keeps whatever extras the home page passed.
        final StartupActivity splash = start(StartupActivity.class, splashIntent);
        final ImageView second = (ImageView) splash.findViewById(R.id.second_start_image);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once a bitmap has been set on the second image; its intrinsic size
                // is then printed.
                return second.getDrawable() instanceof BitmapDrawable;
            }
        });
        ImageView first = (ImageView) splash.findViewById(R.id.first_start_image);
        System.out.println("== splash ==\nfirst image: " + (first.getDrawable() != null ? "start_animation_first" : "none")
                + "\nsecond image (config 11): " + second.getDrawable().getIntrinsicWidth() + "x"
                + second.getDrawable().getIntrinsicHeight());
    }
}

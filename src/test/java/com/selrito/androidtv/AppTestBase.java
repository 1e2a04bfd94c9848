/*
 * Base for the Robolectric tests. Before each test it starts a new portal server and points the
 * app's server URL at it; after each test it stops the server and resets the app's static session,
 * payment and music state. Helpers drive the UI synchronously: waitUntil idles the main looper
 * until a condition holds while app requests finish on worker threads, and dialog, prompt, text
 * and texts find dialogs and read their text.
 */
package com.selrito.androidtv;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.common.TabManager;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.syvivel.training.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import portal.PortalServer;

/**
 * Runs each test against a fresh portal stand-in on loopback, the way the app reaches its server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected PortalServer portal;

    @Before
    public void startPortal() {
        portal = PortalServer.start(0);
        // SERVER_URL is a static field that the app's requests read, so it must be set before any
        // activity starts.
        HttpURL.SERVER_URL = portal.getUrl();
        // the host's part: Robolectric plays no media until it knows it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + AppContext.getInstance().getPackageName() + "/" + R.raw.bgsound),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void stopPortal() {
        portal.stop();
        // These are static fields that outlive a test, so each is reset to its starting state:
        // music off, no token or user, anonymous, no last pay type, and an empty product list.
        MainActivity.setMusic(AppContext.getInstance(), false, false);
        AppContext.setsToken(null);
        AppContext.setsUserID(null);
        AppContext.setAnon(true);
        AppContext.setYunOSTV(false);
        AppContext.setLastPayType(0);
        TabManager.sLastFragment = null;
        CommonUtility.currentProcuts = new ArrayList<ProductItemData>();
        CommonUtility.selectOrder = 0;
        CommonUtility.alipayType = 0;
        CommonUtility.userScore = 0;
    }

    /** Runs the main looper until the condition holds; the app's requests run on worker threads. */
    protected void waitUntil(Callable<Boolean> condition) {
        // Uses a 10-second deadline; the condition is checked after each idle and then every 20 ms
        // until it holds.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The sleep lets worker threads post their results to the main looper between
                // idles.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition fails the test at once; an AssertionError thrown
            // inside it is not an Exception, so it passes through unchanged.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        // setup takes the activity through create, start and resume and makes it visible, as a
        // real launch would.
        return controller.setup().get();
    }

    protected MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /** Waits until the page's loading progress is gone, so its answer has been handled. */
    protected void settle() {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // True when no dialog has been shown yet, or when the latest one is not a showing
                // ProgressDialog.
                Dialog d = ShadowDialog.getLatestDialog();
                return !(d instanceof ProgressDialog && d.isShowing());
            }
        });
    }

    /** The next started activity of that class (the splash and others are skipped). */
    protected static Intent startedOf(Activity from, Class<?> activity) {
        Intent intent;
        do {
            // Each call removes the intent from the recorded queue, so skipped intents are gone
            // for later calls.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(activity.getName()));
        // Reaching the end of the queue without a match fails with the class name.
        assertTrue("no " + activity.getSimpleName() + " started", intent != null);
        return intent;
    }

    protected static String text(View root, int id) {
        // The id must name a TextView under root; otherwise the lookup or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Every visible text under the view, in layout order, a line each. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    /** The newest showing dialog that has the view id (Integer) or shows the text (String), once there is one. */
    protected Dialog dialog(final Object key) {
        final Dialog[] found = new Dialog[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                // Searches newest first, so when two dialogs match, the one shown last is
                // returned.
                for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                    Dialog d = shown.get(i);
                    // The key's type picks the test: an Integer is matched as a view id, and a
                    // String as a substring of the dialog's visible text.
                    if (d.isShowing() && (key instanceof Integer ? d.findViewById((Integer) key) != null
                            : texts(d.getWindow().getDecorView()).contains((String) key))) {
                        // The one-element array lets the anonymous Callable hand the dialog back
                        // to this method.
                        found[0] = d;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The text of the prompt the app shows next, which is then closed. */
    protected String prompt() {
        Dialog d = dialog(R.id.diglog_content_view);
        // The dialog is closed first and its text then read from the same view; because it no
        // longer shows, a later prompt() finds the next dialog rather than this one.
        d.dismiss();
        return text(d, R.id.diglog_content_view);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, since its children are not visited.
        // Example: a visible label A beside a gone group holding B gives only A.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank text is skipped and the rest is trimmed, one line per view.
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}

/*
 * Drives MainActivity, its tab strip, the pages it swaps into R.id.main_content, the
 * StartupActivity splash and the upgrade dialog through Robolectric against the portal that
 * AppTestBase provides. Each test starts the main screen with startMain, lets loading finish with
 * settle or waitUntil, then reads the current page through page() and acts by clicks, key events
 * or dialog calls. press sends key down/up pairs the way a remote would. heldDownload and step
 * work as a pair: the first captures the app's AsyncTask work so it does not run at once, and the
 * second runs the main looper one task at a time so each progress update can be seen while the
 * captured task runs on its own thread.
 */
package com.selrito.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.selrito.androidtv.activity.DiscoveryVideoActivity;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.activity.StartupActivity;
import com.selrito.androidtv.fragment.AboutFragment;
import com.selrito.androidtv.fragment.DiscoveryFragment;
import com.selrito.androidtv.fragment.HotspotFragment;
import com.selrito.androidtv.fragment.PersonFragment;
import com.selrito.androidtv.fragment.TopicFragment;
import com.selrito.androidtv.util.ImageUtility;
import com.selrito.androidtv.widget.AutoRelativeView;
import com.selrito.androidtv.widget.PagerTabStrip;
import com.syvivel.training.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** Start, the strip, home, topic, discovery, about, custom settings, upgrade. */
public class MainScreenTest extends AppTestBase {
    /**
     * The prompt expected whenever the portal cannot be reached; three tests compare against it.
     */
    private static final String NETWORK = "网络连接异常，请检查网络连接";

    @Test
    public void startShowsFirstTabAndSplashWithCachedSecondImage() throws Exception {
        // The discovery test later cuts the last eight characters off this ID, so it must be
        // longer than that.
        assertTrue(AppContext.getDeviceID().length() > 11);
        MainActivity main = startMain();
        // Taken before settle() because getNextStartedActivity removes the intent from the queue;
        // the splash is not run by startMain, so the test starts it itself further down.
        Intent splashIntent = shadowOf(main).getNextStartedActivity();
        settle();
        assertTrue(page(main) instanceof TopicFragment);
        assertEquals("职业培训", text(page(main).getView(), R.id.column_name));
        // Index 1 is the topic tab in the strip order listed in the next test (hotspot 0, topic 1,
        // discovery 2, person 3, about 4), so the app opens on the second tab, not the first.
        assertEquals(1, main.getStrip().getCurrentIndex());
        // the stand-in's notices are unread
        final View unread = main.findViewById(R.id.unreaded_flag_image);
        // The flag is set after an asynchronous answer, so it is polled rather than checked once.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return unread.getVisibility() == View.VISIBLE;
            }
        });

        assertEquals(StartupActivity.class.getName(), splashIntent.getComponent().getClassName());
        StartupActivity splash = start(StartupActivity.class, splashIntent);
        // The second image counts as loaded once its drawable is a BitmapDrawable; the served
        // image is 320 pixels wide.
        ImageView second = waitForSecondImage(splash);
        assertEquals(320, second.getDrawable().getIntrinsicWidth());
        // Eleven seconds of looper time run the splash's timed steps; afterwards the second image
        // is still shown and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, second.getVisibility());
        assertTrue(splash.isFinishing());

        // the next start shows the copy in files/byxyimagecache/ (marked here by another size)
        File[] cached = new File(splash.getFilesDir(), ImageUtility.IMAGE_CACHE_DIR).listFiles();
        // Exactly one file is expected, so overwriting cached[0] below replaces the copy the next
        // splash will read.
        assertEquals(1, cached.length);
        FileOutputStream out = new FileOutputStream(cached[0]);
        // A 16x9 bitmap differs from the served 320-wide one, so a width of 16 on the next start
        // proves the file, not the portal, was shown.
        Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        StartupActivity next = start(StartupActivity.class, splashIntent);
        assertEquals(16, waitForSecondImage(next).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void stripSwitchesTabsAndBackReturnsHomeThenAsksToExit() {
        MainActivity main = startMain();
        settle();
        // After the topic click below, the assertion that Discovery is the page after settle()
        // shows a late topic answer does not switch the page back.
        PagerTabStrip strip = main.getStrip();
        // back closes the topic page's loading, and the page is left before its answer has come back
        strip.findViewById(R.id.nav_topic).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        strip.findViewById(R.id.nav_info).performClick();
        settle();
        assertTrue(page(main) instanceof DiscoveryFragment);
        // Fragment classes in strip order, so tabs[i] is the page expected at index i.
        Class<?>[] tabs = {HotspotFragment.class, TopicFragment.class, DiscoveryFragment.class,
                PersonFragment.class, AboutFragment.class};
        // Walking from the last tab down means every pass but the last ends on the hotspot page
        // via back, and the i == 0 pass leaves the hotspot shown for the exit check.
        for (int i = tabs.length - 1; i >= 0; i--) {
            // the remote: up to the strip, left/right to the tab, then OK
            assertTrue(strip.requestFocus());
            // Moves one key per step toward i; for example from index 2 to 4 it presses RIGHT
            // twice (n = 2, 3) and from 0 to 3 three times.
            for (int n = strip.getCurrentIndex(); n != i; n += n < i ? 1 : -1) {
                press(main, n < i ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
            }
            press(main, KeyEvent.KEYCODE_DPAD_CENTER);
            settle();
            assertTrue(tabs[i].isInstance(page(main)));
            assertEquals(i, strip.getCurrentIndex());
            // Back from any tab other than the first returns to the hotspot tab at index 0, not to
            // the tab visited before.
            if (i > 0) {
                main.onBackPressed();
                settle();
                assertTrue(page(main) instanceof HotspotFragment);
                assertEquals(0, strip.getCurrentIndex());
            }
        }
        // Back on the hotspot page asks to quit instead of finishing; cancelling closes only the
        // dialog.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出健康学院吗？", text(exit, R.id.diglog_content_view));
        exit.findViewById(R.id.dialog_menu_cancel_view).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(page(main) instanceof HotspotFragment);
    }

    @Test
    public void homePageShowsHotspotsAndNoticeAndOpensProgramOrTopic() {
        MainActivity main = startMain();
        settle();
        main.getStrip().findViewById(R.id.nav_hotspot).performClick();
        settle();
        final View home = page(main).getView();
        // The urgent notice container only becomes visible after the notice arrives, so it is
        // polled.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.urgent_notice_container).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("系统将于本周日凌晨2点至4点维护，期间暂停服务。", text(home, R.id.urgent_notice));
        // Paired by index with ids: the five hotspot images carry program ids, the four topic
        // tiles carry topic ids, all as view tags.
        int[] views = {R.id.hot_image_view_center, R.id.hot_image_view_left1, R.id.hot_image_view_left2,
                R.id.hot_image_view_right1, R.id.hot_image_view_right2, R.id.hotspot_view_topic1,
                R.id.hotspot_view_topic2, R.id.hotspot_view_topic3, R.id.hotspot_view_topic4};
        String[] ids = {"101", "301", "601", "1001", "1201", "1", "3", "10", "16"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(ids[i], home.findViewById(views[i]).getTag());
        }
        // A hotspot image starts ProgramDetailActivity with its tag as program_id.
        home.findViewById(R.id.hot_image_view_left1).performClick();
        assertEquals("301", startedOf(main, ProgramDetailActivity.class).getStringExtra("program_id"));

        // A topic tile opens its topic (tag "10") in place, moving the strip to the topic index 1.
        home.findViewById(R.id.hotspot_view_topic3).performClick();
        settle();
        assertEquals("太极", text(page(main).getView(), R.id.column_name));
        assertEquals(1, main.getStrip().getCurrentIndex());
        // Back from this topic returns to the hotspot page at once, without a settle.
        main.onBackPressed();
        assertTrue(page(main) instanceof HotspotFragment);
        assertEquals(0, main.getStrip().getCurrentIndex());
    }

    @Test
    public void topicPageLaysOutItemsAndOpensProgramNestedTopicAndDiscovery() {
        MainActivity main = startMain();
        settle();
        TopicFragment topic = (TopicFragment) page(main);
        // The list layout is read directly from the fragment; its children are AutoRelativeView
        // items in the order asserted below.
        ViewGroup list = topic.mContentListLayout;
        // topic 16: four programs (two rows high), nested topic 12 in row 1, a new video in row 0
        String[] titles = {"办公软件速成", "面试技巧", "会计基础", "营销实务", "少儿", "新片速递：职场沟通课"};
        // Item types by position: 0 for the four programs, 1 for the nested topic, 2 for the new
        // video.
        int[] types = {0, 0, 0, 0, 1, 2};
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((AutoRelativeView) list.getChildAt(i)).getTitle());
            assertEquals(types[i], ((AutoRelativeView) list.getChildAt(i)).getItemType());
        }
        // The nested topic sits in row 1 and so gets a positive top margin; the row-0 video gets
        // none.
        assertTrue(topMargin(list.getChildAt(4)) > 0);
        assertEquals(0, topMargin(list.getChildAt(5)));

        list.getChildAt(1).performClick();
        assertEquals("1602", startedOf(main, ProgramDetailActivity.class).getStringExtra("program_id"));

        // A nested topic opens a new topic page with its own two items; back then restores the
        // very same fragment instance, still holding six items.
        list.getChildAt(4).performClick();
        settle();
        assertEquals("少儿", text(page(main).getView(), R.id.column_name));
        assertEquals(2, ((TopicFragment) page(main)).mContentListLayout.getChildCount());
        main.onBackPressed();
        settle();
        assertTrue(page(main) == topic);
        assertEquals(6, topic.mContentListLayout.getChildCount());

        // The video item switches to the discovery tab (index 2) without a settle, and back
        // returns to the topic instance.
        topic.mContentListLayout.getChildAt(5).performClick();
        assertTrue(page(main) instanceof DiscoveryFragment);
        assertEquals(2, main.getStrip().getCurrentIndex());
        main.onBackPressed();
        assertTrue(page(main) == topic);
    }

    @Test
    public void discoveryPageOpensVideosRightsRecruitAndOrder() {
        MainActivity main = startMain();
        settle();
        main.getStrip().findViewById(R.id.nav_info).performClick();
        View discovery = page(main).getView();
        String id = AppContext.getDeviceID();
        // The device line shows only the last eight characters of the device ID after its label.
        assertEquals("设备号： " + id.substring(id.length() - 8), text(discovery, R.id.device_id_view));
        assertEquals("当前版本：V3.3.1.1", text(discovery, R.id.current_version_view));

        // The new-video intent carries all URLs in one string joined by ';'.
        String fresh = portal.getUrl() + "media/video/new_1.mp4;" + portal.getUrl() + "media/video/new_2.mp4";
        discovery.findViewById(R.id.discovery_freshpress).performClick();
        settle();
        Intent video = startedOf(main, DiscoveryVideoActivity.class);
        assertEquals(fresh, video.getStringExtra("video_urls"));
        VideoView player = (VideoView) start(DiscoveryVideoActivity.class, video).findViewById(R.id.video_activity_videoView);
        // The video activity plays the first URL of the list.
        assertEquals(portal.getUrl() + "media/video/new_1.mp4", shadowOf(player).getVideoURIString());
        // the second click reuses the URLs at once
        discovery.findViewById(R.id.discovery_freshpress).performClick();
        assertEquals(fresh, startedOf(main, DiscoveryVideoActivity.class).getStringExtra("video_urls"));
        // The introduction item builds its list the same way from its own videos.
        discovery.findViewById(R.id.discovery_introduce).performClick();
        settle();
        assertEquals(portal.getUrl() + "media/video/intro_2.mp4;" + portal.getUrl() + "media/video/intro_3.mp4",
                startedOf(main, DiscoveryVideoActivity.class).getStringExtra("video_urls"));

        // Rights and recruit each open a dialog checked by its text; each is dismissed so the next
        // getLatestDialog call sees the new one.
        discovery.findViewById(R.id.discovery_member_rights).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("学币说明"));
        ShadowDialog.getLatestDialog().dismiss();
        discovery.findViewById(R.id.discovery_recruit).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("联系电话："));
        ShadowDialog.getLatestDialog().dismiss();
        discovery.findViewById(R.id.discovery_order).performClick();
        startedOf(main, OrderActivity.class);
    }

    @Test
    public void aboutPageShowsTheAppAndContacts() {
        MainActivity main = startMain();
        settle();
        main.getStrip().findViewById(R.id.nav_logo_menu).performClick();
        View about = page(main).getView();
        assertEquals(View.VISIBLE, about.findViewById(R.id.right_image).getVisibility());
        // Remote Up from the about content lands on the strip because its next-focus-up id is the
        // strip's id.
        assertEquals(main.getStrip().getId(), about.findViewById(R.id.about_scroll_container).getNextFocusUpId());
    }

    @Test
    public void customSettingsPlayMusicAndChangeBackgroundAcrossRestart() {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Records every MediaPlayer the app creates, so the test can count players and check each
        // one's state.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        settle();
        // No player exists until music is switched on.
        assertTrue(players.isEmpty());
        Dialog config = openCustomConfig(main);
        assertEquals(R.drawable.main_bg_1, backgroundOf(config.findViewById(R.id.dialog_background_view)));
        config.findViewById(R.id.config_bg_music_on).performClick();
        assertTrue(players.get(0).isPlaying());
        // Choosing background 2 updates the dialog preview and the main container together.
        config.findViewById(R.id.config_bg_main_2).performClick();
        assertEquals(R.drawable.main_bg_2, backgroundOf(config.findViewById(R.id.dialog_background_view)));
        assertEquals(R.drawable.main_bg_2, backgroundOf(main.findViewById(R.id.main_container)));
        config.dismiss();

        // Destroying the first activity stops its player; the restarted activity creates a second
        // player that plays at once and keeps background 2, so both settings outlive the activity.
        first.pause().stop().destroy();
        assertFalse(players.get(0).isPlaying());
        MainActivity again = startMain();
        settle();
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
        assertEquals(R.drawable.main_bg_2, backgroundOf(again.findViewById(R.id.main_container)));
        config = openCustomConfig(again);
        assertEquals(R.drawable.main_bg_2, backgroundOf(config.findViewById(R.id.dialog_background_view)));
        // The music-on button comes back selected when the dialog reopens.
        assertTrue(config.findViewById(R.id.config_bg_music_on).isSelected());
    }

    @Test
    public void higherVersionForcesUpgradeDownloadAndInstall() {
        // Must be set before startMain so the download the upgrade dialog starts is captured, not
        // run.
        List<Runnable> download = heldDownload();
        // Set before startMain so the version check made at start sees it.
        portal.setAppVersion(3312);
        final MainActivity main = startMain();
        // Drops the splash intent so the later peek can only find the install intent.
        shadowOf(main).getNextStartedActivity();
        final Dialog upgrade = dialog(R.id.upgrade_desc_1);
        assertEquals("1. 优化播放体验", text(upgrade, R.id.upgrade_desc_1));
        assertEquals("2. 修复已知问题", text(upgrade, R.id.upgrade_desc_2));
        assertEquals("0%", text(upgrade, R.id.installer_download_progress));
        // A full back press leaves the dialog open: the upgrade cannot be declined.
        upgrade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        upgrade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(upgrade.isShowing());

        // The captured download runs on its own thread while step below drains the main looper one
        // task at a time.
        new Thread(download.get(0)).start();
        final List<String> progress = new ArrayList<String>();
        // Collects each distinct progress text until an activity has been started, which here is
        // the install intent.
        step(new Callable<Boolean>() {
            public Boolean call() {
                String shown = text(upgrade, R.id.installer_download_progress);
                if (!progress.contains(shown)) {
                    progress.add(shown);
                }
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        assertTrue(progress.contains("50%"));
        assertEquals("100%", progress.get(progress.size() - 1));
        assertEquals(100, ((ProgressBar) upgrade.findViewById(R.id.download_progress_bar)).getProgress());
        assertFalse(upgrade.isShowing());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is 300 KiB, i.e. 307200 bytes, and the install intent points at it.
        assertEquals(300 * 1024, new File(install.getData().getPath()).length());
    }

    @Test
    public void upgradeDownloadCutOffStartsNoInstall() {
        List<Runnable> download = heldDownload();
        portal.setAppVersion(3312);
        MainActivity main = startMain();
        shadowOf(main).getNextStartedActivity();
        Dialog upgrade = dialog(R.id.upgrade_desc_1);
        // The portal stops after the dialog is shown but before the captured download runs, so the
        // download fails; the dialog stays and no install starts.
        portal.stop();
        new Thread(download.get(0)).start();
        assertEquals(NETWORK, prompt());
        assertTrue(upgrade.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void portalDownGivesNetworkPromptNotACrash() {
        // Stopped before startMain, so every request made at start fails.
        portal.stop();
        MainActivity main = startMain();
        Intent splashIntent = shadowOf(main).getNextStartedActivity();
        // first tab (topic)
        assertEquals(NETWORK, prompt());
        // the splash goes on without its second image; no upgrade is offered
        StartupActivity splash = start(StartupActivity.class, splashIntent);
        final View first = splash.findViewById(R.id.first_start_image);
        // The first splash image starting its animation marks the splash sequence as running.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return first.getAnimation() != null;
            }
        });
        // Four seconds of looper time are enough to finish the splash when no second image
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        assertNull(((ImageView) splash.findViewById(R.id.second_start_image)).getDrawable());
        // No dialog shown during the failed start carries the upgrade description.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull(shown.findViewById(R.id.upgrade_desc_1));
        }
        // discovery: the new-video item
        main.getStrip().findViewById(R.id.nav_info).performClick();
        // The new-video item gives the network prompt straight away, and no video activity is
        // started even after settling.
        page(main).getView().findViewById(R.id.discovery_freshpress).performClick();
        assertEquals(NETWORK, prompt());
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static Fragment page(MainActivity main) {
        // The page is whatever fragment the manager holds in R.id.main_content.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static void press(MainActivity main, int keyCode) {
        // Down and up are both sent so handlers acting on either event see a full press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static int topMargin(View item) {
        // Assumes the item is laid out in a RelativeLayout; any other parent fails the cast.
        return ((RelativeLayout.LayoutParams) item.getLayoutParams()).topMargin;
    }

    private static int backgroundOf(View view) {
        // Robolectric records which drawable resource a background was built from, so backgrounds
        // compare as resource ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private Dialog openCustomConfig(MainActivity main) {
        // The settings dialog lives on the person tab; the tab must settle before its item can be
        // clicked.
        main.getStrip().findViewById(R.id.nav_person).performClick();
        settle();
        page(main).getView().findViewById(R.id.person_custom_config).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private ImageView waitForSecondImage(StartupActivity splash) {
        final ImageView second = (ImageView) splash.findViewById(R.id.second_start_image);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return second.getDrawable() instanceof BitmapDrawable;
            }
        });
        return second;
    }

    /** The app's download tasks, held until the test runs them (after it has looked at the dialog). */
    private static List<Runnable> heldDownload() {
        // The list is shared with the test: overrideExecutor routes every AsyncTask queued from
        // here on into it instead of running it.
        final List<Runnable> download = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable task) {
                download.add(task);
            }
        });
        return download;
    }

    /** Runs the main looper one task at a time until the condition holds. */
    private void step(Callable<Boolean> condition) {
        // Ten seconds of wall-clock time, since the download thread runs on real time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("condition not met in time", System.currentTimeMillis() < end);
                // While the looper is idle the download thread may still post work, so a short
                // sleep lets it; otherwise exactly one task runs, so no update is skipped between
                // checks.
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    Thread.sleep(10);
                } else {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            }
        } catch (Exception e) {
            // Exceptions from call or sleep become assertion failures, so callers need no throws
            // clause.
            throw new AssertionError(e);
        }
    }
}

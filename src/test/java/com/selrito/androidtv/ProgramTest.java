/*
 * Robolectric tests that walk the app's program pages as a user would: open the home activity,
 * start a page from an Intent carrying program_id, click views, then check their text, visibility
 * and drawables. Robolectric does not launch the activities a click starts, so each test takes the
 * recorded Intent from the shadow and starts the next activity itself, returning results with
 * receiveResult. The steps share the field main, set by openMain, and the AppContext singleton,
 * which holds the play records and the login token. Anything loaded asynchronously is awaited with
 * waitUntil before it is asserted.
 */
package com.selrito.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.activity.RecentHistoryActivity;
import com.selrito.androidtv.activity.RelatedActivity;
import com.selrito.androidtv.activity.VideoActivity;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.RecentItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.syvivel.training.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** Program detail, play record, favourite, related programs and recent history. */
public class ProgramTest extends AppTestBase {
    /**
     * Set only by openMain, which openDetail also calls, so a test must call one of them before it
     * touches the home page, as the favourite test does after leaving its detail page.
     */
    private MainActivity main;

    @Test
    public void detailShowsProgramPlaysFreeVideoAndSavesPlayRecord() {
        final ProgramDetailActivity detail = openDetail();
        View page = page(detail);
        assertEquals("十五分钟舒展全身，唤醒一天的活力。", text(page, R.id.program_desc_view));
        assertEquals("瑜伽", text(page, R.id.column_name));
        final ImageView poster = (ImageView) page.findViewById(R.id.image_view_content);
        final ImageView qrc = (ImageView) page.findViewById(R.id.program_qrc_image);
        // The poster and QR code arrive after the text; both must hold a loaded image, not the
        // placeholder, before the rest of the page is checked.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return loaded(poster) && loaded(qrc);
            }
        });
        ImageView star = (ImageView) page.findViewById(R.id.program_pop_star_view);
        assertEquals(R.drawable.pop_star_5, shadowOf(star.getDrawable()).getCreatedFromResId());
        ViewGroup videos = (ViewGroup) page.findViewById(R.id.program_video_list);
        assertEquals(3, videos.getChildCount());
        assertEquals("晨起唤醒瑜伽 第2集", text(videos.getChildAt(1), R.id.video_name_view));
        assertEquals(View.VISIBLE, videos.getChildAt(0).findViewById(R.id.hint_free_view).getVisibility());
        assertEquals(View.GONE, videos.getChildAt(1).findViewById(R.id.hint_free_view).getVisibility());

        videos.getChildAt(0).performClick();
        // Clicking the free video starts VideoActivity for a result; the test builds that activity
        // from the recorded Intent and checks that the video URI ends with that video's path.
        Intent play = shadowOf(detail).getNextStartedActivityForResult().intent;
        VideoActivity video = start(VideoActivity.class, play);
        assertTrue(shadowOf((VideoView) video.findViewById(R.id.video_activity_videoView))
                .getVideoURIString().endsWith("/media/video/10101.mp4"));
        // Pressing back sets the result (video 10101, index 0, a play time), which receiveResult
        // then hands back to the detail page.
        video.onBackPressed();
        Intent result = shadowOf(video).getResultIntent();
        assertEquals("10101", result.getStringExtra("last_video_id"));
        assertEquals(0, result.getIntExtra("last_video_index", -1));
        assertTrue(result.hasExtra("play_time"));
        shadowOf(detail).receiveResult(play, shadowOf(video).getResultCode(), result);
        // The detail page saves the play record asynchronously, so the test waits until the list
        // in AppContext holds one entry.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.getInstance().getRecentRecordData().getRecentList().size() == 1;
            }
        });
        RecentItemData record = AppContext.getInstance().getRecentRecordData().getRecentList().get(0);
        assertEquals("101", record.getProgramID());
        // The result's index 0 is stored as 1, the episode number; in the history test, a
        // savePlayHistoryLog index of 2 is likewise shown as 第2集.
        assertEquals(1, record.getVideoIndex());

        // The second video has no free hint; clicking it opens a dialog instead, and the test
        // reads that dialog's title.
        videos.getChildAt(1).performClick();
        assertEquals("瑜伽专区", text(dialog(R.id.theme_title_text), R.id.theme_title_text));

        View praised = page.findViewById(R.id.hint_after_praise);
        assertEquals(View.GONE, praised.getVisibility());
        // Clicking the poster shows the after-praise hint at once, with no wait in between.
        page.findViewById(R.id.program_poster_view).performClick();
        assertEquals(View.VISIBLE, praised.getVisibility());

        // a program whose videos are not out yet
        ProgramDetailActivity coming = start(ProgramDetailActivity.class, new Intent().putExtra("program_id", "1503"));
        waitForText(coming, "剪纸入门");
        assertEquals(0, ((ViewGroup) page(coming).findViewById(R.id.program_video_list)).getChildCount());
    }

    @Test
    public void favouriteTogglesAndIsListedOnPersonPage() {
        // a remembered member account, logged in at start (the login dialog is AccountTest's)
        AppContext.getInstance().userDirRegister("13900000006", CommonUtility.generateMd5("1234"));
        AccountData saved = ConfigUtility.readCurrentUserAccount(AppContext.getInstance());
        saved.setUserName("13900000006");
        saved.setPassword(CommonUtility.generateMd5("1234"));
        saved.setAutoLogin(true);
        ConfigUtility.saveCurrentUserAccount(AppContext.getInstance(), saved);
        final ProgramDetailActivity detail = openDetail();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.getsToken() != null;
            }
        });
        View page = page(detail);
        View menu = page.findViewById(R.id.program_favorite_menu);
        // Each click toggles the favourite, and the label changes only when the answer arrives,
        // hence a wait after every click: added, cancelled, added again, so the program ends up
        // favoured once.
        menu.performClick();
        waitForMenu(menu, "已收藏");
        assertEquals(View.VISIBLE, page.findViewById(R.id.favorite_hint_added).getVisibility());
        menu.performClick();
        waitForMenu(menu, "收藏");
        assertEquals(View.VISIBLE, page.findViewById(R.id.favorite_hint_cancel).getVisibility());
        menu.performClick();
        waitForMenu(menu, "已收藏");

        // Back on main, the person tab is built asynchronously, so the favourite entry is awaited
        // before it is clicked.
        detail.onBackPressed();
        main.findViewById(R.id.nav_person).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.person_fovarite) != null;
            }
        });
        assertEquals("13900000006", text(main.findViewById(R.id.main_content), R.id.person_user_name));
        main.findViewById(R.id.person_fovarite).performClick();
        final ViewGroup list = (ViewGroup) main.findViewById(R.id.favorite_list_container);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        assertEquals("晨起唤醒瑜伽", text(list.getChildAt(0), R.id.program_title_view));
        list.getChildAt(0).performClick();
        ProgramDetailActivity again = start(ProgramDetailActivity.class, shadowOf(main).getNextStartedActivity());
        waitForText(again, "晨起唤醒瑜伽");
        // The reopened page must show 已收藏 once its name has loaded, so the favourite state
        // survives leaving and reopening the page.
        assertEquals("已收藏", text(again.findViewById(R.id.program_favorite_menu), R.id.menu_text));
    }

    @Test
    public void relatedListsProgramsOfTheColumnAndOpensOne() {
        ProgramDetailActivity detail = openDetail();
        detail.findViewById(R.id.program_related_menu).performClick();
        // The related menu starts RelatedActivity; its list fills asynchronously, hence the wait
        // for the first row.
        final RelatedActivity related = start(RelatedActivity.class, shadowOf(detail).getNextStartedActivity());
        final ViewGroup list = (ViewGroup) related.findViewById(R.id.program_related_list);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        assertEquals("瑜伽", text(page(related), R.id.column_name));
        // The list holds the column's other two programs, in this order, and not program 101
        // itself; its second row opens that program's own detail page.
        assertEquals("肩颈舒缓瑜伽\n睡前放松瑜伽\n", texts(list));
        list.getChildAt(1).performClick();
        ProgramDetailActivity other = start(ProgramDetailActivity.class, shadowOf(related).getNextStartedActivity());
        waitForText(other, "睡前放松瑜伽");
    }

    @Test
    public void recentHistoryListsOpensAndDeletesRecords() {
        // Two records are saved before the home page opens, 301 second; 301 is listed first, so
        // the newest record comes first. Its index 1 is shown as 第1集, as stored.
        AppContext.getInstance().savePlayHistoryLog("101", "10102", 2, 5000);
        AppContext.getInstance().savePlayHistoryLog("301", "30101", 1, 8000);
        openMain();
        main.findViewById(R.id.nav_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.person_recent_history).performClick();
        RecentHistoryActivity recent = start(RecentHistoryActivity.class, shadowOf(main).getNextStartedActivity());
        final ViewGroup list = (ViewGroup) recent.findViewById(R.id.recent_list_container);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        // Both records are from today, and only the first row carries the date line.
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        assertEquals(today + "\n家常川菜十讲\n上次观看到第1集\n删除记录\n", texts(list.getChildAt(0)));
        assertEquals("晨起唤醒瑜伽\n上次观看到第2集\n删除记录\n", texts(list.getChildAt(1)));

        list.getChildAt(1).findViewById(R.id.recent_item_image_view).performClick();
        assertEquals("101", shadowOf(recent).getNextStartedActivity().getStringExtra("program_id"));

        // Deleting the first row removes record 301 from AppContext too, and the remaining row,
        // now first, takes over the date line.
        list.getChildAt(0).findViewById(R.id.recent_delete_menu).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        List<RecentItemData> held = AppContext.getInstance().getRecentRecordData().getRecentList();
        assertEquals(1, held.size());
        assertEquals("101", held.get(0).getProgramID());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.time_zone_token_date).getVisibility());
        // Deleting the last record shows the empty view, hides the list container and empties the
        // list in AppContext.
        list.getChildAt(0).findViewById(R.id.recent_delete_menu).performClick();
        final View none = recent.findViewById(R.id.no_recent_history);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, recent.findViewById(R.id.recent_history_container).getVisibility());
        assertEquals(0, AppContext.getInstance().getRecentRecordData().getRecentList().size());
    }

    @Test
    public void unknownProgramShowsServerMessageAndExpiredTokenIsCleared() {
        openMain();
        start(ProgramDetailActivity.class, new Intent().putExtra("program_id", "999"));
        assertEquals("节目不存在", prompt());
        // With an invalid token set before the detail page opens, the page reports an expired
        // login and clears the stored token.
        AppContext.setsToken("expired");
        start(ProgramDetailActivity.class, new Intent().putExtra("program_id", "101"));
        assertEquals("登录已过期，请重新登录", prompt());
        assertNull(AppContext.getsToken());
    }

    /** The home page once its first tab has loaded. */
    private void openMain() {
        main = startMain();
        settle();
    }

    /** The detail page of program 101 (paid, so a new user may watch only its first video). */
    private ProgramDetailActivity openDetail() {
        openMain();
        ProgramDetailActivity detail = start(ProgramDetailActivity.class, new Intent().putExtra("program_id", "101"));
        waitForText(detail, "晨起唤醒瑜伽");
        return detail;
    }

    /**
     * Returns once the program name view in the activity's window reads name; other parts, such as
     * images, may still be loading.
     */
    private void waitForText(final Activity activity, final String name) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return name.equals(text(page(activity), R.id.program_name_view));
            }
        });
    }

    private void waitForMenu(final View menu, final String label) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return label.equals(text(menu, R.id.menu_text));
            }
        });
    }

    private static View page(Activity activity) {
        // The decor view is the root of the whole window, so a lookup by id reaches every view the
        // activity shows.
        return activity.getWindow().getDecorView();
    }

    /** Shows an image from the stand-in (not the loading placeholder). */
    private static boolean loaded(ImageView image) {
        // A shadow drawable reports -1 when it was not created from a resource; the placeholder is
        // a resource, so -1 means a downloaded image.
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1;
    }
}

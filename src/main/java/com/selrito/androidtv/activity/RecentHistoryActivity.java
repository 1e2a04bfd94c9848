/*
 * Shows the user's recent viewing records as a horizontal row on a TV screen, where a record can
 * be opened in the program detail screen or deleted. onCreate sets up the views and the click
 * listener, then getRecentHistory fetches the records on a background thread and posts the result
 * to a main-thread Handler, which calls initRecentData to build at most NUM_RECENT_SHOW item
 * views. A delete follows the same thread-then-Handler path in deleteRecentRecord, and
 * updateRecentList then filters the shared recentList and fills the freed last slot.
 * updateRecentList depends on recentList and prevRecentDate having been set by an earlier
 * successful fetch.
 */
package com.selrito.androidtv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.RecentItemData;
import com.selrito.androidtv.entity.RecentRecordData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.AutoButtonTimeRelativeView;
import com.selrito.androidtv.widget.RecentHorizontalLayout;
import com.syvivel.training.R;

import java.util.ArrayList;

public class RecentHistoryActivity extends CommonActivity {
    private final String TAG = "ATV_RecentHistoryActivity";

    private RecentHorizontalLayout recentListLayout; // 最近记录展示列表
    /**
     * Null until a fetch succeeds. It then holds every returned record, including those past the
     * display limit, so updateRecentList can bring the next hidden one into view after a delete.
     */
    private ArrayList<RecentItemData> recentList = null;
    private TextView titleViewRecent; // 最近记录标题
    private TextView userNameViewRecent; // 用户名显示
    private RelativeLayout recordsContainer; // 用来判断是否显示没有观看记录的提示
    private ImageView noRecords; // 没有观看记录的提示信息
    private DisplayImageOptions imageOptions;
    private RelativeLayout recentMainContainer = null; // 背景布局

    // 保存前一个item的日期信息，相等时候就不显示日期信息
    String prevRecentDate = null;
    // 删除最近观看记录是否成功
    private boolean deleteRecentSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent_layout);

        // Images are cached in memory and on disk, drawn with rounded corners of the image_corner
        // dimension, downsampled by an integer factor and decoded as RGB_565, which uses 2 bytes
        // per pixel instead of 4 for ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_loading_image).resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.image_corner)))
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // 设置背景颜色
        recentMainContainer = (RelativeLayout) findViewById(R.id.recent_main_container);
        // A background image id of 0 selects main_bg_1; any other value selects main_bg_2.
        recentMainContainer.setBackgroundResource(
                AppContext.getInstance().getAccountData().getBgImageId() == 0 ? R.drawable.main_bg_1
                        : R.drawable.main_bg_2);
        noRecords = (ImageView) findViewById(R.id.no_recent_history);
        recordsContainer = (RelativeLayout) findViewById(R.id.recent_history_container);
        titleViewRecent = (TextView) findViewById(R.id.person_recent_title);
        userNameViewRecent = (TextView) findViewById(R.id.person_recent_user_name);
        // 显示用户名
        if ("1052".equals(AppContext.getChannelID())) {
            // On channel 1052 the device ID is shown in place of an account name.
            userNameViewRecent.setText(AppContext.getDeviceID());
        } else {
            String userName = AppContext.getInstance().getAccountData().getUserName();
            // Uses the anonymous label for anonymous sessions and for a null, empty or over-long
            // name. For example, a 12-character name is replaced, while an 11-character one is
            // shown as is.
            userNameViewRecent.setText((AppContext.isAnon() || userName == null || userName.length() <= 0
                    || userName.length() > 11) ? "匿名用户" : userName);
        }
        // 最近记录初始化
        recentListLayout = (RecentHorizontalLayout) findViewById(R.id.recent_list_container);
        // Clicking an item image opens ProgramDetailActivity with the record's ID as "program_id".
        // The cancel menu deletes that record through the server.
        recentListLayout.OnItemClickedListener(new RecentHorizontalLayout.onItemClickListener() {

            @Override
            public void onItemImageClicked(String itemID) {
                super.onItemImageClicked(itemID);
                Intent intent = new Intent(RecentHistoryActivity.this, ProgramDetailActivity.class);
                intent.putExtra("program_id", itemID);
                RecentHistoryActivity.this.startActivity(intent);
            }

            @Override
            public void onCancelMenuClicked(String itemID) {
                deleteRecentRecord(itemID);
            }
        });
        // The fetch is started last because its result handler uses the views and options set up
        // above.
        getRecentHistory();
    }

    /**
     * 初始化最近记录数据
     *
     */
    protected void initRecentData() {
        // 添加最近记录
        if (recentList.size() > 0) {
            // recentList must be non-null here because size() is read before any null check. With
            // no records, only the no-records image stays visible, and the title and user name are
            // hidden as well.
            noRecords.setVisibility(View.GONE);
            recordsContainer.setVisibility(View.VISIBLE);
        } else {
            recordsContainer.setVisibility(View.GONE);
            noRecords.setVisibility(View.VISIBLE);
            titleViewRecent.setVisibility(View.GONE);
            userNameViewRecent.setVisibility(View.GONE);
        }

        // A list longer than the display limit gets the title variant from
        // person_order_recent_title_limit.
        if (recentList.size() > AppContext.NUM_RECENT_SHOW) {
            titleViewRecent.setText(getResources().getString(R.string.person_order_recent_title_limit));
        } else {
            titleViewRecent.setText(getResources().getString(R.string.person_order_recent_title));
        }

        // Each record's date is shown only when it differs from the previous record's date.
        // prevRecentDate starts null, so the first item always shows its date. For example, dates
        // A, A, B bind with true, false, true.
        for (int i = 0; i < recentList.size(); i++) {
            // 最近收看记录限制50条记录
            if (i >= AppContext.NUM_RECENT_SHOW)
                break;
            AutoButtonTimeRelativeView additem;
            // 把相同的日期去掉
            if (prevRecentDate != null && prevRecentDate.equals(recentList.get(i).getLastPlayTime())) {
                additem = new AutoButtonTimeRelativeView(RecentHistoryActivity.this).bindData(recentList.get(i),
                        imageOptions, false);
            } else {
                additem = new AutoButtonTimeRelativeView(RecentHistoryActivity.this).bindData(recentList.get(i),
                        imageOptions, true);
            }
            // This field keeps its value after the loop: the date of the last rendered record, at
            // index min(size, 50) - 1. updateRecentList sets it to the record before the one it
            // appends and compares against it.
            prevRecentDate = recentList.get(i).getLastPlayTime();
            recentListLayout.addItemView(additem);
        }
        if (recentList != null && recentList.size() > 0) {
            // Focus moves to the first child 100 ms later, after this handler has returned to the
            // message loop, so the remote's D-pad starts on the first record.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    recentListLayout.getChildAt(0).requestFocus();
                }
            }, 100);
        }
    }

    /**
     * 获取记录
     *
     */
    private void getRecentHistory() {
        // The progress indicator is shown before the thread starts, and the handler dismisses it
        // whatever the result.
        showProgess();

        // Created on the main thread from onCreate, so handleMessage runs there and can touch
        // views, while the thread below only does the data call.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                // 获取信息成功
                if (msg.what == 0) {
                    recentList = ((RecentRecordData) msg.obj).getRecentList();
                    // 重新显示
                    initRecentData();
                } else {
                    // 弹出提示信息框
                    if (showDialog) {
                        // Failures show the message from msg.obj in a dialog only while the
                        // inherited showDialog flag is set. Otherwise the failure is silent and
                        // the screen stays as laid out.
                        CommonUtility.showCommonPromptDialog(RecentHistoryActivity.this, (String) msg.obj);
                    }
                }
            }
        };
        new Thread() {

            @Override
            public void run() {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                // Maps the result to a message. Code 0 passes the data, -1 passes the server's
                // message, 500 gives a network error text, and 41002 passes the server's message.
                // A null result or any other code becomes -2 with a generic error text.
                RecentRecordData recentRecordData = ac.getRecentRecordData();
                // 获取成功
                if (recentRecordData != null && recentRecordData.getReturnCode() == 0) {
                    msg.what = 0;
                    msg.obj = recentRecordData;
                } else if (recentRecordData != null && recentRecordData.getReturnCode() == -1) {
                    msg.what = -1;
                    msg.obj = recentRecordData.getReturnMsg();
                } else if (recentRecordData != null && recentRecordData.getReturnCode() == 500) {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                } else if (recentRecordData != null && recentRecordData.getReturnCode() == 41002) {
                    // For code 41002 the stored token is cleared before the message is sent.
                    AppContext.setsToken(null);
                    msg.what = 41002;
                    msg.obj = recentRecordData.getReturnMsg();
                } else {
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 删除最近记录
     *
     */
    private void deleteRecentRecord(final String id) {
        showProgess();

        // This follows the same pattern as getRecentHistory, except that success carries the
        // record ID captured in id on to updateRecentList.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                // 获取信息成功
                if (msg.what == 0) {
                    // The flag is set before updateRecentList is called, because that method does
                    // nothing while it is false.
                    deleteRecentSuccess = true;
                    updateRecentList(id);
                } else {
                    // 弹出提示信息框
                    if (showDialog) {
                        // The flag is reset only when the dialog is allowed. With showDialog off,
                        // the earlier value is kept.
                        deleteRecentSuccess = false;
                        CommonUtility.showCommonPromptDialog(RecentHistoryActivity.this, (String) msg.obj);
                    }
                }
            }
        };
        new Thread() {

            @Override
            public void run() {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                // The server delete runs off the main thread, and its return codes are mapped
                // exactly as for the fetch.
                CommonEntity deleteResult = ac.deleteRecentRecordData(id);
                // 获取成功
                if (deleteResult != null && deleteResult.getReturnCode() == 0) {
                    msg.what = 0;
                    msg.obj = deleteResult;
                } else if (deleteResult != null && deleteResult.getReturnCode() == -1) {
                    msg.what = -1;
                    msg.obj = deleteResult.getReturnMsg();
                } else if (deleteResult != null && deleteResult.getReturnCode() == 500) {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                } else if (deleteResult != null && deleteResult.getReturnCode() == 41002) {
                    AppContext.setsToken(null);
                    msg.what = 41002;
                    msg.obj = deleteResult.getReturnMsg();
                } else {
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 最近记录显示更新
     *
     */
    protected void updateRecentList(String itemID) {
        // The list is rebuilt without the deleted ID. Then either the empty state is shown or the
        // layout removes the deleted view, and the record that slides into the last visible slot
        // gets its own view.
        if (deleteRecentSuccess) {
            Log.d(TAG, "recentList.size=" + recentList.size());
            ArrayList<RecentItemData> temp = new ArrayList<RecentItemData>();
            // Every record whose program ID equals itemID is dropped, so duplicate entries for one
            // program all disappear together.
            for (int i = 0; i < recentList.size(); i++) {
                if (!recentList.get(i).getProgramID().equals(itemID)) {
                    temp.add(recentList.get(i));
                }
            }
            recentList.clear();
            Log.d(TAG, "temp.size==" + temp.size());
            recentList.addAll(temp);
            Log.d(TAG, "after add temp: recentList.size=" + recentList.size());
            if (recentList.size() <= 0) {
                recordsContainer.setVisibility(View.GONE);
                noRecords.setVisibility(View.VISIBLE);
                titleViewRecent.setVisibility(View.GONE);
                userNameViewRecent.setVisibility(View.GONE);
            } else {
                recentListLayout.updateViewListDelete();
            }
            // This runs only when a hidden record now falls inside the limit. For example, 60
            // records with 50 shown drop to 59 after a delete, and the record formerly at index 50
            // moves to 49 and is appended. The fixed indices 48 and 49 are the last two slots only
            // when NUM_RECENT_SHOW is 50.
            if (recentList.size() >= AppContext.NUM_RECENT_SHOW) {
                // the item shown before the appended one is now at index 48
                prevRecentDate = recentList.get(48).getLastPlayTime();
                AutoButtonTimeRelativeView additem;
                // The same date rule as in initRecentData applies: the appended record shows its
                // date only when it differs from the record before it.
                if (prevRecentDate != null && prevRecentDate.equals(recentList.get(49).getLastPlayTime())) {
                    additem = new AutoButtonTimeRelativeView(RecentHistoryActivity.this).bindData(recentList.get(49),
                            imageOptions, false);
                } else {
                    additem = new AutoButtonTimeRelativeView(RecentHistoryActivity.this).bindData(recentList.get(49),
                            imageOptions, true);
                }
                recentListLayout.addItemView(additem);
            }
        }
    }

    @Override
    protected void onPause() {
        // Ends Umeng page tracking for this screen, keyed by the class name, before the superclass
        // pause.
        MobclickAgent.onPageEnd(this.getClass().getName());
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Starts Umeng page tracking under the same key that onPause ends.
        MobclickAgent.onPageStart(this.getClass().getName());
        super.onResume();
    }
}

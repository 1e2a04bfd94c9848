/*
 * Shows programs related to one program in a horizontal row and opens a program's detail screen
 * when one is clicked. onCreate reads the program, column and column name from the launching
 * intent, then getRelatedList fetches the related items on a background thread and hands them to a
 * main-thread Handler. initRelatedContent builds one view per item and tags it with its list
 * index, which the click listener uses to look the item up again in relatedList.
 */
package com.selrito.androidtv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.ProgramRelatedData;
import com.selrito.androidtv.entity.ProgramRelatedItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.AutoRelativeView;
import com.selrito.androidtv.widget.HorizontalSingleLayout;
import com.syvivel.training.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RelatedActivity extends CommonActivity {
    private final String TAG = "ATV_RelatedActivity";

    private HorizontalSingleLayout relatedListLayout; // 相关推荐列表
    private TextView columnNameView;
    /**
     * Starts empty and is replaced by the fetched list on success. The click handler reads it by
     * view tag, so its order must match the views that were built from it.
     */
    private ArrayList<ProgramRelatedItemData> relatedList = new ArrayList<ProgramRelatedItemData>();
    private String programID, columnID;
    private RelativeLayout relatedMainContainer = null; // 背景布局
    private DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_layout);

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_loading_image).resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.image_corner)))
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // 设置背景颜色
        relatedMainContainer = (RelativeLayout) findViewById(R.id.related_main_container);
        relatedMainContainer.setBackgroundResource(
                AppContext.getInstance().getAccountData().getBgImageId() == 0 ? R.drawable.main_bg_1
                        : R.drawable.main_bg_2);
        relatedListLayout = (HorizontalSingleLayout) findViewById(R.id.program_related_list);
        relatedListLayout.OnItemClickedListener(new HorizontalSingleLayout.onItemClickListener() {

            @Override
            public void onItemClicked(AutoRelativeView view) {
                // The tag is the item's index in relatedList, set in initRelatedContent, so it
                // selects the related program's ID and name.
                int clickedIndex = (Integer) view.getTag();
                Intent intent = new Intent(RelatedActivity.this, ProgramDetailActivity.class);
                intent.putExtra("program_id", relatedList.get(clickedIndex).getRelatedID());
                RelatedActivity.this.startActivity(intent);
                //umeng 相关推荐点击
                HashMap<String,String> m = new HashMap<String, String>();
                m.put("name",relatedList.get(clickedIndex).getRelatedName());
                m.put("pid",relatedList.get(clickedIndex).getRelatedID());
                // Reports a "program" event to Umeng with the item's name and ID as attributes and
                // a value of 1.
                MobclickAgent.onEventValue(RelatedActivity.this,"program",m,1);
            }
        });
        columnNameView = (TextView) findViewById(R.id.column_name);

        // program_id and column_id are both passed to the related-list request. column_name is
        // only displayed as the page heading.
        programID = getIntent().getStringExtra("program_id");
        columnID = getIntent().getStringExtra("column_id");
        columnNameView.setText(getIntent().getStringExtra("column_name"));
        getRelatedList();
    }

    protected void initRelatedContent() {
        // Each view gets its index both as its tag and as its position in the layout, which keeps
        // the click lookup and the row order in step.
        for (int i = 0; i < relatedList.size(); i++) {
            AutoRelativeView addItem = new AutoRelativeView(RelatedActivity.this).bindData(relatedList.get(i),
                    imageOptions);
            addItem.setTag(i);
            relatedListLayout.addItemView(addItem, i);
        }
        if (relatedList != null && relatedList.size() > 0) {
            // After 100 ms, D-pad focus goes to the first related item, but only when there is at
            // least one.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    relatedListLayout.getChildAt(0).requestFocus();
                }
            }, 100);
        }
    }

    /**
     * 获取相关推荐节目
     *
     */
    private void getRelatedList() {
        showProgess();

        // Runs on the main thread, dismisses the progress indicator, and either builds the row
        // from the fetched data or shows the error text in a dialog when showDialog allows it.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                // 获取信息成功
                if (msg.what == 0) {
                    // The whole list is replaced rather than appended to, and initRelatedContent
                    // adds views for each new item.
                    relatedList = ((ProgramRelatedData) msg.obj).getRelatedList();
                    initRelatedContent();
                } else {
                    if (showDialog) {
                        CommonUtility.showCommonPromptDialog(RelatedActivity.this, (String) msg.obj);
                    }
                }
            }
        };

        new Thread() {

            @Override
            public void run() {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                // Code 0 passes the data, -1 passes the server's message, and 500 gives a network
                // error text. A null result or any other code, 41002 included, becomes -2 with a
                // generic error text.
                ProgramRelatedData programRelatedData = ac.getRelatedList(programID, columnID);
                // 获取成功
                if (programRelatedData != null && programRelatedData.getReturnCode() == 0) {
                    msg.what = 0;
                    msg.obj = programRelatedData;
                } else if (programRelatedData != null && programRelatedData.getReturnCode() == -1) {
                    msg.what = -1;
                    msg.obj = programRelatedData.getReturnMsg();
                } else if (programRelatedData != null && programRelatedData.getReturnCode() == 500) {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                } else {
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                handler.sendMessage(msg);

            }
        }.start();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(this.getClass().getName());
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(this.getClass().getName());
        super.onResume();
    }
}

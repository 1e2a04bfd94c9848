/*
 * Builds the home hotspot page. After the shared base inflation it looks up the image and topic
 * slots, points focus toward the navigation strip, and registers for urgent notices. It then loads
 * hotspot data on a worker thread. The result comes back through a Handler on the UI thread, where
 * initHotspotContent fills slots in list order and hides the unused ones. onClick reads the
 * clicked view's tag as the ID and opens either the topic page inside main_content or the program
 * detail activity.
 */
package com.selrito.androidtv.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.callback.UrgentMessageCallBack;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.common.TabManager;
import com.selrito.androidtv.entity.HotspotItemData;
import com.selrito.androidtv.entity.HotspotListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.ZoomImageView;
import com.syvivel.training.R;

import java.util.ArrayList;

/**
 * 首页热点：五个推荐节目、四个专题入口和紧急公告。
 */
public class HotspotFragment extends CommonFragment implements View.OnClickListener {
	/**
	 * Used as this page's tag and as from_tab_name for pages opened from here. It equals the first
	 * entry of TabManager's tab tags.
	 */
	private final String TAG="ATV_HotspotFragment";
	/*主视图*/
	private View hotspotFragmentView=null;
	/*推荐节目图片，依次显示前五个节目*/
	private ImageView[] hotImageViews=new ImageView[5];
	/*专题入口*/
	private ZoomImageView[] topicViews=new ZoomImageView[4];
	/*紧急公告*/
	private View urgentNoticeContainer;
	private TextView urgentNoticeView;
	/**
	 * Built once per new view in onCreateView and shared by all five program images.
	 */
	private DisplayImageOptions hotImageOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		hotspotFragmentView=super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_hotspot_layout);
		setCurrentTag(TAG);
		// A view reused from the back stack already holds its images, listeners and notice.
		// Returning here avoids a second data load and a second callback registration.
		if(isPopRemove())return hotspotFragmentView;
		// All three placeholders use the same loading image. Bitmaps are cached in memory and on
		// disk, drawn with rounded corners sized from image_corner, and decoded as RGB_565, which
		// takes two bytes per pixel instead of four for ARGB_8888.
		hotImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_loading_image)
		.showImageForEmptyUri(R.drawable.default_loading_image)
		.showImageOnFail(R.drawable.default_loading_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.image_corner)))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		initView();
		getHotspotData();
		return hotspotFragmentView;
	}
	/**
	 * 初始化视图
	 */
	private void initView(){
		final MainActivity activity=(MainActivity) getActivity();
		// Array order sets the slot index. Slot 0 is the center image, so the first program lands
		// there and takes the initial focus.
		int[] imageIDs={R.id.hot_image_view_center, R.id.hot_image_view_left1, R.id.hot_image_view_left2,
				R.id.hot_image_view_right1, R.id.hot_image_view_right2};
		for (int i = 0; i < imageIDs.length; i++) {
			hotImageViews[i]=(ImageView) hotspotFragmentView.findViewById(imageIDs[i]);
		}
		int[] topicIDs={R.id.hotspot_view_topic1, R.id.hotspot_view_topic2, R.id.hotspot_view_topic3, R.id.hotspot_view_topic4};
		for (int i = 0; i < topicIDs.length; i++) {
			topicViews[i]=(ZoomImageView) hotspotFragmentView.findViewById(topicIDs[i]);
		}
		//顶部一行向上回到导航条
		hotImageViews[0].setNextFocusUpId(activity.getStrip().getId());
		hotImageViews[1].setNextFocusUpId(activity.getStrip().getId());
		hotImageViews[3].setNextFocusUpId(activity.getStrip().getId());
		// The strip moves down to the center image. Going up, only slots 0, 1 and 3 (center,
		// left1, right1) point back at the strip.
		activity.getStrip().setNextFocusDownId(R.id.hot_image_view_center);
		//紧急公告：已取到时立即显示，否则取到后回调显示
		urgentNoticeContainer=hotspotFragmentView.findViewById(R.id.urgent_notice_container);
		urgentNoticeView=(TextView) hotspotFragmentView.findViewById(R.id.urgent_notice);
		// The callback reads getUrgentNotifyData when it fires, so it shows the notice that is
		// current at that moment.
		activity.setUrgentMessageCallBack(new UrgentMessageCallBack() {
			@Override
			public void doUrgentMessageCallBack() {
				showUrgentNotice(activity.getUrgentNotifyData());
			}
		});
		// Also shown now, so a notice fetched before this page existed appears at once. With no
		// notice yet, the container stays hidden until the callback fires.
		showUrgentNotice(activity.getUrgentNotifyData());
	}
	/**
	 * 显示紧急公告，没有公告时隐藏
	 */
	private void showUrgentNotice(String notice){
		// Null, empty or blank text hides the container; for example, "  " trims to length 0.
		if(notice==null||notice.trim().length()<=0){
			urgentNoticeContainer.setVisibility(View.GONE);
		}else{
			urgentNoticeView.setText(notice);
			//跑马灯需要选中状态
			urgentNoticeView.setSelected(true);
			urgentNoticeContainer.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 获取热点数据
	 */
	private void getHotspotData(){
		showProgess();
		// Created during onCreateView on the main thread, so handleMessage runs there and may
		// touch views. It also dismisses the progress shown just above.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				// Every code except 0 carries a String, which the dialog branch relies on.
				if(msg.what==0){
					initHotspotContent(((HotspotListData) msg.obj).getHotspotList());
				}else{
					CommonUtility.showCommonPromptDialog(getActivity(), (String)msg.obj);
				}
			}
		};
		new Thread(){
			@Override
			public void run() {
				Message msg=new Message();
				// Runs on the worker thread, so the UI thread stays free until the Handler
				// delivers the result.
				HotspotListData hotspotData=AppContext.getInstance().getHotspotData();
				// Only a non-null reply with code 0 goes to the page. -1 shows the reply's own
				// message and 500 a fixed network text. A null reply or any other code becomes -2
				// with a generic error text.
				if(hotspotData!=null&&hotspotData.getReturnCode()==0){
					msg.what=0;
					msg.obj=hotspotData;
				}else if(hotspotData!=null&&hotspotData.getReturnCode()==-1){
					msg.what=-1;
					msg.obj=hotspotData.getReturnMsg();
				}else if(hotspotData!=null&&hotspotData.getReturnCode()==500){
					msg.what=500;
					msg.obj="网络连接异常，请检查网络连接";
				}else{
					msg.what=-2;
					msg.obj="数据返回错误\n请稍后重试或联系客服人员";
				}
				// A message is sent on every path, so the progress shown at the start is always
				// dismissed.
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 前五个节目放入推荐图片，前四个专题放入专题入口（有数据的位置才响应点击）；没有数据的位置隐藏
	 */
	private void initHotspotContent(ArrayList<HotspotItemData> hotspotList){
		int programCount=0;
		int topicCount=0;
		for (HotspotItemData item : hotspotList) {
			// Programs fill the slots in list order until five are used, and later programs are
			// ignored. Topics stop at four in the same way, and other itemType values are skipped.
			if(item.getItemType()==0&&programCount<hotImageViews.length){
				hotImageViews[programCount].setTag(item.getId());
				hotImageViews[programCount].setOnClickListener(this);
				ImageLoader.getInstance().displayImage(item.getImageURL(), hotImageViews[programCount], hotImageOptions);
				programCount++;
			}else if(item.getItemType()==1&&topicCount<topicViews.length){
				// Topic IDs are read as 1-based numbers: "3" gives 2, which is passed twice to
				// bindData along with the ID. An ID that is not a number throws
				// NumberFormatException here.
				int index=Integer.parseInt(item.getId())-1;
				topicViews[topicCount].bindData(index, index, item.getId());
				topicViews[topicCount].setOnClickListener(this);
				topicCount++;
			}
		}
		// INVISIBLE rather than GONE keeps the space of empty slots, so the layout does not shift.
		for (int i = programCount; i < hotImageViews.length; i++) {
			hotImageViews[i].setVisibility(View.INVISIBLE);
		}
		for (int i = topicCount; i < topicViews.length; i++) {
			topicViews[i].setVisibility(View.INVISIBLE);
		}
		// Focus is requested only when at least one program arrived; otherwise slot 0 is hidden.
		if(programCount>0)hotImageViews[0].requestFocus();
	}
	@Override
	public void onClick(View v) {
		// Only the topic slots are ZoomImageView, so the type alone tells a topic click from a
		// program click. Both kinds read their ID from the view tag.
		if(v instanceof ZoomImageView){//专题
			TopicFragment topicFragment=new TopicFragment();
			Bundle bundle=new Bundle();
			bundle.putString("from_tab_name", TAG);
			bundle.putString("topic_id", (String) v.getTag());
			topicFragment.setArguments(bundle);
			// Added to the back stack, so back returns to this page, which then reuses its kept
			// view through isPopRemove.
			TabManager.changeTab(getActivity(), "ATV_TopicFragment", topicFragment, true);
			((MainActivity)getActivity()).getStrip().resetFocusBgPosition(1);
		}else{//节目
			// Programs open in a separate activity, leaving this page in main_content.
			Intent intent = new Intent(getActivity(), ProgramDetailActivity.class);
			intent.putExtra("from_tab_name", TAG);
			intent.putExtra("program_id", (String) v.getTag());
			startActivity(intent);
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		// Start and end use the same class name, so the analytics calls pair into one page visit.
		MobclickAgent.onPageStart(this.getClass().getName());
	}
	@Override
	public void onPause(){
		MobclickAgent.onPageEnd(this.getClass().getName());
		super.onPause();
	}
}

/*
 * Shows one topic as a horizontally scrolling flow of tiles. onCreateView builds image options and
 * reads the topic_id argument for the column title. It then fetches the topic's program list on a
 * worker thread via AppContext.getTopicInfo. A main-thread Handler stores the list, and
 * initContentList turns each entry into an AutoRelativeView placed by itemTypeRowCalculate.
 * Clicking a tile saves its index and the scroll offset, then opens a program detail, a nested
 * TopicFragment or a DiscoveryFragment depending on the tile type; those saved values restore
 * scroll and focus when the list is next built.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.common.TabManager;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.AutoRelativeView;
import com.selrito.androidtv.widget.HorizontalFlowLayout;
import com.selrito.androidtv.widget.SmoothHorizontalScrollView;
import com.syvivel.training.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicFragment extends CommonFragment {
	private final String TAG="ATV_TopicFragment";
	/*主视图*/
	private View topicFragmentView=null;
	public HorizontalFlowLayout mContentListLayout = null;
	/* 专题色块父容器 */
	private SmoothHorizontalScrollView mHorizontalScrollView = null;
	/*显示栏目名字*/
	private TextView columnNameTextView=null;
	/*当前分类ID*/
	private String currentTopicID;
	//焦点坐标
	private int focusIndex=0;
	//滚动位移
	private int scrolledX=0;

	/*推荐节目*/
	private ArrayList<ProgramItemData> programList=new ArrayList<ProgramItemData>();
	
	/**
	 * Built in onCreateView before any tile binds it: loading placeholder, memory and disk
	 * caching, corners rounded by image_corner, and RGB_565 bitmaps.
	 */
	private DisplayImageOptions topicImageOptions;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		topicFragmentView=super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_topic_layout);
		setCurrentTag(TAG);
		// When isPopRemove() is true the view is returned before options, views or data are set
		// up, so no fetch happens.
		if(isPopRemove())return topicFragmentView;
		topicImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_loading_image)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.image_corner)))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		initView();
		initData();
		return topicFragmentView;
	}
	/**
	 * 初始化视图
	 */
	private void initView(){
		/*接收传递的参数*/
		currentTopicID=getArguments().getString("topic_id",null);
		//栏目名字
		columnNameTextView=(TextView) topicFragmentView.findViewById(R.id.column_name);
		// topic_id must be a decimal number from 1 up to the length of AppContext.topicNames; for
		// example "3" shows topicNames[2], while a missing or non-numeric ID throws here.
		columnNameTextView.setText(AppContext.topicNames[Integer.parseInt(currentTopicID)-1]);
		/*页面模块的布局 */	
		mContentListLayout = (HorizontalFlowLayout) topicFragmentView.findViewById(R.id.topic_content_list_layout);
		mContentListLayout.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
		mContentListLayout.OnItemClickedListener(new HorizontalFlowLayout.OnItemClickedListener() {
			@Override
			public void onItemClicked(View childView) {
				// The tag is the tile's index in programList, set in initContentList, so it both
				// selects the data entry and is remembered as focusIndex for restoring focus.
				focusIndex=(Integer) childView.getTag();
				scrolledX=mHorizontalScrollView.getScrollX();
				int type=((AutoRelativeView)childView).getItemType();
				if(type==0){//当前子项是节目
					Intent intent = new Intent(getActivity(), ProgramDetailActivity.class);
					intent.putExtra("from_tab_name",TAG);
					intent.putExtra("program_id",programList.get((Integer)childView.getTag()).getId());
					startActivity(intent);
					HashMap<String, String> m=new HashMap<String, String>();
					m.put("name", ((AutoRelativeView)childView).getTitle());
					m.put("pid", programList.get((Integer)childView.getTag()).getId());
					MobclickAgent.onEventValue(getActivity(), "program", m, 1);
				}else if(type==1){//当前子项是专题
					TopicFragment topicFragment=new TopicFragment();
					Bundle bundle=new Bundle();
					bundle.putString("from_tab_name", TAG);
					// The clicked entry's own id is reused as the nested topic's topic_id.
					bundle.putString("topic_id", programList.get((Integer)childView.getTag()).getId());
					topicFragment.setArguments(bundle);
					TabManager.changeTab(getActivity(), TAG, topicFragment, true);
				}else if(type==2){//当前子项是试看新片
					DiscoveryFragment infoFragment=new DiscoveryFragment();
					Bundle bundle=new Bundle();
					bundle.putString("from_tab_name", TAG);
					bundle.putString("fresh_id", programList.get((Integer)childView.getTag()).getId());
					infoFragment.setArguments(bundle);
					TabManager.changeTab(getActivity(), "ATV_InfoFragment", infoFragment, true);
				}
			}
		});
		mHorizontalScrollView = (SmoothHorizontalScrollView) topicFragmentView
				.findViewById(R.id.topic_horizontal_Scroll_View);
		mHorizontalScrollView.setOnFocusCanceledListener(new SmoothHorizontalScrollView.OnFocusCanceledListener(){
			
			@Override
			public void onFocusCanceled(View child) {
				((MainActivity)getActivity()).getStrip().setNextFocusDownId(child.getId());
			}
		});
		mHorizontalScrollView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.fading_edge));
		mHorizontalScrollView.setSmoothScrollingEnabled(true);
	}
	/**
	 * 初始化数据
	 */
	public void initData() {
		getTopicInfoByID(currentTopicID);
	}
	/**
	 * 通过专题ID获取推荐数据
	 * @param id
	 */
	private void getTopicInfoByID(final String id){
		showProgess();
		final Handler handler=new Handler(){
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				//页面已离开时不再处理
				if(getActivity()==null)return;
				dismissProgess();
				if(msg.what==0){
					TopicInfoData topicInfoData=(TopicInfoData) msg.obj;
					//获取节目数据
					programList=topicInfoData.getProgramList();
					initContentList();
				}else{
					CommonUtility.showCommonPromptDialog(getActivity(), (String)msg.obj);
				}
			}
		};
		new Thread(){
			@Override
			public void run() {
				Message msg=new Message();
				AppContext ac=AppContext.getInstance();
				TopicInfoData topicInfo=ac.getTopicInfo(currentTopicID);
				// Return code 0 sends the whole TopicInfoData as what 0. Code -1 forwards the
				// server message, 500 sends a network-error text, and null or other codes send a
				// generic error, which the Handler shows in a prompt dialog.
				if(topicInfo!=null&&topicInfo.getReturnCode()==0){
					msg.what=0;
					msg.obj=topicInfo;
				}else if(topicInfo!=null&&topicInfo.getReturnCode()==0&&topicInfo.getRecommendList().size()<=0&&topicInfo.getProgramList().size()<=0){
					msg.what=1;
					msg.obj="返回数据错误";
				}else if(topicInfo!=null&&topicInfo.getReturnCode()==-1){
					msg.what=-1;
					msg.obj=topicInfo.getReturnMsg();
				}else if(topicInfo!=null&&topicInfo.getReturnCode()==500){
					msg.what=500;
					msg.obj="网络连接异常，请检查网络连接";
				}else{
					msg.what=-2;
					msg.obj="数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 刷新列表数据
	 */
	private void initContentList(){
		int contentItemSize=programList.size();
		for (int i = 0; i < contentItemSize; i++) {
			// positions holds {itemType, itemRow}; the 1-based position i+1 feeds the row rule in
			// itemTypeRowCalculate.
			int[] positions=itemTypeRowCalculate(i+1,programList.get(i).getPositionType());
			AutoRelativeView autoRelativeView=new AutoRelativeView(getActivity(), positions[0]).bindData(programList.get(i),topicImageOptions);
			addView(autoRelativeView, positions[0], positions[1]);
			autoRelativeView.setTag(i);
		}
		//没有子项时无法设置焦点
		if(contentItemSize==0)return;
		((MainActivity)getActivity()).getStrip().setNextFocusDownId(mContentListLayout.getChildAt(focusIndex).getId());
		// After 1000 ms it scrolls to scrolledX and focuses the child at focusIndex; both are 0 on
		// first load and hold the last clicked tile's values after a click.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mHorizontalScrollView.scrollTo(scrolledX, 0);
				mContentListLayout.getChildAt(focusIndex).requestFocus();
			}
		}, 1000);
	}
	/**
	 * 计算子项类型和列数
	 * 
	 * @param childCount
	 *            当前已有子项的数量
	 * @param type
	 *            当前子项类型
	 * @return
	 */
	public int[] itemTypeRowCalculate(int childCount, int type) {
		// Position type 1 always maps to {0, 0}. Type 2 maps to item type 1 with row childCount %
		// 11 % 2, so 3 gives row 1 and 4 gives row 0. Any other type maps to item type 2 with the
		// same rule, except that a multiple of eleven gives row 1: 11 gives row 1, and 12 also
		// gives row 1.
		int itemType = 0;
		int itemRow = 0;
		if (type == 1) {
			itemType = 0;
			itemRow = 0;
		} else if (type == 2) {
			itemType = 1;
			itemRow = childCount % 11 % 2;
		} else {
			itemType = 2;
			if (childCount % 11 == 0) {
				itemRow = 1;
			} else {
				itemRow = childCount % 11 % 2;
			}
		}
		return new int[] { itemType, itemRow };
	}

	/**
	 * 添加内容
	 * 
	 * @param childView
	 * @param itemType
	 * @param itemRow
	 */
	public View addView(AutoRelativeView childView, int itemType, int itemRow) {
		// Tiles in row 0 send up-focus to MainActivity's strip; tiles in other rows keep the
		// layout's default up navigation.
		if(itemRow==0)childView.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
		return mContentListLayout.addItemView(childView, itemType, itemRow);
	}
	public String getCurrentTopicID() {
		return currentTopicID;
	}
	/**
	 * initView reads currentTopicID again from the arguments on each onCreateView, so a value set
	 * here is replaced when the view is created.
	 */
	public void setCurrentTopicID(String currentTopicID) {
		this.currentTopicID = currentTopicID;
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	}
	@Override
	public void onPause(){
		MobclickAgent.onPageEnd(this.getClass().getName());
		super.onPause();
	}
}

/*
 * Shows the personal-center tab as two pages: a menu whose entries open the favorites page, the
 * recent-history and order-history screens or a settings dialog, and a favorites page reached from
 * the first entry. inPageIndex records which page is visible, and onBackPressed uses it to step
 * back from favorites to the menu. Favorites are fetched on a worker thread and passed to a
 * Handler on the UI thread, which fills favoriteListLayout. Each item's tag is its index in
 * favoriteList, and the click listener uses it to open the program detail. A result from the order
 * history replaces this tab with a TopicFragment.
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
import com.selrito.androidtv.activity.OrderHistoryActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.activity.RecentHistoryActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.common.TabManager;
import com.selrito.androidtv.entity.FavoriteData;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.AutoRelativeView;
import com.selrito.androidtv.widget.HorizontalSingleLayout;
import com.syvivel.training.R;

import java.util.ArrayList;

/**
 * 个人中心：第1页为菜单（我的收藏、最近观看、订购记录、个性设置），第2页为收藏列表。
 */
public class PersonFragment extends CommonFragment implements View.OnClickListener {
	/**
	 * Used as this fragment's tag and sent as from_tab_name to the screens and fragments it opens.
	 */
	private final String TAG="ATV_PersonFragment";
	/**
	 * onActivityResult checks this request code, so results from other activities are ignored.
	 */
	private static final int REQUEST_CODE_ORDER_HISTORY=1001;
	/*当前页：1 菜单，2 收藏列表*/
	public int inPageIndex=1;
	/*主视图*/
	private View personFragmentView=null;
	private View navContainer;
	private View favoriteContainer;
	private View favoriteScroller;
	private View noFavoriteView;
	private TextView favoriteTitleView;
	private HorizontalSingleLayout favoriteListLayout;
	/**
	 * Each successful fetch replaces the whole list. Item tags index into it, so it must always
	 * match the items on screen.
	 */
	private ArrayList<ProgramItemData> favoriteList=new ArrayList<ProgramItemData>();
	/**
	 * Built once in onCreateView and shared by every favorite item's image: shown while loading,
	 * cached in memory and on disk, decoded as RGB_565 and rounded by the image_corner dimension.
	 */
	private DisplayImageOptions imageOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		personFragmentView=super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_personal_layout);
		setCurrentTag(TAG);
		// When isPopRemove() is true, the inflated view is returned as it is, with no image
		// options, listeners or focus links set up.
		if(isPopRemove())return personFragmentView;
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_loading_image)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.image_corner)))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		initView();
		return personFragmentView;
	}
	/**
	 * 初始化视图
	 */
	private void initView(){
		// The tab strip's ID links focus both ways: up from each menu entry and each favorite
		// item, and down from the strip to the first menu entry.
		int stripID=((MainActivity)getActivity()).getStrip().getId();
		//显示用户名
		TextView userNameView=(TextView) personFragmentView.findViewById(R.id.person_user_name);
		// For channel "1052" the label shows the device ID instead of an account name.
		if("1052".equals(AppContext.getChannelID())){
			userNameView.setText(AppContext.getDeviceID());
		}else{
			String userName=AppContext.getInstance().getAccountData().getUserName();
			// Anonymous sessions and names that are null, empty or longer than 11 characters get
			// the anonymous label. An 11-character name is shown; a 12-character one is not.
			userNameView.setText((AppContext.isAnon()||userName==null||userName.length()<=0||userName.length()>11)?"匿名用户":userName);
		}
		navContainer=personFragmentView.findViewById(R.id.person_nav_container);
		int[] menuIDs={R.id.person_fovarite, R.id.person_recent_history, R.id.person_order_history, R.id.person_custom_config};
		for (int id : menuIDs) {
			View menu=personFragmentView.findViewById(id);
			menu.setOnClickListener(this);
			menu.setNextFocusUpId(stripID);
		}
		((MainActivity)getActivity()).getStrip().setNextFocusDownId(R.id.person_fovarite);
		favoriteContainer=personFragmentView.findViewById(R.id.person_content_favorite_container);
		favoriteTitleView=(TextView) personFragmentView.findViewById(R.id.person_favorite_title);
		favoriteScroller=personFragmentView.findViewById(R.id.favorite_scroller);
		noFavoriteView=personFragmentView.findViewById(R.id.no_favorite_history);
		favoriteListLayout=(HorizontalSingleLayout) personFragmentView.findViewById(R.id.favorite_list_container);
		// initFavoriteList sets each item's tag to its index, so favoriteList.get(tag) gives the
		// clicked program.
		favoriteListLayout.OnItemClickedListener(new HorizontalSingleLayout.onItemClickListener() {
			@Override
			public void onItemClicked(AutoRelativeView view) {
				Intent intent=new Intent(getActivity(), ProgramDetailActivity.class);
				intent.putExtra("from_tab_name", TAG);
				intent.putExtra("program_id", favoriteList.get((Integer) view.getTag()).getId());
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Only the first entry stays inside this fragment. It switches to page 2 before the fetch,
		// so the favorites container is already visible while loading.
		switch(v.getId()){
		case R.id.person_fovarite:
			inPageIndex=2;
			navContainer.setVisibility(View.GONE);
			favoriteContainer.setVisibility(View.VISIBLE);
			getFavoriteData();
			break;
		case R.id.person_recent_history:
			startActivity(new Intent(getActivity(), RecentHistoryActivity.class));
			break;
		case R.id.person_order_history:
			// Started for a result so the order history can ask this fragment to open a topic.
			startActivityForResult(new Intent(getActivity(), OrderHistoryActivity.class), REQUEST_CODE_ORDER_HISTORY);
			break;
		case R.id.person_custom_config:
			CommonUtility.showCustomConfigDialog(getActivity());
			break;
		}
	}
	/**
	 * 订购记录返回：打开所订专题，或整包时打开专题页
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OPEN_TOPIC opens the ID in the topic_id extra, and OPEN_TOPIC_LIST opens AppContext's
		// category ID. Any other result code does nothing.
		if(requestCode!=REQUEST_CODE_ORDER_HISTORY)return;
		if(resultCode==OrderHistoryActivity.OPEN_TOPIC){
			openTopic(data.getStringExtra("topic_id"));
		}else if(resultCode==OrderHistoryActivity.OPEN_TOPIC_LIST){
			openTopic(AppContext.getCategoryID());
		}
	}
	private void openTopic(String topicID){
		TopicFragment topicFragment=new TopicFragment();
		Bundle bundle=new Bundle();
		bundle.putString("from_tab_name", TAG);
		bundle.putString("topic_id", topicID);
		topicFragment.setArguments(bundle);
		// Replaces the current tab with the topic fragment, whose arguments carry this fragment's
		// tag and the topic ID. The strip highlight is then moved to position 1.
		TabManager.changeTab(getActivity(), "ATV_TopicFragment", topicFragment, true);
		((MainActivity)getActivity()).getStrip().resetFocusBgPosition(1);
	}
	/**
	 * 获取收藏列表
	 */
	private void getFavoriteData(){
		showProgess();
		// A no-argument Handler is bound to the looper of the thread that creates it, here the UI
		// thread from onClick. So handleMessage may touch views. It hides the progress indicator
		// on every outcome.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				// Only what 0 carries a FavoriteData. Every other value carries a text for the
				// prompt dialog.
				if(msg.what==0){
					favoriteList=((FavoriteData) msg.obj).getFavoriteList();
					initFavoriteList();
				}else{
					CommonUtility.showCommonPromptDialog(getActivity(), (String)msg.obj);
				}
			}
		};
		new Thread(){
			@Override
			public void run() {
				Message msg=new Message();
				// Runs off the UI thread and maps the result to a Message: 0 on success, -1 with
				// the server message, 500 with fixed network text, 41002 with the server message
				// after clearing the token, and -2 for null data or any other code.
				FavoriteData favoriteData=AppContext.getInstance().getFavoriteData();
				if(favoriteData!=null&&favoriteData.getReturnCode()==0){
					msg.what=0;
					msg.obj=favoriteData;
				}else if(favoriteData!=null&&favoriteData.getReturnCode()==-1){
					msg.what=-1;
					msg.obj=favoriteData.getReturnMsg();
				}else if(favoriteData!=null&&favoriteData.getReturnCode()==500){
					msg.what=500;
					msg.obj="网络连接异常，请检查网络连接";
				}else if(favoriteData!=null&&favoriteData.getReturnCode()==41002){
					// With the token cleared, later HttpUtility requests are sent without one.
					AppContext.setsToken(null);
					msg.what=41002;
					msg.obj=favoriteData.getReturnMsg();
				}else{
					msg.what=-2;
					msg.obj="数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 显示收藏列表，最多 NUM_FAVORITE_SHOW 个
	 */
	private void initFavoriteList(){
		favoriteListLayout.removeAllViews();
		// The limit title is used only when more favorites arrived than NUM_FAVORITE_SHOW, that
		// is, when some of them are not shown.
		favoriteTitleView.setText(getString(favoriteList.size()>AppContext.NUM_FAVORITE_SHOW
				?R.string.person_order_favorite_title_limit:R.string.person_order_favorite_title));
		// With no favorites, the empty view replaces the scroller and focus returns to the tab
		// strip, because there is no item to focus.
		if(favoriteList.size()<=0){
			favoriteScroller.setVisibility(View.GONE);
			noFavoriteView.setVisibility(View.VISIBLE);
			((MainActivity)getActivity()).getStripFocused();
			return;
		}
		noFavoriteView.setVisibility(View.GONE);
		favoriteScroller.setVisibility(View.VISIBLE);
		// Adds at most NUM_FAVORITE_SHOW views. Further entries stay in favoriteList but get no
		// view.
		for (int i = 0; i < favoriteList.size()&&i<AppContext.NUM_FAVORITE_SHOW; i++) {
			AutoRelativeView item=new AutoRelativeView(getActivity()).bindData(favoriteList.get(i), imageOptions);
			item.setTag(i);
			item.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
			favoriteListLayout.addItemView(item, i);
		}
		// Puts focus on the first item so the list can be browsed at once.
		favoriteListLayout.getChildAt(0).requestFocus();
	}
	/**
	 * 收藏页返回菜单页，菜单页按默认处理
	 */
	@Override
	public void onBackPressed(){
		// On the favorites page, Back returns to the menu and refocuses the favorites entry
		// instead of leaving the fragment.
		if(inPageIndex==2){
			inPageIndex=1;
			favoriteContainer.setVisibility(View.GONE);
			navContainer.setVisibility(View.VISIBLE);
			personFragmentView.findViewById(R.id.person_fovarite).requestFocus();
		}else{
			super.onBackPressed();
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		// Umeng page tracking is keyed by the class name, so onPageStart here and onPageEnd in
		// onPause must pass the same name.
		MobclickAgent.onPageStart(this.getClass().getName());
	}
	@Override
	public void onPause(){
		MobclickAgent.onPageEnd(this.getClass().getName());
		super.onPause();
	}
}

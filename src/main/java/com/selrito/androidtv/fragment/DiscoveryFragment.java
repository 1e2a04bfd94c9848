/*
 * Shows a set of discovery items, the device ID and the app version, using one of two layouts
 * depending on the channel ID. Clicking the new-film or introduction item opens
 * DiscoveryVideoActivity if that item's URL is already cached. On first use it instead fetches the
 * URL on a background thread through AppContext. A main-thread Handler then caches the URL and
 * opens the player, or shows a prompt dialog. The other items open CommonUtility dialogs or
 * OrderActivity, and onResume and onPause report page start and end to MobclickAgent.
 */
package com.selrito.androidtv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.DiscoveryVideoActivity;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.entity.FreshExpressData;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.SystemConfigItem;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.ColorfulItemView;
import com.syvivel.training.R;

import java.util.ArrayList;

/**
 * 发现爱乐康
 *
 */
public class DiscoveryFragment extends CommonFragment implements View.OnClickListener{
	private final String TAG="ATV_DiscoveryFragment";
	/*主视图 */
	private View infoFragmentView=null;
	/*版本信息*/
	private TextView versionView;
	private TextView deviceIDView;
	/*试看新片*/
	private ColorfulItemView freshPressItem;
	/*院长简介*/
	private ColorfulItemView introduceItem;
	/*会员权益*/
	private ColorfulItemView memberRightsItem;
	/*招兵买马*/
	private ColorfulItemView recruitItem;
	/*在线点播*/
	private ColorfulItemView orderItem;
	/*院长简介地址*/
	private String introduceUrl;
	/**
	 * Set by getNewInfoData after a successful fetch; like introduceUrl, a non-blank value lets
	 * later clicks skip the network request.
	 */
	private String freshPressUrl;
	public static ArrayList<ProductItemData> currentProcuts=new ArrayList<ProductItemData>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Channel "1052" gets its own layout, and initView repeats the same check: outside that
		// channel the member-rights item is looked up and wired, inside it the order item takes
		// its place in the up-focus wiring.
		if(!"1052".equals(AppContext.getChannelID()))
			infoFragmentView = super.onCreateView(inflater, container, savedInstanceState,R.layout.fragment_discovery_layout);
		else
			infoFragmentView = super.onCreateView(inflater, container, savedInstanceState,R.layout.fragment_js_discovery_layout);
		initView();
		return infoFragmentView;
	}
	/**
	 * 初始化视图
	 */
	private void initView(){
		freshPressItem=(ColorfulItemView) infoFragmentView.findViewById(R.id.discovery_freshpress);
		introduceItem=(ColorfulItemView) infoFragmentView.findViewById(R.id.discovery_introduce);
		recruitItem=(ColorfulItemView) infoFragmentView.findViewById(R.id.discovery_recruit);
		orderItem=(ColorfulItemView) infoFragmentView.findViewById(R.id.discovery_order);
		((MainActivity)getActivity()).getStrip().setNextFocusDownId(R.id.discovery_freshpress);
		freshPressItem.setOnClickListener(this);
		introduceItem.setOnClickListener(this);
		// memberRightsItem is assigned and given a click listener only in this branch, so the
		// discovery_member_rights case in onClick is reached only outside channel "1052".
		if(!"1052".equals(AppContext.getChannelID())){
			memberRightsItem=(ColorfulItemView) infoFragmentView.findViewById(R.id.discovery_member_rights);
			freshPressItem.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
			introduceItem.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
			memberRightsItem.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
			recruitItem.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
			memberRightsItem.setOnClickListener(this);
		}else{
			freshPressItem.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
			introduceItem.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
			orderItem.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
			recruitItem.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
		}
		recruitItem.setOnClickListener(this);
		orderItem.setOnClickListener(this);
		deviceIDView=(TextView) infoFragmentView.findViewById(R.id.device_id_view);
		// Shows only the last eight characters of the device ID, so the ID must be at least eight
		// characters long.
		deviceIDView.setText(getResources().getString(R.string.info_deviceid_hint)+" "+ AppContext.getDeviceID().substring(AppContext.getDeviceID().length()-8));
		versionView=(TextView) infoFragmentView.findViewById(R.id.current_version_view);
		// Appends the VERSIONNAME entry from the map that CommonUtility.getMapVersion returns for
		// this activity.
		versionView.setText(getResources().getString(R.string.info_version_hint)+CommonUtility.getMapVersion(getActivity()).get(CommonUtility.VERSIONNAME));
	}
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch(v.getId()){
		case R.id.discovery_freshpress:
			// A null or whitespace-only URL counts as not yet loaded and triggers a fetch instead
			// of opening the player.
			if(freshPressUrl!=null&&freshPressUrl.trim().length()>0){
				intent=new Intent(getActivity(), DiscoveryVideoActivity.class);
				intent.putExtra("video_urls", freshPressUrl);
				startActivity(intent);
			}else{
				getNewInfoData();
			}
			break;
		case R.id.discovery_introduce:
			if(introduceUrl!=null&&introduceUrl.trim().length()>0){
				intent=new Intent(getActivity(), DiscoveryVideoActivity.class);
				intent.putExtra("video_urls", introduceUrl);
				startActivity(intent);
			}else{
				getIntroduceData();
			}
			break;
		case R.id.discovery_member_rights:
			CommonUtility.showMemberRightsDialog(getActivity());
			break;
		case R.id.discovery_recruit:
			CommonUtility.showRecruitDialog(getActivity());
			break;
		case R.id.discovery_order:
			intent=new Intent(getActivity(), OrderActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * 获取新产品介绍
	 */
	private void getNewInfoData(){
		// The progress indicator shown here is dismissed at the start of handleMessage, whatever
		// result arrives.
		showProgess();
		// The Handler is created here, in a call made from onClick on the main thread, so
		// handleMessage runs there and may start activities and show dialogs; the worker thread
		// below only sends it a Message.
		final Handler handler=new Handler(){
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if(msg.what==0){
					FreshExpressData freshExpress=(FreshExpressData) msg.obj;
					freshPressUrl=freshExpress.getVideoUrls();
					Intent intent=new Intent(getActivity(), DiscoveryVideoActivity.class);
					intent.putExtra("video_urls", freshPressUrl);
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "fresh_express");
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
				FreshExpressData freshExpress=ac.getFreshExpressData();
				// Result mapping: code 0 with a non-empty fresh list sends the data as what 0.
				// Code 0 with an empty list sends a no-data text as what 1. Code -1 forwards the
				// server's message, 500 sends a network-error text, and null or any other code
				// sends a generic error. Every non-zero what ends in a prompt dialog showing
				// msg.obj.
				if(freshExpress!=null&&freshExpress.getReturnCode()==0&&freshExpress.getFreshList().size()>0){
					msg.what=0;
					msg.obj=freshExpress;
				}else if(freshExpress!=null&&freshExpress.getReturnCode()==0&&freshExpress.getFreshList().size()<=0){
					msg.what=1;
					msg.obj="没有数据";
				}else if(freshExpress!=null&&freshExpress.getReturnCode()==-1){
					msg.what=-1;
					msg.obj=freshExpress.getReturnMsg();
				}else if(freshExpress!=null&&freshExpress.getReturnCode()==500){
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
	 * 获取院长简介
	 */
	private void getIntroduceData(){
		showProgess();
		final Handler handler=new Handler(){
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if(msg.what==0){
					introduceUrl=(String) msg.obj;
					Intent intent=new Intent(getActivity(), DiscoveryVideoActivity.class);
					intent.putExtra("video_urls", introduceUrl);
					startActivity(intent);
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
				// Reads the system config entry for AppContext.INTRODUCE_IDS; on return code 0 its
				// content string is used directly as the video URL.
				SystemConfigItem introduceData=ac.getSystemByID(AppContext.INTRODUCE_IDS);
				if(introduceData!=null&&introduceData.getReturnCode()==0){
					msg.what=0;
					msg.obj=introduceData.getContent();
				}else if(introduceData!=null&&introduceData.getReturnCode()==-1){
					msg.what=-1;
					msg.obj=introduceData.getReturnMsg();
				}else if(introduceData!=null&&introduceData.getReturnCode()==500){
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

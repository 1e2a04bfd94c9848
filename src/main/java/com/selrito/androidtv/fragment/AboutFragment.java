/*
 * Shows the about page. onCreateView inflates the layout through the CommonFragment base and
 * registers the tag. Unless isPopRemove() reports true, it then wires D-pad focus between the
 * scroll area and MainActivity's strip and hides the QR image container for channel "1001".
 * onResume and onPause mark the page's start and end for MobclickAgent statistics.
 */
package com.selrito.androidtv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.syvivel.training.R;

/**
 * 关于爱乐康
 * 
 */
public class AboutFragment extends CommonFragment {
	private final String TAG="ATV_AboutFragment";
	/*关于爱乐康主视图*/
	private View aboutFragmentView = null;
	/*内容显示区域*/
	private ScrollView contentContainer;
	private LinearLayout qrcImageContainer;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		aboutFragmentView = super.onCreateView(inflater, container, savedInstanceState,R.layout.fragment_about_layout);
		setCurrentTag(TAG);
		// When isPopRemove() is true the inflated view is returned as is, so the focus wiring and
		// channel check below are skipped.
		if(isPopRemove())return aboutFragmentView;
		contentContainer=(ScrollView) aboutFragmentView.findViewById(R.id.about_scroll_container);
		qrcImageContainer=(LinearLayout) aboutFragmentView.findViewById(R.id.right_image);
		// Down, left and right all point back at the scroll container, so those keys keep focus
		// inside it; only up leaves, to the strip.
		contentContainer.setNextFocusDownId(R.id.about_scroll_container);
		contentContainer.setNextFocusLeftId(R.id.about_scroll_container);
		contentContainer.setNextFocusRightId(R.id.about_scroll_container);
		contentContainer.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
		((MainActivity)getActivity()).getStrip().setNextFocusDownId(((MainActivity)getActivity()).getStrip().getId());
		if("1001".equals(AppContext.getChannelID())){
			qrcImageContainer.setVisibility(View.INVISIBLE);
		}
		return aboutFragmentView;
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	}
	@Override
	public void onPause(){
		// onPageEnd runs before super.onPause and pairs with the onPageStart sent from onResume
		// under the same class name.
		MobclickAgent.onPageEnd(this.getClass().getName());
		super.onPause();
	}
}

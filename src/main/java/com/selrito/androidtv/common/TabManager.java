/*
 * Replaces the page in R.id.main_content through static methods and keeps sLastFragment pointing
 * at the page shown. changeTab does the swap and moves the strip highlight for tab pages.
 * CommonFragment.onBackPressed calls setLastTabFragment after a pop, and setTabStrip must run
 * before any highlighting can happen.
 */
package com.selrito.androidtv.common;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selrito.androidtv.widget.PagerTabStrip;
import com.syvivel.training.R;

import java.util.Arrays;

/**
 * Shows the pages of the main screen in R.id.main_content and remembers the one shown.
 */
public class TabManager {
	/* 当前显示的页面 */
	public static CommonFragment sLastFragment = null;
	/**
	 * Stays null until setTabStrip is called; changeTab skips highlighting while it is null.
	 */
	private static PagerTabStrip sTabStrip = null;
	/* 导航条各页的标签，下标即导航位置 */
	private static final String[] TAB_TAGS = {"ATV_HotspotFragment", "ATV_TopicFragment", "ATV_InfoFragment",
			"ATV_PersonFragment"};

	public static void changeTab(FragmentActivity activity, String tag, CommonFragment fragment, boolean addToBackStack) {
		FragmentManager fm = activity.getSupportFragmentManager();
		if (!addToBackStack) {
			// A page opened without history starts a new one: drop the pages stacked before it.
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		if (tag != null) {
			fragment.setCurrentTag(tag);
		}
		FragmentTransaction ft = fm.beginTransaction().replace(R.id.main_content, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		// commitAllowingStateLoss lets the replace go through even after the activity state was
		// saved.
		ft.commitAllowingStateLoss();
		// Runs the commit now, so the new page is in place before sLastFragment changes and the
		// method returns.
		fm.executePendingTransactions();
		sLastFragment = fragment;
		// This is the position in TAB_TAGS: "ATV_InfoFragment" gives 2. A null or other tag gives
		// -1, and the strip is left alone.
		int index = Arrays.asList(TAB_TAGS).indexOf(tag);
		if (sTabStrip != null && index >= 0) {
			sTabStrip.resetFocusBgPosition(index);
		}
	}

	public static void setLastTabFragment(CommonFragment fragment) {
		sLastFragment = fragment;
	}

	public static void setTabStrip(PagerTabStrip strip) {
		sTabStrip = strip;
	}
}

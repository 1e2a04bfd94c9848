/*
 * The strip keeps two indices. currentIndex, the page shown, is drawn as selected. focusIndex, the
 * tab the remote is on, is drawn as activated only while the strip holds focus. Children never
 * take focus, so every key reaches onKeyDown here: left and right move focusIndex within bounds,
 * and Enter clicks that tab. onClick makes the clicked tab both current and focused and hands the
 * listener a new fragment for it, and leaving the strip resets focusIndex to currentIndex.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.fragment.AboutFragment;
import com.selrito.androidtv.fragment.DiscoveryFragment;
import com.selrito.androidtv.fragment.HotspotFragment;
import com.selrito.androidtv.fragment.PersonFragment;
import com.selrito.androidtv.fragment.TopicFragment;
import com.syvivel.training.R;

/**
 * Navigation strip at the top of the main screen: 0 hotspot, 1 topic, 2 info, 3 person and 4 the
 * logo menu (about). The strip takes the focus itself: left/right move the highlight between the
 * tabs, Enter (or a click on a tab) hands a new page to the listener.
 */
public class PagerTabStrip extends RelativeLayout implements View.OnClickListener {
	/**
	 * This order defines the tab index used everywhere and must match the cases of newFragment.
	 */
	private static final int[] NAV_IDS = {R.id.nav_hotspot, R.id.nav_topic, R.id.nav_info, R.id.nav_person,
			R.id.nav_logo_menu};
	private final View[] navViews = new View[NAV_IDS.length];
	private View unreadFlag;
	/* 当前页面所在的位置 */
	private int currentIndex = 0;
	/* 遥控器左右键移动到的位置 */
	private int focusIndex = 0;
	private OnStripClickedListener onStripClickedListener;

	public interface OnStripClickedListener {
		void onStripClicked(CommonFragment fragment);
	}

	public PagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.page_tab_strip_layout, this, true);
		for (int i = 0; i < NAV_IDS.length; i++) {
			navViews[i] = findViewById(NAV_IDS[i]);
			// The tag holds the index so onClick can map the clicked view back to it.
			navViews[i].setTag(i);
			navViews[i].setOnClickListener(this);
		}
		unreadFlag = findViewById(R.id.unreaded_flag_image);
		setFocusable(true);
		// Blocking descendants keeps this view as the only focus target, so its onKeyDown and
		// onFocusChanged see all navigation.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		refresh();
	}

	public void setOnStripClick(OnStripClickedListener listener) {
		onStripClickedListener = listener;
	}

	@Override
	public void onClick(View v) {
		resetFocusBgPosition((Integer) v.getTag());
		if (onStripClickedListener != null) {
			// A new fragment is created on every click, even when the tab is already current.
			onStripClickedListener.onStripClicked(newFragment(currentIndex));
		}
	}

	private static CommonFragment newFragment(int index) {
		switch (index) {
		case 0:
			return new HotspotFragment();
		case 1:
			return new TopicFragment();
		case 2:
			return new DiscoveryFragment();
		case 3:
			return new PersonFragment();
		default:
			// Index 4, and any other value, falls to the about page.
			return new AboutFragment();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			int next = focusIndex + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
			// At the first or last tab the key is still consumed, so focus cannot leave the strip
			// sideways.
			if (next >= 0 && next < navViews.length) {
				focusIndex = next;
				refresh();
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Ignoring repeats stops a held key from opening the page again and again.
			if (event.getRepeatCount() == 0) {
				navViews[focusIndex].performClick();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		// Reset before super so that refresh runs with the restored index.
		if (!gainFocus) {
			// Leaving the strip puts the highlight back on the page shown.
			focusIndex = currentIndex;
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		refresh();
	}

	/* 选中的页签与遥控器所在的页签 */
	private void refresh() {
		for (int i = 0; i < navViews.length; i++) {
			navViews[i].setSelected(i == currentIndex);
			// Because of isFocused, the activated mark disappears as soon as the strip loses
			// focus.
			navViews[i].setActivated(i == focusIndex && isFocused());
		}
	}

	public void showUnreadFlag(int count) {
		unreadFlag.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Lets the host bring the strip in line with a page change made elsewhere, without calling the
	 * listener.
	 */
	public void resetFocusBgPosition(int index) {
		currentIndex = index;
		focusIndex = index;
		refresh();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}
}

/*
 * Keeps one root view per fragment instance and flags when it is reused. Subclasses call the
 * four-argument onCreateView from their own onCreateView and return early when isPopRemove() is
 * true. Progress calls go to the hosting CommonActivity, and onBackPressed keeps TabManager's
 * current page in step after a pop.
 */
package com.selrito.androidtv.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvivel.training.R;

/**
 * Base of the pages shown in the main content area. The root view is inflated once and kept, so a
 * page that comes back from the back stack shows the same view again: isPopRemove() is then true
 * and the page skips its set-up.
 */
public class CommonFragment extends Fragment {
	private View rootView = null;
	private boolean popRemove = false;
	private String currentTag = null;

	/**
	 * popRemove is never set back to false, so every call after the first reports reuse.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
		if (rootView == null) {
			rootView = inflater.inflate(layoutId, container, false);
		} else {
			// Back from the back stack: the kept view still hangs in the frame it was shown in.
			popRemove = true;
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				// A view can have only one parent, so it is detached here before the framework
				// adds it to the new container.
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	public void setCurrentTag(String tag) {
		currentTag = tag;
	}

	public String getCurrentTag() {
		return currentTag;
	}

	public boolean isPopRemove() {
		return popRemove;
	}

	/**
	 * Casts the host to CommonActivity, so both progress calls need such a host activity.
	 */
	public void showProgess() {
		((CommonActivity) getActivity()).showProgess();
	}

	public void dismissProgess() {
		((CommonActivity) getActivity()).dismissProgess();
	}

	/**
	 * Pops the back stack at once and tells TabManager which page is shown now.
	 */
	public void onBackPressed() {
		FragmentManager fm = getFragmentManager();
		fm.popBackStackImmediate();
		// The pop runs synchronously, so this lookup already sees the fragment left in
		// main_content, or null if none remains.
		TabManager.setLastTabFragment((CommonFragment) fm.findFragmentById(R.id.main_content));
	}
}

/*
 * Stacks video items vertically, each full width and of fixed height, gives each a numbered id and
 * routes its click to the single listener.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syvivel.training.R;

/**
 * Vertical list of VideoListItemViews. Each item gets its own id (for focus wiring) and reports a
 * click or Enter to the listener.
 */
public class VerticalFlowLayout extends LinearLayout {
	/* 子项 id 的起始值，远离资源 id */
	private static final int ITEM_ID_BASE = 0x00100000;
	private onItemClickListener itemClickListener;

	public interface onItemClickListener {
		void onItemClicked(VideoListItemView view);
	}

	public VerticalFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void OnItemClickedListener(onItemClickListener listener) {
		itemClickListener = listener;
	}

	public void addItemView(final VideoListItemView view) {
		// The id is the base plus the current child count, so the first item gets 0x00100000 and
		// the third gets 0x00100002.
		view.setId(ITEM_ID_BASE + getChildCount());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set after items are added;
				// clicks made while it is null are dropped.
				if (itemClickListener != null) {
					itemClickListener.onItemClicked(view);
				}
			}
		});
		// Every item gets the same height, the video_list_item_height dimension in pixels.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.video_list_item_height)));
	}
}

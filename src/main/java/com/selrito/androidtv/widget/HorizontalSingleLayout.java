/*
 * A horizontal LinearLayout of AutoRelativeView tiles. addItemView gives each tile LinearLayout
 * params, taking width and height from params the tile already has or else from the related-item
 * dimensions. It adds the divider before every tile except index 0 and installs a click handler.
 * Drawing order and redraw on focus work as in HorizontalFlowLayout.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syvivel.training.R;

/**
 * 一行色块从左向右排列（index 为子项序号，第一个之前不留间隔），点击（确认键）交给
 * onItemClickListener。子项自带布局参数时用它的宽高，否则用相关推荐色块的尺寸。
 */
public class HorizontalSingleLayout extends LinearLayout {
	private onItemClickListener mListener;

	public HorizontalSingleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setClipChildren(false);
		setChildrenDrawingOrderEnabled(true);
	}

	public interface onItemClickListener {
		void onItemClicked(AutoRelativeView view);
	}

	public void OnItemClickedListener(onItemClickListener listener) {
		mListener = listener;
	}

	public void addItemView(final AutoRelativeView view, int index) {
		android.view.ViewGroup.LayoutParams size = view.getLayoutParams();
		// Only width and height are copied; margins in the tile's own params are dropped.
		LayoutParams lp = size != null ? new LayoutParams(size.width, size.height)
				: new LayoutParams(getResources().getDimensionPixelSize(R.dimen.related_item_width),
						getResources().getDimensionPixelSize(R.dimen.related_item_height));
		if (index > 0)
			lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.related_item_divider_size);
		// The handler passes the captured, typed tile rather than the raw View.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onItemClicked(view);
			}
		});
		addView(view, lp);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		invalidate();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return HorizontalFlowLayout.focusedLastOrder(this, childCount, i);
	}
}

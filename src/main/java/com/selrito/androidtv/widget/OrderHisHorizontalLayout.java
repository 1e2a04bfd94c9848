/*
 * Adds order cards to a LinearLayout and wires clicks on each card's image and menu to one
 * listener. Each handler reads view.index at click time, so bindData must have set it, and
 * rebinding a card changes the index it reports.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 订购记录的一行。记录的图片点击交给 onItemImageClicked，再次订购菜单交给 onCancelMenuClicked，
 * 参数为记录在列表中的序号。
 */
public class OrderHisHorizontalLayout extends LinearLayout {
	private onItemClickListener mListener;

	public OrderHisHorizontalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An abstract class rather than an interface, so a listener may implement only the image
	 * click; the menu callback does nothing by default.
	 */
	public static abstract class onItemClickListener {
		public abstract void onItemImageClicked(int index);

		public void onCancelMenuClicked(int index) {
		}
	}

	public void OnItemClickedListener(onItemClickListener listener) {
		mListener = listener;
	}

	public void addItemView(final AutoButtonTimeNoEnlargeView view) {
		view.itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onItemImageClicked(view.index);
			}
		});
		view.menuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onCancelMenuClicked(view.index);
			}
		});
		// Added with default LinearLayout params.
		addView(view);
	}
}

/*
 * Positions AutoRelativeView tiles by absolute margins in a two-row grid and tracks the next free
 * left edge of each row in rowLeft. addItemView must be called in display order, because each call
 * advances the row cursors. The focused child is drawn last so its zoomed tile covers its
 * neighbours: requestChildFocus redraws on every focus move, and getChildDrawingOrder uses
 * focusedLastOrder, which HorizontalSingleLayout shares.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvivel.training.R;

/**
 * 两行色块从左向右排列：节目（类型 0）占满两行，专题和试看新片占 itemRow 指定的一行。
 * 每个子项有生成的 id 供焦点跳转使用，点击（确认键）交给 OnItemClickedListener。
 */
public class HorizontalFlowLayout extends RelativeLayout {
	/* 生成的 id 远小于资源 id 0x7f000000 */
	private static int sNextViewId = 0x00100000;

	/**
	 * Set through the method named OnItemClickedListener. While it is null, clicks do nothing.
	 */
	private OnItemClickedListener mListener;
	/* 每一行下一个子项的左边位置 */
	private final int[] rowLeft = new int[2];

	public HorizontalFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 放大的子项不被裁掉，并画在相邻子项之上
		setClipChildren(false);
		setChildrenDrawingOrderEnabled(true);
	}

	public interface OnItemClickedListener {
		void onItemClicked(View childView);
	}

	public void OnItemClickedListener(OnItemClickedListener listener) {
		mListener = listener;
	}

	public View addItemView(AutoRelativeView view, int itemType, int itemRow) {
		Resources res = getResources();
		int divider = res.getDimensionPixelSize(R.dimen.item_divider_size);
		int width, height;
		// itemType selects one of three dimension sets, and any value other than 0 or 1 is sized
		// like type 2.
		if (itemType == 0) {
			width = res.getDimensionPixelSize(R.dimen.item_vertical_width);
			height = res.getDimensionPixelSize(R.dimen.item_vertical_heigth);
		} else if (itemType == 1) {
			width = res.getDimensionPixelSize(R.dimen.item_normal_width);
			height = res.getDimensionPixelSize(R.dimen.item_normal_heigth);
		} else {
			width = res.getDimensionPixelSize(R.dimen.item_horizontal_width);
			height = res.getDimensionPixelSize(R.dimen.item_horizontal_heigth);
		}
		LayoutParams lp = new LayoutParams(width, height);
		if (itemType == 0) {
			// A full-height tile starts after whichever row reaches further and pushes both rows
			// to the same edge. Example: with rows at 300 and 500, width 200 and divider 10, the
			// tile goes at 500 and both rows become 710.
			lp.leftMargin = Math.max(rowLeft[0], rowLeft[1]);
			rowLeft[0] = rowLeft[1] = lp.leftMargin + width + divider;
		} else {
			// itemRow must be 0 or 1 because it indexes rowLeft. Row 1 is offset down by one
			// normal height plus the divider, whatever the tile's own height.
			lp.leftMargin = rowLeft[itemRow];
			lp.topMargin = itemRow * (res.getDimensionPixelSize(R.dimen.item_normal_heigth) + divider);
			rowLeft[itemRow] += width + divider;
		}
		// Ids come from a static counter shared by all instances, so every tile gets a distinct id
		// that focus references can name.
		view.setId(sNextViewId++);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onItemClicked(v);
			}
		});
		addView(view, lp);
		return view;
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		// Redraws so the drawing order follows the new focus; otherwise the previously focused
		// tile could stay on top.
		invalidate();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return focusedLastOrder(this, childCount, i);
	}

	/** 绘制顺序：有焦点的子项最后画 */
	static int focusedLastOrder(android.view.ViewGroup parent, int childCount, int i) {
		// Example with 4 children and child 1 focused: i=0 gives 0, 1 gives 2, 2 gives 3 and 3
		// gives 1, so child 1 is drawn last. With no focused child the index is -1 and the natural
		// order is kept.
		int focused = parent.indexOfChild(parent.getFocusedChild());
		if (focused < 0 || i < focused)
			return i;
		return i == childCount - 1 ? focused : i + 1;
	}
}

/*
 * A row of recent-watch items whose posters and delete menus report clicks to one listener, each
 * click carrying the item's programID. A delete click remembers that ID. After the caller's delete
 * succeeds, it calls updateViewListDelete, which removes every item with that ID and moves the
 * date label and focus to neighbouring items.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 最近观看记录的一行。海报点击交给 onItemImageClicked，删除菜单交给 onCancelMenuClicked；
 * 服务器确认删除后 updateViewListDelete 移除该节目的记录。
 */
public class RecentHorizontalLayout extends LinearLayout {
	private onItemClickListener mListener;
	/* 最近一次点击删除菜单的节目 ID */
	private String deletingID;

	public RecentHorizontalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static abstract class onItemClickListener {
		public void onItemImageClicked(String itemID) {
		}

		public abstract void onCancelMenuClicked(String itemID);
	}

	public void OnItemClickedListener(onItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Children must be added only through here, because updateViewListDelete casts every child to
	 * AutoButtonTimeRelativeView.
	 */
	public void addItemView(final AutoButtonTimeRelativeView view) {
		view.imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onItemImageClicked(view.programID);
			}
		});
		view.deleteMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ID is stored before the callback, so a later updateViewListDelete removes
				// this program even when no listener is set.
				deletingID = view.programID;
				if (mListener != null)
					mListener.onCancelMenuClicked(deletingID);
			}
		});
		addView(view);
	}

	/**
	 * 移除删除中的节目的所有记录。被移除的记录显示着日期时，同一天的下一条接着显示日期；
	 * 焦点原在被移除的记录上时，交给接替它位置的记录的删除菜单。
	 */
	public void updateViewListDelete() {
		boolean hadFocus = false;
		int removedAt = -1;
		// The loop walks from the end, so removing index i leaves lower indices in place, and
		// index i + 1 is already the next surviving item. Example: five items with matches at 1
		// and 3 removes 3 first, then 1, and leaves removedAt at 1.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			AutoButtonTimeRelativeView item = (AutoButtonTimeRelativeView) getChildAt(i);
			if (!TextUtils.equals(item.programID, deletingID))
				continue;
			if (item.showDate && i + 1 < getChildCount()) {
				AutoButtonTimeRelativeView next = (AutoButtonTimeRelativeView) getChildAt(i + 1);
				if (TextUtils.equals(next.lastPlayTime, item.lastPlayTime))
					next.setDateShown(true);
			}
			hadFocus |= item.hasFocus();
			removeViewAt(i);
			removedAt = i;
		}
		// Focus goes to the item now at the lowest removed index, or to the last item when that
		// index is past the end: removing index 4 of 5 gives min(4, 3) = 3.
		if (hadFocus && getChildCount() > 0)
			((AutoButtonTimeRelativeView) getChildAt(Math.min(removedAt, getChildCount() - 1))).deleteMenu
					.requestFocus();
	}
}

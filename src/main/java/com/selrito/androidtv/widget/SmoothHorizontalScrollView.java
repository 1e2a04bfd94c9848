/*
 * Replaces the instant scroll that HorizontalScrollView makes on focus moves with a smooth one,
 * and reports when focus leaves its content. The parent's own scroll-into-view is silenced, and
 * requestChildFocus measures the focused view and animates the same distance. A window-wide focus
 * watcher, registered only while attached, detects moves from inside to outside and hands the
 * listener the content layout's direct child that held focus.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动容器：获得焦点的子项平滑滚动到可见区域；焦点离开本容器时，
 * 把失去焦点的那个子项（内容布局的直接子项）告诉 OnFocusCanceledListener。
 */
public class SmoothHorizontalScrollView extends HorizontalScrollView {
	private OnFocusCanceledListener mListener;
	private final Rect mRect = new Rect();

	private final ViewTreeObserver.OnGlobalFocusChangeListener focusWatcher = new ViewTreeObserver.OnGlobalFocusChangeListener() {
		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			// Fires only when focus moves from a descendant to a view outside, or to no view at
			// all when newFocus is null; moves within the row are ignored.
			if (mListener != null && isInside(oldFocus) && !isInside(newFocus)) {
				View child = oldFocus;
				// Climbs from the old focus until its parent is this view or the content layout;
				// the loop always ends because isInside has proved this view is an ancestor.
				while (child.getParent() != SmoothHorizontalScrollView.this && child.getParent() != getChildAt(0))
					child = (View) child.getParent();
				mListener.onFocusCanceled(child);
			}
		}
	};

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnFocusCanceledListener {
		void onFocusCanceled(View child);
	}

	public void setOnFocusCanceledListener(OnFocusCanceledListener listener) {
		mListener = listener;
	}

	private boolean isInside(View view) {
		// Only strict ancestors count, so this view itself, or null, is treated as outside.
		for (ViewParent p = view == null ? null : view.getParent(); p != null; p = p.getParent()) {
			if (p == this)
				return true;
		}
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Added while attached and removed on detach, so the window's observer holds this view
		// only while it is in a window.
		getViewTreeObserver().addOnGlobalFocusChangeListener(focusWatcher);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalFocusChangeListener(focusWatcher);
		super.onDetachedFromWindow();
	}

	/** 父类在焦点移动时会立即跳到目标位置，这里不让它滚动，由 requestChildFocus 平滑滚动 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		focused.getDrawingRect(mRect);
		offsetDescendantRectToMyCoords(focused, mRect);
		// Calls the parent's version directly, because the override above returns 0; the delta is
		// 0 when the focused rect is already visible, so no scroll starts.
		int delta = super.computeScrollDeltaToGetChildRectOnScreen(mRect);
		if (delta != 0)
			smoothScrollBy(delta, 0);
	}
}

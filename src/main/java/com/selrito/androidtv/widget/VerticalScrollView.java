/*
 * Keeps a separately placed focus image aligned with whichever descendant has focus. The image is
 * repositioned on every focus change in the window and on every scroll step, including smooth
 * scrolls, and is hidden when nothing inside this view has focus. setItem_height only takes effect
 * if it is called before setFocusImage, which sizes the image once.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView whose focus image (a view beside it, one item high) follows the focused item, also
 * while the list scrolls, and hides when the focus leaves the list.
 */
public class VerticalScrollView extends ScrollView implements ViewTreeObserver.OnGlobalFocusChangeListener {
	private int itemHeight;
	private ImageView focusImage;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItem_height(int height) {
		itemHeight = height;
	}

	public void setFocusImage(ImageView image) {
		focusImage = image;
		// A height of 0, meaning it was never set, leaves the image at its own layout height.
		if (itemHeight > 0) {
			focusImage.getLayoutParams().height = itemHeight;
			focusImage.requestLayout();
		}
		moveFocusImage();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalFocusChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		moveFocusImage();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		moveFocusImage();
	}

	private void moveFocusImage() {
		if (focusImage == null) {
			return;
		}
		// Null when focus is outside this view, which hides the image.
		View focused = findFocus();
		if (focused == null) {
			focusImage.setVisibility(View.INVISIBLE);
			return;
		}
		int[] item = new int[2];
		int[] parent = new int[2];
		focused.getLocationOnScreen(item);
		((View) focusImage.getParent()).getLocationOnScreen(parent);
		// Both positions are screen positions, so their difference is the item's top in the image
		// parent's coordinates: an item at y 420 under a parent at y 300 places the image at 120.
		focusImage.setY(item[1] - parent[1]);
		focusImage.setVisibility(View.VISIBLE);
	}
}

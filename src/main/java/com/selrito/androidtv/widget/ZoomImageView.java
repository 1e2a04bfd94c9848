/*
 * A focusable tile that stacks a background image, an icon and a focus frame from an inflated
 * layout, and scales them as focus moves on or off it. onFocusChanged drives everything: gaining
 * focus brings the tile to the front, shows the frame and calls enlarge, and losing focus calls
 * shrink and then hides the frame. Each animation is loaded or built on first use and kept in a
 * field for reuse. bindData swaps both images by index into ImageUtility's tables.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrito.androidtv.util.ImageUtility;
import com.syvivel.training.R;

public class ZoomImageView extends RelativeLayout {

	private ImageView imageBottom;
	private ImageView mFocusImage;
	private Animation scaleBigAnimation;
	private Animation scaleBiggerAnimation;
	private Animation scaleSmallAnimation;
	private Animation scaleSmallerAnimation;
	private ImageView mTopImage;
	private static final String TAG = "ATV_ZoomImageView";

	private Animation scaleBgSmallAnimation;
	private Animation scaleBgBigAnimation;

	private Context mContext;

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	public ZoomImageView(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	protected void init(Context context) {
		// Inflated with no parent, so layout params on the layout's root are dropped; the root is
		// added below with wrap-content params instead.
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.double_zoom_image_layout, null);
		mFocusImage = (ImageView) viewRoot.findViewById(R.id.image_view_focus);
		imageBottom = (ImageView) viewRoot.findViewById(R.id.image_view_bottom);
		mTopImage = (ImageView) viewRoot.findViewById(R.id.image_view_top);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Without this the tile cannot take focus and onFocusChanged never runs.
		setFocusable(true);
		addView(viewRoot, lp);
	}

	public void setTopicIcon(int drawableID) {
		mTopImage.setImageResource(drawableID);
		mTopImage.invalidate();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus) {
			// Bringing the tile to the front and re-laying out the root lets the enlarged tile
			// draw over its neighbours.
			bringToFront();
			getRootView().requestLayout();
			getRootView().invalidate();
			mFocusImage.setVisibility(View.VISIBLE);
			enlarge();
		} else {
			shrink();
			mFocusImage.setVisibility(View.INVISIBLE);
		}

		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * Runs three animations together: the tile with anim_scale_small, the icon with
	 * anim_scale_smaller and the frame from its enlarged size back to 1, then drops focus.
	 */
	private void shrink() {
		if (scaleSmallAnimation == null)
			scaleSmallAnimation =  AnimationUtils.loadAnimation(getContext(),
				R.anim.anim_scale_small);
		if (scaleSmallerAnimation == null)
			scaleSmallerAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.anim_scale_smaller);
		// The enlarged frame is one dimen larger on each axis and shrinks back from there. If it
		// resolves to 10 px, a 200 px wide view scales from 210 / 200 = 1.05. A zero measured
		// size gives an infinite factor.
		float height = getMeasuredHeight()
				+ mContext.getResources().getDimension(R.dimen.dip_720_mdpi_10);
		float width = getMeasuredWidth()
				+ mContext.getResources().getDimension(R.dimen.dip_720_mdpi_10);
		// Built only once, from the size measured on the first shrink, so a later resize keeps the
		// old factors.
		if (scaleBgSmallAnimation==null) {
			// Scales about the centre and, with fill-after, stays at normal size when the 100 ms
			// run ends.
			scaleBgSmallAnimation = new ScaleAnimation(width / getMeasuredWidth(), 1, height / getMeasuredHeight(), 1,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleBgSmallAnimation.setDuration(100);
			scaleBgSmallAnimation.setFillAfter(true);
			scaleBgSmallAnimation.setRepeatCount(0);
		}
		// Clearing first stops any enlarge still running on these views before the shrink begins.
		mTopImage.clearAnimation();
		mFocusImage.clearAnimation();
		mTopImage.startAnimation(scaleSmallerAnimation);
		mFocusImage.startAnimation(scaleBgSmallAnimation);
		this.startAnimation(scaleSmallAnimation);
		clearFocus();
	}

	/**
	 * Mirrors shrink, but starts the animations without clearing earlier ones and leaves focus
	 * alone.
	 */
	private void enlarge() {
		if (scaleBigAnimation==null)
			scaleBigAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.anim_scale_big);
		if (scaleBiggerAnimation==null)
			scaleBiggerAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.anim_scale_bigger);
		float height = getMeasuredHeight()
				+ mContext.getResources().getDimension(R.dimen.dip_720_mdpi_10);
		float width = getMeasuredWidth()
				+ mContext.getResources().getDimension(R.dimen.dip_720_mdpi_10);
		if (scaleBgBigAnimation==null) {
			// Grows the frame from 1 to the enlarged factor about its centre; at 1.05 on a 200 px
			// view it sticks out 5 px on each side and holds there.
			scaleBgBigAnimation = new ScaleAnimation(1, width / getMeasuredWidth(), 1, height / getMeasuredHeight(),
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleBgBigAnimation.setDuration(100);
			scaleBgBigAnimation.setFillAfter(true);
			scaleBgBigAnimation.setRepeatCount(0);
		}
		this.startAnimation(scaleBigAnimation);
		mTopImage.startAnimation(scaleBiggerAnimation);
		mFocusImage.startAnimation(scaleBgBigAnimation);
	}

	public void setTopicBottom(int drawableID) {
			imageBottom.setImageResource(drawableID);
			imageBottom.invalidate();
	}

	public void bindData(int iconIndex, int bgIndex, String tag) {
		// Both indices must lie inside ImageUtility's arrays or the lookup throws
		// ArrayIndexOutOfBoundsException.
		setTopicIcon(ImageUtility.topicIcons[iconIndex]);
		setTopicBottom(ImageUtility.topicBottomDrawables[bgIndex]);
		setTag(tag);
		// A focused tile is enlarged again to show the new content.
		if (hasFocus()) {
			enlarge();
		}
	}
}

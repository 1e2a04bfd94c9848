/*
 * A focusable menu button built from an inflated layout of background image, icon and text, each
 * set through its own setter. Focus changes run a short scale animation about the centre that
 * keeps its end state, so a focused button stays enlarged. clearSelection drops the selected state
 * and, only when the button is unfocused, the kept scale.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivel.training.R;

/**
 * Menu button of the program detail page (background, icon, text). Scales up with a focus frame
 * while focused and back down when focus leaves; the menu whose content is shown is selected.
 */
public class ZoomButtonView extends RelativeLayout {
	/**
	 * Scale factor while focused, so a 200-pixel-wide button draws 220 pixels wide; the animation
	 * changes only drawing, not layout, so neighbours do not move.
	 */
	private static final float ZOOM = 1.1f;
	private ImageView bgImage;
	private ImageView iconImage;
	private TextView menuText;

	public ZoomButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.zoom_button_layout, this, true);
		bgImage = (ImageView) findViewById(R.id.image_view_bg);
		iconImage = (ImageView) findViewById(R.id.image_view_icon);
		menuText = (TextView) findViewById(R.id.menu_text);
		setFocusable(true);
		setBackgroundResource(R.drawable.poster_bg_shape);
	}

	public void setViewBg(int resId) {
		bgImage.setImageResource(resId);
	}

	public void setIcon(int resId) {
		iconImage.setImageResource(resId);
	}

	public void setText(String text) {
		menuText.setText(text);
	}

	/* 取消选中：恢复未选中的样子，未获得焦点时同时取消放大 */
	public void clearSelection() {
		setSelected(false);
		// A focused button keeps its enlargement; clearing the animation removes the kept scale
		// and returns the button to normal size.
		if (!isFocused()) {
			clearAnimation();
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Gaining focus scales from 1 to 1.1 and losing it scales from 1.1 back to 1, so each
		// animation starts where the previous one ended.
		startAnimation(scale(gainFocus ? 1f : ZOOM, gainFocus ? ZOOM : 1f));
	}

	private static Animation scale(float from, float to) {
		ScaleAnimation animation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		// Without fill-after, the view would jump back to normal size once the 100 ms run ends.
		animation.setFillAfter(true);
		return animation;
	}
}

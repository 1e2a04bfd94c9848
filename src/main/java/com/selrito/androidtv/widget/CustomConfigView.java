/*
 * One option tile of a settings dialog. bindData picks the icon from type, sets the text and
 * applies the selection, and setSelection can also be called alone to move the mark between tiles.
 * Selection sets the view's selected state for its drawables and shows or hides the mark together.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivel.training.R;

/**
 * One choice of the custom settings dialog (type 0 background music, 1 background picture); the
 * active choice is selected and shows a mark.
 */
public class CustomConfigView extends RelativeLayout {
	private ImageView iconView;
	private ImageView selectedIcon;
	private TextView textView;

	public CustomConfigView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.custom_config_item_layout, this, true);
		iconView = (ImageView) findViewById(R.id.image_view_icon);
		selectedIcon = (ImageView) findViewById(R.id.selected_icon);
		textView = (TextView) findViewById(R.id.item_desc_text);
		setFocusable(true);
		setBackgroundResource(R.drawable.poster_bg_shape);
	}

	public void bindData(int type, boolean selected, String text) {
		// Any type other than 0 gets the skin icon, not only 1.
		iconView.setImageResource(type == 0 ? R.drawable.config_music_icon : R.drawable.config_skin_icon);
		textView.setText(text);
		setSelection(selected);
	}

	public void setSelection(boolean selected) {
		setSelected(selected);
		// INVISIBLE keeps the mark's space, so the text does not shift when the selection changes.
		selectedIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
	}
}

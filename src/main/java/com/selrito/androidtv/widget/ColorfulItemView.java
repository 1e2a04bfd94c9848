/*
 * Inflates the tile layout and fills it once from XML attributes in the constructor. There are no
 * setters, so the content is fixed after inflation. The colour is applied to the inner container,
 * which leaves the outer view's own background free for the frame shape.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivel.training.R;

/**
 * Coloured tile of the discovery page: icon, title, description and colour come from
 * app:iconImage, app:itemText, app:description and app:background. A frame shows the focus.
 */
public class ColorfulItemView extends RelativeLayout {

	/**
	 * setBackgroundDrawable is deprecated but takes a Drawable on every API level.
	 */
	@SuppressWarnings("deprecation")
	public ColorfulItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.colorful_item_layout, this, true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.colorfulItemView);
		((ImageView) findViewById(R.id.image_view_icon)).setImageDrawable(a.getDrawable(R.styleable.colorfulItemView_iconImage));
		((TextView) findViewById(R.id.item_text)).setText(a.getString(R.styleable.colorfulItemView_itemText));
		((TextView) findViewById(R.id.item_description)).setText(a.getString(R.styleable.colorfulItemView_description));
		findViewById(R.id.item_content_container).setBackgroundDrawable(a.getDrawable(R.styleable.colorfulItemView_background));
		// TypedArray is pooled and must be recycled after the last read.
		a.recycle();
		// Focusable so the remote's directional keys can land on the tile.
		setFocusable(true);
		setBackgroundResource(R.drawable.poster_bg_shape);
	}
}

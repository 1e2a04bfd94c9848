/*
 * A focusable, clickable, centred text tab whose label comes from the menutext attribute and whose
 * background and text colour follow the view's focused and selected states through selector
 * resources.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.syvivel.training.R;

/**
 * Tab of a pay dialog, text from app:menutext. The chosen tab is setSelected(true); focused,
 * selected and normal tabs each have their own colours.
 */
public class TabMenuView extends TextView {

	public TabMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.menuBackground);
		String text = a.getString(R.styleable.menuBackground_menutext);
		a.recycle();
		// Without the attribute, the text is left as the superclass constructor set it.
		if (text != null) {
			setText(text);
		}
		setFocusable(true);
		setClickable(true);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.tab_menu_bg_selector);
		setTextColor(getResources().getColorStateList(R.color.menu_text_color_selector));
	}
}

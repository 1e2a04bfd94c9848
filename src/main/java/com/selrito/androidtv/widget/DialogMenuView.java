/*
 * A focusable dialog button around a single TextView. Its text comes from the menutext attribute
 * at inflation and can be replaced later with setMenuText.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivel.training.R;

/**
 * Focusable button of a dialog; its text comes from app:menutext or setMenuText.
 */
public class DialogMenuView extends RelativeLayout {
	private TextView menuText;

	public DialogMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.dialog_menu_view_layout, this, true);
		menuText = (TextView) findViewById(R.id.menu_text);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.menuBackground);
		// getString returns null when the attribute is absent, which leaves the text empty.
		menuText.setText(a.getString(R.styleable.menuBackground_menutext));
		a.recycle();
		setFocusable(true);
		// A background given in XML is already applied by the super constructor and is kept; the
		// default selector is used only when none was given.
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.menu_bg_selector);
		}
	}

	public void setMenuText(String text) {
		menuText.setText(text);
	}
}

package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON: to be replaced. */
public class DialogMenuView extends android.widget.RelativeLayout {
    public DialogMenuView(Context context) { super(context); }
    public DialogMenuView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setMenuText(String text) {}
}

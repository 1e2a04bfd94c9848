package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON: to be replaced. */
public class TabMenuView extends android.widget.RelativeLayout {
    public TabMenuView(Context context) { super(context); }
    public TabMenuView(Context context, AttributeSet attrs) { super(context, attrs); }
}

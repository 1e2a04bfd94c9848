package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON: to be replaced. */
public class ColorfulItemView extends android.widget.RelativeLayout {
    public ColorfulItemView(Context context) { super(context); }
    public ColorfulItemView(Context context, AttributeSet attrs) { super(context, attrs); }
}

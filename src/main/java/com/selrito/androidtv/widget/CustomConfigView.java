package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON: to be replaced. */
public class CustomConfigView extends android.widget.RelativeLayout {
    public CustomConfigView(Context context) { super(context); }
    public CustomConfigView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void bindData(int type, boolean selected, String text) {}
    public void setSelection(boolean selected) {}
}

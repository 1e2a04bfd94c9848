package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON: to be replaced. */
public class ZoomButtonView extends android.widget.RelativeLayout {
    public ZoomButtonView(Context context) { super(context); }
    public ZoomButtonView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setViewBg(int resId) {}
    public void setIcon(int resId) {}
    public void setText(String text) {}
    public void clearSelection() {}
}

package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON: to be replaced. */
public class VerticalScrollView extends android.widget.ScrollView {
    public VerticalScrollView(Context context) { super(context); }
    public VerticalScrollView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setItem_height(int height) {}
    public void setFocusImage(android.widget.ImageView image) {}
}

package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON: to be replaced. */
public class OrderHisHorizontalLayout extends android.widget.LinearLayout {
    public OrderHisHorizontalLayout(Context context) { super(context); }
    public OrderHisHorizontalLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public static abstract class onItemClickListener { public abstract void onItemImageClicked(int index); public void onCancelMenuClicked(int index) {} }
    public void OnItemClickedListener(onItemClickListener listener) {}
    public void addItemView(AutoButtonTimeNoEnlargeView view) {}
}

package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON: to be replaced. */
public class HorizontalSingleLayout extends android.widget.LinearLayout {
    public HorizontalSingleLayout(Context context) { super(context); }
    public HorizontalSingleLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public interface onItemClickListener { void onItemClicked(AutoRelativeView view); }
    public void OnItemClickedListener(onItemClickListener listener) {}
    public void addItemView(AutoRelativeView view, int index) {}
}

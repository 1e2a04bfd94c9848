package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON: to be replaced. */
public class HorizontalFlowLayout extends android.widget.RelativeLayout {
    public HorizontalFlowLayout(Context context) { super(context); }
    public HorizontalFlowLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public interface OnItemClickedListener { void onItemClicked(android.view.View childView); }
    public void OnItemClickedListener(OnItemClickedListener listener) {}
    public android.view.View addItemView(AutoRelativeView view, int itemType, int itemRow) { return view; }
}

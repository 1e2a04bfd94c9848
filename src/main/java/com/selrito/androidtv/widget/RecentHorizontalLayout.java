package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON: to be replaced. */
public class RecentHorizontalLayout extends android.widget.LinearLayout {
    public RecentHorizontalLayout(Context context) { super(context); }
    public RecentHorizontalLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public static abstract class onItemClickListener { public void onItemImageClicked(String itemID) {} public abstract void onCancelMenuClicked(String itemID); }
    public void OnItemClickedListener(onItemClickListener listener) {}
    public void addItemView(AutoButtonTimeRelativeView view) {}
    public void updateViewListDelete() {}
}

package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON: to be replaced. */
public class VerticalFlowLayout extends android.widget.LinearLayout {
    public VerticalFlowLayout(Context context) { super(context); }
    public VerticalFlowLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public interface onItemClickListener { void onItemClicked(VideoListItemView view); }
    public void OnItemClickedListener(onItemClickListener listener) {}
    public void addItemView(VideoListItemView view) {}
}

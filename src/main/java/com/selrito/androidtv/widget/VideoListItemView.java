package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.selrito.androidtv.entity.ProgramVideoItemData;

/** SKELETON: to be replaced. */
public class VideoListItemView extends android.widget.RelativeLayout {
    public VideoListItemView(Context context) { super(context); }
    public VideoListItemView(Context context, AttributeSet attrs) { super(context, attrs); }
    public VideoListItemView bindData(ProgramVideoItemData data, boolean isFree, int index, float density) { return this; }
    public void showFreeHintText(boolean show) {}
}

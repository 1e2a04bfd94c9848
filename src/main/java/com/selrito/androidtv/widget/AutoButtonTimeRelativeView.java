package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selrito.androidtv.entity.RecentItemData;

/** SKELETON: to be replaced. */
public class AutoButtonTimeRelativeView extends android.widget.RelativeLayout {
    public AutoButtonTimeRelativeView(Context context) { super(context); }
    public AutoButtonTimeRelativeView(Context context, AttributeSet attrs) { super(context, attrs); }
    public AutoButtonTimeRelativeView bindData(RecentItemData data, DisplayImageOptions options, boolean showDate) { return this; }
}

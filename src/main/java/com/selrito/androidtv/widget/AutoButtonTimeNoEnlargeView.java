package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.selrito.androidtv.entity.OrderItemData;

/** SKELETON: to be replaced. */
public class AutoButtonTimeNoEnlargeView extends android.widget.RelativeLayout {
    public AutoButtonTimeNoEnlargeView(Context context) { super(context); }
    public AutoButtonTimeNoEnlargeView(Context context, AttributeSet attrs) { super(context, attrs); }
    public AutoButtonTimeNoEnlargeView bindData(OrderItemData data, boolean showDate, int index) { return this; }
}

package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.ProgramRelatedItemData;

/** SKELETON: to be replaced. */
public class AutoRelativeView extends android.widget.RelativeLayout {
    public AutoRelativeView(Context context) { super(context); }
    public AutoRelativeView(Context context, AttributeSet attrs) { super(context, attrs); }
    public AutoRelativeView(Context context, int itemType) { super(context); }
    public AutoRelativeView bindData(ProgramItemData data, DisplayImageOptions options) { return this; }
    public AutoRelativeView bindData(ProgramRelatedItemData data, DisplayImageOptions options) { return this; }
    public int getItemType() { return 0; }
    public String getTitle() { return null; }
}

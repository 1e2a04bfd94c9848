package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON: to be replaced. */
public class SmoothHorizontalScrollView extends android.widget.HorizontalScrollView {
    public SmoothHorizontalScrollView(Context context) { super(context); }
    public SmoothHorizontalScrollView(Context context, AttributeSet attrs) { super(context, attrs); }
    public interface OnFocusCanceledListener { void onFocusCanceled(android.view.View child); }
    public void setOnFocusCanceledListener(OnFocusCanceledListener listener) {}
}

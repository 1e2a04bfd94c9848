package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.selrito.androidtv.common.CommonFragment;

/** SKELETON: to be replaced. */
public class PagerTabStrip extends android.widget.RelativeLayout {
    public PagerTabStrip(Context context) { super(context); }
    public PagerTabStrip(Context context, AttributeSet attrs) { super(context, attrs); }
    public interface OnStripClickedListener { void onStripClicked(CommonFragment fragment); }
    public void setOnStripClick(OnStripClickedListener listener) {}
    public void showUnreadFlag(int count) {}
    public void resetFocusBgPosition(int index) {}
    public int getCurrentIndex() { return 0; }
}

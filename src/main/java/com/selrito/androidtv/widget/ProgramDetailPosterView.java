package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** SKELETON: to be replaced. */
public class ProgramDetailPosterView extends android.widget.RelativeLayout {
    public ProgramDetailPosterView(Context context) { super(context); }
    public ProgramDetailPosterView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void loadPosterImage(String url, DisplayImageOptions options) {}
    public void loadQrcImage(String url, DisplayImageOptions options) {}
    public void loadPopstarImage(int star) {}
    public void setOnClickListener() {}
}

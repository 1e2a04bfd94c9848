package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.selrito.androidtv.entity.ProductItemData;

/** SKELETON: to be replaced. */
public class ProductPakageView extends android.widget.RelativeLayout {
    public ProductPakageView(Context context) { super(context); }
    public ProductPakageView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void bindData(ProductItemData data) {}
    public ProductItemData getItemData() { return null; }
}

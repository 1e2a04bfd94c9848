/*
 * A focusable tile for one ProductItemData, which is kept in itemData so it can be retrieved after
 * a click. bindData writes the name, the first price entry as amount per days, and an icon. The
 * main package gets the whole-package image; other packages found in productPackageIDs get the
 * topic icon at the same position.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.util.ImageUtility;
import com.syvivel.training.R;

import java.util.Arrays;

/**
 * Product package tile of the order page: topic icon, package name, first price and period.
 */
public class ProductPakageView extends RelativeLayout {
	private ImageView iconView;
	private TextView nameView;
	private TextView priceView;
	private ProductItemData itemData;

	public ProductPakageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.order_item_view_layout, this, true);
		iconView = (ImageView) findViewById(R.id.theme_icon_view);
		nameView = (TextView) findViewById(R.id.theme_package_name);
		priceView = (TextView) findViewById(R.id.product_keywords);
		setFocusable(true);
		setBackgroundResource(R.drawable.order_select_bg);
	}

	public void bindData(ProductItemData data) {
		itemData = data;
		nameView.setText(data.getProductName());
		// With an empty price list the price text keeps whatever it showed before.
		if (data.getPriceList().size() > 0) {
			ProductPriceData price = data.getPriceList().get(0);
			// Example: newPrice 30 and itemPeriod 31 give "￥30/31天".
			priceView.setText("￥" + price.getNewPrice() + "/" + price.getItemPeriod() + "天");
		}
		// 产品包在 productPackageIDs 中的位置即专题的位置
		int index = Arrays.asList(AppContext.productPackageIDs).indexOf(data.getProductID());
		// Checked before the index, so the main package gets the whole-package image even if it
		// also appears in productPackageIDs.
		if (AppContext.MAIN_PRODUCT_PACKAGE_ID.equals(data.getProductID())) {
			iconView.setImageResource(R.drawable.whole_theme_package_image);
		} else if (index >= 0 && index < ImageUtility.topicIcons.length) {
			iconView.setImageResource(ImageUtility.topicIcons[index]);
		}
	}

	public ProductItemData getItemData() {
		return itemData;
	}
}

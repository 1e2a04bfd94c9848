/*
 * Builds one order-history card from an OrderItemData and exposes its focusable image and menu to
 * OrderHisHorizontalLayout through package-private fields. bindData fills the card and returns the
 * view for chaining. It also stores index, which the click handlers installed by the layout report
 * back. Focus on either the image or the menu marks the month label as selected.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ImageUtility;
import com.syvivel.training.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 一条订购记录（获得焦点时不放大）：订购月份标签（同一月只在第一条显示）、所订产品包的专题图标和底图、
 * 产品名、订购日期、资费、有效期（已过期时标红）和再次订购菜单。点击由 OrderHisHorizontalLayout
 * 交给它的监听器。
 */
public class AutoButtonTimeNoEnlargeView extends RelativeLayout implements View.OnFocusChangeListener {
	/**
	 * Package-private so OrderHisHorizontalLayout can attach its click handler here.
	 */
	ImageView itemView;
	TextView menuView;
	private TextView monthView;
	/**
	 * The record's position in the caller's list. bindData sets it, and the click handlers in
	 * OrderHisHorizontalLayout read it at click time.
	 */
	int index;

	public AutoButtonTimeNoEnlargeView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.person_order_history_item_layout, this);
		itemView = (ImageView) findViewById(R.id.order_history_item_image_bottom);
		menuView = (TextView) findViewById(R.id.order_menu);
		monthView = (TextView) findViewById(R.id.time_zone_token_mouth);
		itemView.setOnFocusChangeListener(this);
		menuView.setOnFocusChangeListener(this);
	}

	public AutoButtonTimeNoEnlargeView bindData(OrderItemData data, boolean showDate, int index) {
		this.index = index;
		// 专题包按它在 productPackageIDs 中的位置对应专题图标，全部专题的主包（"2"）用整体包图片
		int topic = Arrays.asList(AppContext.productPackageIDs).indexOf(data.getItemID());
		ImageView icon = (ImageView) findViewById(R.id.order_history_item_image_icon);
		// indexOf gives -1 for an unknown ID. The upper bound also rejects positions beyond the
		// topic tables, and both cases take the whole-package branch.
		if (topic >= 0 && topic < ImageUtility.topicIcons.length) {
			icon.setImageResource(ImageUtility.topicIcons[topic]);
			itemView.setImageResource(ImageUtility.topicBottomDrawables[topic]);
		} else {
			// Clears the icon explicitly so the card shows only the whole-package image.
			icon.setImageDrawable(null);
			itemView.setImageResource(R.drawable.whole_theme_package_image);
		}
		((TextView) findViewById(R.id.theme_package_name)).setText(data.getItemName());
		((TextView) findViewById(R.id.order_standard_fee))
				.setText(getResources().getString(R.string.person_order_standard_fee_hint, data.getPrice() + ""));
		TextView validView = (TextView) findViewById(R.id.order_valid_period);
		// If either dateTimeFormat call throws ParseException, the remaining steps of this block
		// are skipped, so the expiry colour or the order date text may stay unset.
		try {
			String validDate = CommonUtility.dateTimeFormat(data.getValidTime());
			validView.setText(getResources().getString(R.string.person_order_valid_period_hint, validDate));
			// isOutOfDate is given the formatted string, not the raw valid time.
			if (CommonUtility.isOutOfDate(validDate))
				validView.setTextColor(getResources().getColor(R.color.red));
			((TextView) findViewById(R.id.order_date_text)).setText(CommonUtility.dateTimeFormat(data.getTimeAdded()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 本月的订购显示“本月”，其余显示年月
		String month = data.getTimeAdded().substring(0, 7);
		// The first seven characters of getTimeAdded are compared with the current month in the
		// same "yyyy-MM" form. A match shows the "this month" string; otherwise the dash becomes a
		// dot. A value shorter than seven characters makes substring throw.
		monthView.setText(month.equals(new SimpleDateFormat("yyyy-MM").format(new Date()))
				? getResources().getString(R.string.person_order_history_date_hint) : month.replace('-', '.'));
		// INVISIBLE rather than GONE keeps the label's space, so cards without a heading stay
		// aligned with those that have one.
		monthView.setVisibility(showDate ? VISIBLE : INVISIBLE);
		return this;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Reads both children's current focus rather than hasFocus, so moving between the image
		// and the menu of the same card keeps the label selected.
		monthView.setSelected(itemView.isFocused() || menuView.isFocused());
	}
}

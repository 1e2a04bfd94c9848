/*
 * Builds one recent-viewing card from a RecentItemData: a poster loaded through the shared
 * ImageLoader, the program name, the last-episode text and a date label. Fields are
 * package-private so RecentHorizontalLayout can wire clicks and read the bound record. Focus on
 * the poster zooms it, and focus on the poster or on the delete menu selects the date label.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.entity.RecentItemData;
import com.syvivel.training.R;

/**
 * 一条最近观看记录：观看日期标签（同一天只在第一条显示）、海报（获得焦点时放大）、节目名、
 * 上次观看的集数和删除菜单。海报和删除菜单的点击由 RecentHorizontalLayout 交给它的监听器。
 */
public class AutoButtonTimeRelativeView extends RelativeLayout implements View.OnFocusChangeListener {
	ImageView imageView;
	TextView deleteMenu;
	private TextView dateView;
	/**
	 * Kept from the last bindData so code holding only the view can identify the record.
	 */
	String programID;
	String lastPlayTime;
	boolean showDate;

	public AutoButtonTimeRelativeView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.person_recent_item_layout, this);
		imageView = (ImageView) findViewById(R.id.recent_item_image_view);
		deleteMenu = (TextView) findViewById(R.id.recent_delete_menu);
		dateView = (TextView) findViewById(R.id.time_zone_token_date);
		imageView.setOnFocusChangeListener(this);
		deleteMenu.setOnFocusChangeListener(this);
	}

	public AutoButtonTimeRelativeView bindData(RecentItemData data, DisplayImageOptions options, boolean showDate) {
		programID = data.getProgramID();
		lastPlayTime = data.getLastPlayTime();
		ImageLoader.getInstance().displayImage(data.getImageURL(), imageView, options);
		((TextView) findViewById(R.id.program_name_view)).setText(data.getProgramName());
		((TextView) findViewById(R.id.last_view_progress))
				.setText(getResources().getString(R.string.person_last_view_hint, data.getVideoIndex()));
		// The date label shows lastPlayTime exactly as given, without formatting.
		dateView.setText(lastPlayTime);
		// Going through setDateShown also records the flag in showDate, so it can be changed later
		// without rebinding.
		setDateShown(showDate);
		return this;
	}

	/** 不显示日期时保留它的位置，各条记录的海报保持对齐 */
	void setDateShown(boolean show) {
		showDate = show;
		dateView.setVisibility(show ? VISIBLE : INVISIBLE);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == imageView) {
			// Only the poster scales, over 100 ms; the delete menu keeps its size.
			float scale = hasFocus ? 1.1f : 1f;
			imageView.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
		}
		dateView.setSelected(imageView.isFocused() || deleteMenu.isFocused());
	}
}

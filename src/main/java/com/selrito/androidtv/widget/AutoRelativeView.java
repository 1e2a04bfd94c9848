/*
 * A focusable tile of poster and title, placed by HorizontalFlowLayout and HorizontalSingleLayout.
 * Both bindData overloads reduce their entity to a title and an image address and go through bind,
 * which loads the image with the shared ImageLoader. Focus handling lives in the tile's own
 * onFocusChanged: it scales the whole tile and starts the title marquee. itemType is only stored
 * here and returned by getItemType.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.ProgramRelatedItemData;
import com.syvivel.training.R;

/**
 * 节目色块：海报加标题，获得焦点时放大并显示焦点框。
 * itemType 0 节目，1 专题，2 试看新片（尺寸由所在的布局按类型给出）。
 */
public class AutoRelativeView extends RelativeLayout {
	/**
	 * The tile grows 10% around its centre, which is why the containing layouts turn off child
	 * clipping.
	 */
	private static final float ZOOM_SCALE = 1.1f;

	/**
	 * Stays 0 when the one-argument constructor is used.
	 */
	private int itemType = 0;
	private ImageView imageView;
	private TextView titleView;

	public AutoRelativeView(Context context) {
		super(context);
		init(context);
	}

	public AutoRelativeView(Context context, int itemType) {
		super(context);
		this.itemType = itemType;
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.program_item_view_layout, this);
		imageView = (ImageView) findViewById(R.id.program_item_image);
		titleView = (TextView) findViewById(R.id.program_title_view);
		// The selector draws the focus frame from the view's focus state.
		setBackgroundResource(R.drawable.zoom_view_focus_selector);
		// 遥控器的方向键只移动到可获得焦点的视图，确认键由所在布局的点击监听处理
		setFocusable(true);
	}

	public AutoRelativeView bindData(ProgramItemData data, DisplayImageOptions options) {
		return bind(data.getTitle(), data.getImageURL(), options);
	}

	public AutoRelativeView bindData(ProgramRelatedItemData data, DisplayImageOptions options) {
		return bind(data.getRelatedName(), data.getImageURL(), options);
	}

	private AutoRelativeView bind(String title, String imageURL, DisplayImageOptions options) {
		titleView.setText(title);
		ImageLoader.getInstance().displayImage(imageURL, imageView, options);
		return this;
	}

	public int getItemType() {
		return itemType;
	}

	public String getTitle() {
		// Returns the text of the most recent bind.
		return titleView.getText().toString();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		float scale = gainFocus ? ZOOM_SCALE : 1f;
		// Animated over 100 ms rather than set at once; losing focus animates back to scale 1.
		animate().scaleX(scale).scaleY(scale).setDuration(100).start();
		// 标题过长时获得焦点后滚动显示
		titleView.setSelected(gainFocus);
	}
}

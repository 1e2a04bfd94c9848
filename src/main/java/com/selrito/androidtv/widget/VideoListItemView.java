/*
 * A focusable list row inflated from its layout that shows a video's name and, optionally, a free
 * hint; bindData fills both and returns the row so it can be passed straight on, for example to a
 * list's addItemView.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.syvivel.training.R;

/**
 * One video of the program detail page's list: "第N集 name" and, for the free first video, the
 * free hint.
 */
public class VideoListItemView extends RelativeLayout {
	private TextView nameView;
	private View freeHintView;

	public VideoListItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_list_item_layout, this, true);
		nameView = (TextView) findViewById(R.id.video_name_view);
		freeHintView = findViewById(R.id.hint_free_view);
		setFocusable(true);
	}

	/* index and density: the name already numbers the video and the sizes come from the layout */
	public VideoListItemView bindData(ProgramVideoItemData data, boolean isFree, int index, float density) {
		// The shown text is the data's name as given; no numbering is added here.
		nameView.setText(data.getVideoName());
		showFreeHintText(isFree);
		return this;
	}

	public void showFreeHintText(boolean show) {
		// GONE rather than INVISIBLE, so a row without the hint gives that space back to the
		// layout.
		freeHintView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}

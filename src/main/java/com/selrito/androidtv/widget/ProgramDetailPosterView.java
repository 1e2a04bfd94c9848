/*
 * Inflates the detail-page poster layout into itself and fills its parts on request: poster and QR
 * code through the shared ImageLoader, popularity stars from a fixed drawable table, and a
 * two-state praise hint. No praise flag is kept; the state lives only in which hint is visible, so
 * callers can toggle it without knowing the current state.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvivel.training.R;

/**
 * Poster of the program detail page: poster, QR code, popularity stars and the praise hint, which
 * a click (Enter) turns from "press to praise" to "praised" and back.
 */
public class ProgramDetailPosterView extends RelativeLayout {
	/**
	 * Indexed by star minus one: star 1 uses the first drawable and star 5 the last, so the table
	 * length sets the valid range.
	 */
	private static final int[] POP_STARS = {R.drawable.pop_star_1, R.drawable.pop_star_2, R.drawable.pop_star_3,
			R.drawable.pop_star_4, R.drawable.pop_star_5};
	private ImageView posterImage;
	private ImageView qrcImage;
	private ImageView popStarImage;
	private View beforePraise;
	private View afterPraise;

	public ProgramDetailPosterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflated layout must be attached to this view before the lookups below, because they
		// search this view's own subtree.
		LayoutInflater.from(context).inflate(R.layout.program_detail_poster_layout, this, true);
		posterImage = (ImageView) findViewById(R.id.image_view_content);
		qrcImage = (ImageView) findViewById(R.id.program_qrc_image);
		popStarImage = (ImageView) findViewById(R.id.program_pop_star_view);
		beforePraise = findViewById(R.id.hint_before_praise);
		afterPraise = findViewById(R.id.hint_after_praise);
		setFocusable(true);
		setBackgroundResource(R.drawable.poster_bg_shape);
	}

	public void loadPosterImage(String url, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, posterImage, options);
	}

	public void loadQrcImage(String url, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, qrcImage, options);
	}

	/* 人气星级 1~5 */
	public void loadPopstarImage(int star) {
		// Values outside 1 to 5, such as 0 or 6, change nothing, so the last valid star image
		// stays on screen.
		if (star >= 1 && star <= POP_STARS.length) {
			popStarImage.setImageResource(POP_STARS[star - 1]);
		}
	}

	/* 点赞：切换点赞前后的提示 */
	public void togglePraise() {
		// The current state is read from the hints' visibility: when "praised" is visible the
		// toggle goes back to "press to praise", otherwise it shows "praised".
		boolean praised = afterPraise.getVisibility() == View.VISIBLE;
		beforePraise.setVisibility(praised ? View.VISIBLE : View.GONE);
		afterPraise.setVisibility(praised ? View.GONE : View.VISIBLE);
	}
}

/*
 * Plays a list of video addresses back to back in one VideoView with a media controller. onCreate
 * splits the video_urls extra into videoUrls, installs the prepared and completion listeners, then
 * calls playVideo for index 0. Each completion moves currentIndex forward and either plays the
 * next address or finishes.
 */
package com.selrito.androidtv.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;
import com.syvivel.training.R;

/**
 * 发现页视频（试看新片、院长简介）：依次播放 video_urls 中以“;”分隔的地址，播完最后一个或按返回键时结束。
 */
public class DiscoveryVideoActivity extends Activity {
	private VideoView videoView;
	/*缓冲提示*/
	private View bufferingView;
	private String[] videoUrls;
	private int currentIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player_layout);
		// split drops trailing empty parts, so "a;b;" yields two addresses. Spaces after a
		// separator are removed later by trim in playVideo.
		videoUrls=getIntent().getStringExtra("video_urls").split(";");
		bufferingView=findViewById(R.id.video_activity_bufferring);
		videoView=(VideoView) findViewById(R.id.video_activity_videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				bufferingView.setVisibility(View.GONE);
				videoView.start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The pre-increment moves to the next address before the bounds check. With three
				// addresses, finishing index 2 makes it 3, which is not below 3, so the activity
				// finishes.
				if(++currentIndex<videoUrls.length){
					playVideo();
				}else{
					finish();
				}
			}
		});
		playVideo();
	}
	private void playVideo(){
		// Shown for each new address and hidden only in onPrepared, just before playback starts.
		bufferingView.setVisibility(View.VISIBLE);
		videoView.setVideoURI(Uri.parse(videoUrls[currentIndex].trim()));
	}
	@Override
	protected void onResume() {
		super.onResume();
		//播放时关闭背景音乐
		MainActivity.setMusic(this, false, false);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

/*
 * Plays a program's episodes in one VideoView and reports to the calling page how playback ended.
 * onCreate rebuilds videoList from the prg_video_json extra and loads the episode at the index
 * extra. The completion listener then ends a trial, moves to the next episode, or calls
 * exitPlaying. The back key also goes through exitPlaying, which puts the last episode ID, index
 * and position into the result before finishing.
 */
package com.selrito.androidtv.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.syvivel.training.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 节目视频播放：从 index 开始依次播放 prg_video_json 中的视频。没有权限的用户只能看免费的第一集，
 * 播完返回 RESULT_CODE_VIDEO_DEMO_NOPERMISSION；按返回键（或播完全部）返回 RESULT_CODE_VIDEO_EXIT
 * 及最后播放的视频和位置，供详情页保存播放记录。
 */
public class VideoActivity extends Activity {
	private VideoView videoView;
	/*缓冲提示*/
	private View bufferingView;
	private ArrayList<ProgramVideoItemData> videoList=new ArrayList<ProgramVideoItemData>();
	private int currentIndex;
	/**
	 * Read once from the intent; it decides whether the first completion ends playback.
	 */
	private boolean hasPermission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_layout);
		currentIndex=getIntent().getIntExtra("index", 0);
		hasPermission=getIntent().getBooleanExtra("hasPermission", false);
		try {
			// Expects an object with a video_list array, and each entry goes through
			// ProgramVideoItemData's JSON constructor. A JSONException ends the loop and is only
			// printed, leaving the episodes added before it.
			JSONArray videos=new JSONObject(getIntent().getStringExtra("prg_video_json")).getJSONArray("video_list");
			for (int i = 0; i < videos.length(); i++) {
				videoList.add(new ProgramVideoItemData(videos.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
		// Stalls in the middle of an episode toggle the same buffering view that playVideo shows
		// and onPrepared hides.
		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if(what==MediaPlayer.MEDIA_INFO_BUFFERING_START){
					bufferingView.setVisibility(View.VISIBLE);
				}else if(what==MediaPlayer.MEDIA_INFO_BUFFERING_END){
					bufferingView.setVisibility(View.GONE);
				}
				return false;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Without permission, the first completion always ends the activity, whichever
				// index it started at, so only one episode plays.
				if(!hasPermission){//试看结束，提示订购
					setResult(ProgramDetailActivity.RESULT_CODE_VIDEO_DEMO_NOPERMISSION);
					finish();
				}else if(currentIndex+1<videoList.size()){//播放下一集
					currentIndex++;
					playVideo();
				}else{
					exitPlaying();
				}
			}
		});
		playVideo();
	}
	private void playVideo(){
		bufferingView.setVisibility(View.VISIBLE);
		videoView.setVideoURI(Uri.parse(videoList.get(currentIndex).getVideoURL()));
	}
	/**
	 * 返回最后播放的视频、序号和位置（毫秒）
	 */
	private void exitPlaying(){
		Intent data=new Intent();
		data.putExtra("last_video_id", videoList.get(currentIndex).getVideoID());
		data.putExtra("last_video_index", currentIndex);
		// The int position in milliseconds is widened to long, so the receiver must read it as a
		// long extra.
		data.putExtra("play_time", (long) videoView.getCurrentPosition());
		setResult(ProgramDetailActivity.RESULT_CODE_VIDEO_EXIT, data);
		finish();
	}
	@Override
	public void onBackPressed() {
		// super is not called here; exitPlaying sets the result and then finishes the activity
		// itself.
		exitPlaying();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//播放时关闭背景音乐，回到其他页面时按设置恢复
		MainActivity.setMusic(this, false, false);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

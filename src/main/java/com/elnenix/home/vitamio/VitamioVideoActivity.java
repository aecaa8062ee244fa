/*
 * Plays the video named by the "url" extra full screen in a VideoView and shows a loading overlay
 * while it buffers. The listeners are set before the URI, so the prepared, info and error
 * callbacks cover the whole load. Prepare hides the overlay and starts playback; buffering start
 * and end show and hide it; an error hides it and opens a dialog whose only button closes the
 * screen. onDestroy stops playback before the activity goes.
 */
package com.elnenix.home.vitamio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elnenix.home.R;

/**
 * 全屏播放直播视频，地址由 "url" 传入。解码和显示交给系统的 VideoView。
 */
public class VitamioVideoActivity extends Activity {

	private VideoView mVideoView;
	private ProgressBar mProgressBar;
	private TextView mTextRate, mTextToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vitamio_videolayout);
		mVideoView = (VideoView) findViewById(R.id.vitamio_layout_videoview);
		mProgressBar = (ProgressBar) findViewById(R.id.vitamio_layout_probar);
		mTextRate = (TextView) findViewById(R.id.vitamio_layout_loadrate);
		mTextToast = (TextView) findViewById(R.id.vitamio_layout_toast);
		setListeners();
		mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		mVideoView.requestFocus();
	}

	private void setListeners() {
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// 准备好后隐藏加载提示并开始播放，之后缓冲时显示缓冲进度
				showLoading(false);
				// The buffering listener is set on the player handed to onPrepared and writes the
				// percentage buffered into the rate text.
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						mTextRate.setText(percent + "%");
					}
				});
				mVideoView.start();
			}
		});
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					showLoading(true);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					showLoading(false);
				}
				// Returning true marks every info event as handled, including those other than
				// buffering start and end.
				return true;
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showLoading(false);
				// Only the progressive-playback error gets its own message; every other error code
				// shares the unknown message.
				int message = what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
						? R.string.video_error_text_invalid_progressive_playback
						: R.string.video_error_text_unknown;
				// The dialog can't be cancelled, so its button is the only way out, and that
				// button always finishes the activity.
				new AlertDialog.Builder(VitamioVideoActivity.this)
						.setTitle(R.string.video_error_title)
						.setMessage(message)
						.setPositiveButton(R.string.video_error_button, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.setCancelable(false)
						.show();
				return true;
			}
		});
	}

	/**
	 * The progress bar, rate text and toast text always show and hide together.
	 */
	private void showLoading(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		mProgressBar.setVisibility(visibility);
		mTextRate.setVisibility(visibility);
		mTextToast.setVisibility(visibility);
	}

	@Override
	protected void onDestroy() {
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}

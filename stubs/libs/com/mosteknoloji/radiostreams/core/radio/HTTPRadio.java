// Stand-in for radiostreams' HTTPRadio (not served by any registry here): hands the stream to
// Android's MediaPlayer. play() connects (prepareAsync) and plays once prepared; pause()
// pauses, and a later play() resumes; a failure reports the error state, and the next play()
// connects again. Called on the main thread, as LiveActivity does.
package com.mosteknoloji.radiostreams.core.radio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.net.ProtocolException;
import java.net.URI;

public class HTTPRadio extends Radio {

	private final URI uri;
	private MediaPlayer player;
	private boolean prepared = false;
	// Whether the user still wants sound when the player gets prepared.
	private boolean wantPlay = false;

	public HTTPRadio(URI uri) throws ProtocolException {
		this.uri = uri;
	}

	@Override
	public void play() {
		wantPlay = true;
		if (prepared) {
			player.start();
			changeState(RadioState.RADIO_STATE_PLAYING);
		} else if (player == null) {
			connect();
		}
	}

	@Override
	public void pause() {
		wantPlay = false;
		if (prepared && player.isPlaying()) {
			player.pause();
			changeState(RadioState.RADIO_STATE_PAUSED);
		}
	}

	private void connect() {
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (wantPlay) {
					mp.start();
					changeState(RadioState.RADIO_STATE_PLAYING);
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				fail(what);
				return true;
			}
		});
		changeState(RadioState.RADIO_STATE_CONNECTING);
		try {
			player.setDataSource(uri.toString());
			player.prepareAsync();
		} catch (Exception e) {
			// a source MediaPlayer refuses (IOException, IllegalArgumentException, ...)
			fail(MediaPlayer.MEDIA_ERROR_UNKNOWN);
		}
	}

	private void fail(int what) {
		radioError = what;
		prepared = false;
		player.release();
		player = null;
		changeState(RadioState.RADIO_STATE_ERROR);
	}
}

// Stand-in for radiostreams' Radio (not served by any registry here), as LiveActivity uses
// it: a stream played with play() and pause(), whose state changes reach the listener on the
// main thread.
package com.mosteknoloji.radiostreams.core.radio;

import android.os.Handler;
import android.os.Looper;

public abstract class Radio {

	public enum RadioState {
		RADIO_STATE_STOPPED, RADIO_STATE_CONNECTING, RADIO_STATE_PLAYING,
		RADIO_STATE_PAUSED, RADIO_STATE_ERROR
	}

	public interface RadioChangeListener {
		void radioMetadataChanged(IcyMetadata metadata);

		void radioStateChanged(RadioState state);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RadioChangeListener listener;
	// The error code of the last failure (MediaPlayer's "what"), 0 when none.
	protected int radioError = 0;

	public void setRadioChangeListener(RadioChangeListener listener) {
		this.listener = listener;
	}

	public int getRadioError() {
		return radioError;
	}

	public abstract void play();

	public abstract void pause();

	protected void changeState(final RadioState state) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.radioStateChanged(state);
			}
		});
	}
}

// Stand-in for radiostreams' MMSRadio (not served by any registry here). No package served
// here plays the MMS protocol, so play() reports the error state.
package com.mosteknoloji.radiostreams.core.radio;

import java.net.ProtocolException;
import java.net.URI;

public class MMSRadio extends Radio {

	public static final int ERROR_UNSUPPORTED = 1;

	public MMSRadio(URI uri) throws ProtocolException {
	}

	@Override
	public void play() {
		radioError = ERROR_UNSUPPORTED;
		changeState(RadioState.RADIO_STATE_ERROR);
	}

	@Override
	public void pause() {
	}
}

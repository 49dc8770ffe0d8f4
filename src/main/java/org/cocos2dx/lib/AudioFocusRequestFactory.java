/*
 * Creates a platform AudioFocusRequest.Builder for the given audio focus gain value.
 */
package org.cocos2dx.lib;

import android.media.AudioFocusRequest;

public final class AudioFocusRequestFactory {
	
	public static AudioFocusRequest.Builder newFocusRequestBuilder(int focusGain) {
		return new AudioFocusRequest.Builder(focusGain);
	}

}

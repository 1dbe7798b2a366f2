package com.velvovik.media;

import android.content.Context;

/**
 * @class SoundPlayer
 * Sound player of the measurement screens. The camera screen only creates it; nothing is played.
 */
public final class SoundPlayer {

	/**
	 * SoundPlayer(Context context)
	 * Class constructor
	 * @param context context of the owning screen
	 */
	public SoundPlayer(final Context context) {
	}
}

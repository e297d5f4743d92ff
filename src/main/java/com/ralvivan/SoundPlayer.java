package com.ralvivan;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one sound resource and creates the MediaPlayer on first use. After release() it never
 * plays again.
 */
public final class SoundPlayer {
	public static enum RingerMode {
		SILENT, VIBRATE, NORMAL
	}

	public MediaPlayer mediaPlayer = null;
	Context context = null;
	private final int resId;

	private boolean released = false;

	/**
	 * 
	 * @param contxt
	 *            in order to access the system context;
	 * @param resId
	 *            the sound resource id in the app's own R inner class
	 * @throws IllegalArgumentException
	 *             if context is null;
	 */
	private SoundPlayer(Context contxt, int resId) {
		if (contxt == null)
			throw new IllegalArgumentException("context cannot be null");
		this.context = contxt;
		this.resId = resId;
	}

	public static final SoundPlayer create(Context contxt, int resId) {
		return new SoundPlayer(contxt, resId);
	}

	private AudioManager audioManager = null;

	public RingerMode getRingerMode() {
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		// This indexes by position, so the enum order must match AudioManager's silent, vibrate
		// and normal values 0, 1 and 2.
		return RingerMode.values()[audioManager.getRingerMode()];
	}

	public boolean playIfAudible() {
		return play(false);
	}

	public boolean playAlways() {
		return play(true);
	}

	/**
	 * play sound
	 * 
	 * @param regardlessOfRingerMode
	 *            whether you want to play this effect disregarding the ringer
	 *            mode in the system
	 * @return whether the sound is played.
	 */
	private final synchronized boolean play(boolean regardlessOfRingerMode) {
		if (released)
			return false;
		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(context, resId);
			// A creation failure returns false, and creation is retried on the next call.
			if (mediaPlayer == null) {
				return false;
			}
		}

		// Without the override, the sound plays only in normal ringer mode. Vibrate and silent
		// modes return false.
		if (regardlessOfRingerMode || getRingerMode() == RingerMode.NORMAL) {
			mediaPlayer.start();
			return true;
		} else {
			return false;
		}
	}

	public synchronized void release() {
		released = true;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

}

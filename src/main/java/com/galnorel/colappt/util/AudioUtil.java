/*
 * Static helpers over two system services: vibrateDevice plays one short vibration pattern, and
 * the ringer methods read or set AudioManager's ringer mode, skipping a null manager and printing
 * any exception instead of throwing it.
 */
package com.galnorel.colappt.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

public final class AudioUtil {
	public static final void vibrateDevice(Context context){
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// Alternates off and on times in milliseconds: wait 100, vibrate 10, pause 100, vibrate
		// 30; repeat index -1 plays the pattern once.
		long[] pattern = {100, 10, 100, 30};
		vibrator.vibrate(pattern, -1);
	}
	public static final int getRingerMode(Context context) {
    	// Returns -1 when the service is missing or the call throws, so callers can tell a failed
    	// read from a real mode.
    	int ringerMode = -1;
    	try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if(audioManager != null){
				ringerMode = audioManager.getRingerMode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return ringerMode;
    }
	public static final void setSilentMode(Context context) {
    	try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if(audioManager != null){
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	public static final void setNormalMode(Context context) {
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if(audioManager != null){
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static final void setVibrateMode(Context context) {
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if(audioManager != null){
				audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

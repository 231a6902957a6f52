package com.ixdanix.tellthetime.service;

import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.ixdanix.tellthetime.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Speaks the current time once, with the language, AM/PM, sentence and volume preferences.
 */
public class SpeechTask implements Runnable {

	private final TextToSpeech speech;

	public SpeechTask(TextToSpeech speech) {
		this.speech = speech;
	}

	public void run() {
		Locale locale = new Locale(Preferences.getLanguage());
		String pattern = Preferences.isAMPMEnabled() ? "h:mm a" : "H:mm";
		String time = new SimpleDateFormat(pattern, locale).format(new Date(System.currentTimeMillis()));
		String text = Preferences.getSaySpeech() ? String.format(Preferences.getFormat(), time) : time;

		HashMap<String, String> params = null;
		if (Preferences.isVolumeIncreaseEnabled()) {
			params = new HashMap<String, String>();
			params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
			params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(Preferences.getStreamVolume() / 100f));
		}
		speech.setLanguage(locale);
		speech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
	}
}

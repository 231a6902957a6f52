package com.ixdanix.tellthetime.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import com.ixdanix.tellthetime.Preferences;

import java.util.Calendar;

/**
 * Tells the time every Preferences.getInterval() minutes while it is started. With onMultiple on,
 * the announcements fall on the minutes of the day that are multiples of the interval.
 */
public class SpeakingService extends Service {

	private static final long MINUTE = 60 * 1000L;
	private static final int MINUTES_A_DAY = 24 * 60;

	private static boolean running = false;
	private static boolean atLeastOnce = false;

	private final Handler handler = new Handler();
	private TextToSpeech speech;
	private SpeechTask speechTask;

	private final Runnable announcement = new Runnable() {
		public void run() {
			speechTask.run();
			schedule();
		}
	};

	public static boolean isRunning() {
		return running;
	}

	public static boolean atLeastOnce() {
		return atLeastOnce;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Android may start the service again on its own, with no MainActivity before it.
		Preferences.setContext(getApplicationContext());
		speech = new TextToSpeech(this, null);
		speechTask = new SpeechTask(speech);
		running = true;
		atLeastOnce = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(announcement);
		schedule();
		return START_STICKY;
	}

	private void schedule() {
		int interval = Preferences.getInterval();
		long delay = interval * MINUTE;
		if (Preferences.getOnMultiples()) {
			Calendar next = Calendar.getInstance();
			long now = next.getTimeInMillis();
			int minuteOfDay = next.get(Calendar.HOUR_OF_DAY) * 60 + next.get(Calendar.MINUTE);
			next.set(Calendar.HOUR_OF_DAY, 0);
			next.set(Calendar.MINUTE, Math.min((minuteOfDay / interval + 1) * interval, MINUTES_A_DAY));
			next.set(Calendar.SECOND, 0);
			next.set(Calendar.MILLISECOND, 0);
			delay = next.getTimeInMillis() - now;
		}
		handler.postDelayed(announcement, delay);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(announcement);
		speech.stop();
		speech.shutdown();
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

package com.ixdanix.tellthetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.ixdanix.tellthetime.activity.MainActivity;
import com.ixdanix.tellthetime.service.SpeakingService;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeakingTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity activity;
	private ToggleButton toggle;
	private ShadowNotificationManager notifications;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		toggle = (ToggleButton)activity.findViewById(R.id.toggle);
		notifications = shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void set(int key, Object value) {
		String name = app.getString(key);
		android.content.SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(app).edit();
		if (value instanceof Boolean) {
			edit.putBoolean(name, (Boolean)value);
		} else if (value instanceof Integer) {
			edit.putInt(name, (Integer)value);
		} else {
			edit.putString(name, (String)value);
		}
		edit.commit();
	}

	private ServiceController<SpeakingService> startedService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(SpeakingService.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(SpeakingService.class, intent).create().startCommand(0, 1);
	}

	/** The TextToSpeech that the service or the activity keeps in its field speech. */
	private ShadowTextToSpeech spoken(Object owner) throws Exception {
		java.lang.reflect.Field speech = owner.getClass().getDeclaredField("speech");
		speech.setAccessible(true);
		return shadowOf((TextToSpeech)speech.get(owner));
	}

	@Test
	public void toggleStartsAndStopsTheServiceWithItsNotification() {
		toggle.performClick();
		startedService();
		Notification notification = notifications.getNotification(1);
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals(app.getString(R.string.notificationTitle), shadowOf(notification).getContentTitle());
		assertTrue(shadowOf(notification).isOngoing());

		toggle.performClick();
		assertEquals(SpeakingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, notifications.size());

		set(R.string.preference_displayNotification, false);
		toggle.performClick();
		startedService();
		assertEquals(0, notifications.size());
	}

	@Test
	public void theNotificationStopsTheService() {
		toggle.performClick();
		Intent stop = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
		assertEquals(MainActivity.STOP, stop.getAction());
		ActivityController<MainActivity> stopped = Robolectric.buildActivity(MainActivity.class, stop).setup();
		ToggleButton stoppedToggle = (ToggleButton)stopped.get().findViewById(R.id.toggle);
		assertFalse(stoppedToggle.isChecked());
		assertEquals(SpeakingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, notifications.size());

		stoppedToggle.performClick();
		stopped.pause().resume();
		assertTrue(stoppedToggle.isChecked());
		assertEquals(1, notifications.size());
	}

	@Test
	public void theServiceSpeaksEveryIntervalUntilItStops() throws Exception {
		Preferences.setInterval(5);
		toggle.performClick();
		ServiceController<SpeakingService> controller = startedService();
		ShadowTextToSpeech speech = spoken(controller.get());
		assertTrue(SpeakingService.isRunning());
		assertTrue(SpeakingService.atLeastOnce());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).minusSeconds(1));
		assertNull(speech.getLastSpokenText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(speech.getLastSpokenText().matches("\\d{1,2}:\\d\\d .+"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(2, speech.getSpokenTextList().size());

		controller.destroy();
		assertTrue(speech.isShutdown());
		assertFalse(SpeakingService.isRunning());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		assertEquals(2, speech.getSpokenTextList().size());
	}

	@Test
	public void aServiceRestartedByAndroidSpeaksWithoutMainActivity() throws Exception {
		java.lang.reflect.Field pref = Preferences.class.getDeclaredField("pref");
		pref.setAccessible(true);
		pref.set(null, null);
		ShadowTextToSpeech speech = spoken(Robolectric.buildService(SpeakingService.class, null).create().startCommand(0, 1).get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Preferences.getInterval()));
		assertEquals(1, speech.getSpokenTextList().size());
	}

	@Test
	public void onMultipleTheFirstAnnouncementFallsOnTheClock() throws Exception {
		Preferences.setInterval(15);
		set(R.string.preference_onMultiple, true);
		long toNext = 0;
		while (toNext < 5000) {
			Thread.sleep(toNext);
			Calendar now = Calendar.getInstance();
			long intoTheQuarter = ((now.get(Calendar.MINUTE) % 15) * 60 + now.get(Calendar.SECOND)) * 1000L + now.get(Calendar.MILLISECOND);
			toNext = 15 * 60 * 1000L - intoTheQuarter;
		}
		toggle.performClick();
		ShadowTextToSpeech speech = spoken(startedService().get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(toNext - 2000));
		assertNull(speech.getLastSpokenText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, speech.getSpokenTextList().size());
	}

	private void testButton(String pattern, String sentence) throws Exception {
		ShadowTextToSpeech speech = spoken(activity);
		SimpleDateFormat format = new SimpleDateFormat(pattern, new Locale(Preferences.getLanguage()));
		String before = String.format(sentence, format.format(new Date()));
		activity.findViewById(R.id.testButton).performClick();
		String after = String.format(sentence, format.format(new Date()));
		assertTrue(Arrays.asList(before, after).contains(speech.getLastSpokenText()));
		assertEquals(new Locale(Preferences.getLanguage()), speech.getCurrentLanguage());
	}

	@Test
	public void testButtonSpeaksTheTimeNow() throws Exception {
		set(R.string.preference_language, "de");
		set(R.string.preference_streamVolume, 40);
		testButton("h:mm a", "%s");
		Bundle params = ShadowTextToSpeech.getLastParams();
		assertEquals(AudioManager.STREAM_MUSIC, params.getInt(TextToSpeech.Engine.KEY_PARAM_STREAM));
		assertEquals(0.4f, params.getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0.001f);

		set(R.string.preference_AMPM, false);
		set(R.string.preference_saySpeech, true);
		set(R.string.preference_increaseVolume, false);
		testButton("H:mm", app.getString(R.string.format));
		params = ShadowTextToSpeech.getLastParams();
		assertTrue(params == null || !params.containsKey(TextToSpeech.Engine.KEY_PARAM_VOLUME));
	}

	@Test
	public void pickingAListedIntervalStoresItAndRestartsTheService() {
		toggle.performClick();
		startedService();
		Spinner spinner = (Spinner)activity.findViewById(R.id.interval);
		spinner.setSelection(3);
		idle();
		assertEquals(Integer.parseInt(spinner.getItemAtPosition(3).toString()), Preferences.getInterval());
		assertEquals(SpeakingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(SpeakingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(3, preselected());
	}

	private int preselected() {
		return ((Spinner)Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.interval)).getSelectedItemPosition();
	}

	private AlertDialog customInterval(Spinner spinner, String text) {
		spinner.setSelection(0);
		idle();
		spinner.setSelection(spinner.getCount() - 1);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theCustomIntervalTakesOnlyANumberOfOneOrMore() {
		Spinner spinner = (Spinner)activity.findViewById(R.id.interval);
		customInterval(spinner, "42");
		assertEquals(42, Preferences.getInterval());
		assertEquals(spinner.getCount() - 1, preselected());
		for (String invalid : new String[] {"", "0"}) {
			AlertDialog warning = customInterval(spinner, invalid);
			assertEquals(app.getString(R.string.invalid_interval), shadowOf(warning).getMessage());
			assertEquals(Integer.parseInt(spinner.getItemAtPosition(0).toString()), Preferences.getInterval());
		}
	}
}

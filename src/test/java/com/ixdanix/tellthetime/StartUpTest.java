package com.ixdanix.tellthetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.ads.AdView;
import com.ixdanix.tellthetime.activity.MainActivity;
import com.ixdanix.tellthetime.service.SpeakingService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private String news() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView news = dialog == null || !dialog.isShowing() ? null : (TextView)dialog.findViewById(R.id.news);
		return news == null ? null : news.getText().toString();
	}

	@Test
	public void startShowsTheMainScreen() {
		MainActivity activity = start();
		assertTrue(activity.findViewById(R.id.interval).isShown());
		assertTrue(activity.findViewById(R.id.preferencesButton).isShown());
		assertTrue(activity.findViewById(R.id.testButton).isShown());
		assertTrue(activity.findViewById(R.id.toggle).isShown());
		LinearLayout bottom = (LinearLayout)activity.findViewById(R.id.bottomLayout);
		assertTrue(bottom.getChildAt(0) instanceof AdView);
		assertTrue(bottom.getChildAt(0).getHeight() > 0);
	}

	@Test
	public void loggingTrueInitialisesAcraAndFalseDoesNot() throws Exception {
		assertTrue(ShadowLog.getLogsForTag("ACRA").isEmpty());

		File apk = File.createTempFile("logging", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/config.properties"));
		zip.write("logging=true\nanalytics=false\n".getBytes("UTF-8"));
		zip.close();
		app.getAssets().addAssetPath(apk.getPath());
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		try {
			app.onCreate();
			assertTrue(ShadowLog.getLogsForTag("ACRA").get(0).msg.startsWith("ACRA is enabled"));
		} finally {
			// No later test's crash goes to the report server.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void noVoiceEngineShowsTheLongToast() throws Exception {
		start();
		for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
		}
		assertEquals(app.getString(R.string.tts_not_supported), ShadowToast.getTextOfLatestToast());
	}

	private MainActivity answerVoiceCheck(int result) {
		Intent check = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		ResolveInfo engine = new ResolveInfo();
		engine.activityInfo = new ActivityInfo();
		engine.activityInfo.packageName = "tts.engine";
		engine.activityInfo.name = "tts.engine.Check";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(check, engine);
		MainActivity activity = start();
		Intent asked = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, asked.getAction());
		shadowOf(activity).receiveResult(asked, result, null);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void voiceCheckPassesQuietly() {
		answerVoiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		assertFalse(app.getString(R.string.installTtsOrNot).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void missingVoiceDataOffersTheInstall() {
		MainActivity activity = answerVoiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.installTtsOrNot), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());
		assertTrue(ShadowToast.showedToast(app.getString(R.string.comeBackAfterDataInstalled)));
		assertFalse(activity.isFinishing());

		activity = answerVoiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void whatsNewShowsOnTheFirstRunOnly() {
		start();
		assertEquals(android.text.Html.fromHtml(app.getString(R.string.news)).toString(), news());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.news_ok).performClick();
		assertNull(news());

		ShadowAlertDialog.reset();
		start();
		assertNull(news());
	}

	@Test
	public void minorReleaseShowsNoNews() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		java.util.Properties properties = new java.util.Properties();
		properties.load(app.getAssets().open("config.properties"));
		properties.setProperty("minorRelease", "true");
		Preferences.setProperties(properties);
		controller.setup();
		assertNull(news());
	}

	@Test
	public void analyticsSessionFollowsTheScreen() throws Exception {
		// A new process: the service has never run.
		for (String state : new String[] {"running", "atLeastOnce"}) {
			Field field = SpeakingService.class.getDeclaredField(state);
			field.setAccessible(true);
			field.set(null, false);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("onStartSession YOUR_FLURRY_API_KEY", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
		controller.pause().stop();
		assertEquals("onEvent not_even_once", ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);
		assertEquals("onEndSession", ShadowLog.getLogsForTag("FlurryAgent").get(2).msg);
	}
}

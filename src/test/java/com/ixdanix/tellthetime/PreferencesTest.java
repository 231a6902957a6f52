package com.ixdanix.tellthetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ixdanix.tellthetime.activity.MainActivity;
import com.ixdanix.tellthetime.activity.PreferencesActivity;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/** An engine that has no voice data for any language. */
	@Implements(TextToSpeech.class)
	public static class ShadowEngineWithoutData extends ShadowTextToSpeech {
		@Implementation
		protected int isLanguageAvailable(Locale locale) {
			return TextToSpeech.LANG_MISSING_DATA;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		shadowOf(app).clearNextStartedActivities();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PreferencesActivity openPreferences() {
		main.findViewById(R.id.preferencesButton).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
		PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
		idle();
		return preferences;
	}

	private SeekBar seekBar(PreferencesActivity preferences) {
		ListView list = preferences.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof SeekBarPreference) {
				ViewGroup row = (ViewGroup)adapter.getView(i, null, list);
				return (SeekBar)((ViewGroup)row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
			}
		}
		return null;
	}

	@Test
	public void thePreferencesButtonOpensTheScreenWithEveryPreference() {
		PreferencesActivity preferences = openPreferences();
		int[] keys = {R.string.preference_displayNotification, R.string.preference_onMultiple, R.string.preference_saySpeech,
				R.string.preference_increaseVolume, R.string.preference_AMPM};
		for (int key : keys) {
			assertTrue(preferences.findPreference(app.getString(key)) instanceof CheckBoxPreference);
		}
		ListPreference language = (ListPreference)preferences.findPreference(app.getString(R.string.preference_language));
		assertEquals(Preferences.getLanguage(), language.getValue());
		assertTrue(preferences.findPreference(app.getString(R.string.preference_streamVolume)) instanceof SeekBarPreference);
	}

	@Test
	public void theVolumeSeekBarFollowsIncreaseVolumeAndStoresAnInt() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.preference_increaseVolume), false).commit();
		PreferencesActivity preferences = openPreferences();
		assertFalse(seekBar(preferences).isEnabled());

		CheckBoxPreference increase = (CheckBoxPreference)preferences.findPreference(app.getString(R.string.preference_increaseVolume));
		increase.performClick(preferences.getPreferenceScreen());
		assertTrue(seekBar(preferences).isEnabled());
		assertEquals(100, seekBar(preferences).getProgress());
		seekBar(preferences).setProgress(35);
		assertEquals(35, Preferences.getStreamVolume());

		increase.performClick(preferences.getPreferenceScreen());
		assertFalse(seekBar(preferences).isEnabled());
	}

	private void chooseLanguage(String language) {
		ListPreference preference = (ListPreference)openPreferences().findPreference(app.getString(R.string.preference_language));
		preference.setValue(language);
		idle();
	}

	@Test
	@Config(shadows = ShadowEngineWithoutData.class)
	public void aLanguageWithoutVoiceDataStartsTheInstall() {
		chooseLanguage("fr");
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void aLanguageWithVoiceDataStartsNothing() {
		chooseLanguage("fr");
		assertEquals("fr", Preferences.getLanguage());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void sendFeedbackWritesAnEmail() {
		shadowOf(main).clickMenuItem(R.id.menu_item_feedback);
		Intent email = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:", email.getDataString());
		assertEquals(app.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("onEvent FEEDBACK_EMAIL", ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);
	}

	private AlertDialog rateDialog() {
		shadowOf(main).clickMenuItem(R.id.menu_item_rate);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.rateOnMarket), shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void rateOpensTheMarketPageOrCloses() {
		AlertDialog dialog = rateDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		rateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent market = shadowOf(app).getNextStartedActivity();
		assertNotNull(market);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.ixdanix.tellthetime", market.getDataString());
	}
}

/*
 * Static access point for the app's settings: a default SharedPreferences store whose keys are
 * string resources, plus a Properties bundle loaded from assets. Every member reads shared static
 * fields, so setContext must run before any getter that uses pref, appContext or languages.
 * Likewise, setProperties must run before the logging, analytics, key and release checks. Getters
 * supply a default when a key is absent. setContext also registers a listener so that a change to
 * the language key starts a check for missing speech voice data.
 */
package com.ixdanix.tellthetime;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

public class Preferences {

	private static final String TAG = "Preferences";

	/**
	 * Interval returned by getInterval when none is stored, which also decides the spinner's
	 * starting selection on the main screen.
	 */
	private static final int DEFAULT_INTERVAL = 5;
	/**
	 * Key for the last version code seen by isFirstRun; unlike the other keys it is a literal, not
	 * a string resource.
	 */
	private static final String VERSIONCODE = "VERSION";

	private static SharedPreferences pref;
	private static Context appContext;
	/**
	 * Allowed language codes from the languagesValues array, filled by setContext and used by
	 * getLanguage to validate the device locale.
	 */
	private static Set<String> languages;
	private static Properties properties;
	private static SharedPreferences.OnSharedPreferenceChangeListener listener;

	/**
	 * Throws on a null context. Each call replaces the change listener that the previous call
	 * registered on the default shared preferences.
	 */
	public static void setContext(final Context context) {
		if (context==null){
			throw new RuntimeException("Context can't be null!");
		}
		appContext = context;
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		if(listener != null){
			pref.unregisterOnSharedPreferenceChangeListener(listener);
		}
		listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){
				// The listener fires for every key, so the raw value is read through getAll() to
				// log it whatever its type.
				Object preference = sharedPreferences.getAll().get(key);
				Log.d(TAG, "Preference '" + key + "' changed to: " + preference.toString());
				String languageKey = appContext.getString(R.string.preference_language);
				if(languageKey.equals(key)){
					// The stored language code becomes a Locale, and a TextToSpeech engine checks, once
					// it is ready, whether its voice data is missing. If it is, the market install flow
					// starts. The engine is shut down after the check.
					final Locale locale = new Locale(sharedPreferences.getString(languageKey,null));
					// A one-element array lets the init callback reach the engine that is assigned
					// in the same statement, which a plain local variable could not do.
					final TextToSpeech[] tts = new TextToSpeech[1];
					tts[0] = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
						public void onInit(int status) {
							if(status==TextToSpeech.SUCCESS){
								if(tts[0].isLanguageAvailable(locale)==TextToSpeech.LANG_MISSING_DATA){
									IntentsUtils.startMarketInstallation(context);
								}
								tts[0].shutdown();
							}
						}
					});
				}
			}
		};
		pref.registerOnSharedPreferenceChangeListener(listener);
		languages = new HashSet<String>(Arrays.asList(appContext.getResources().getStringArray(R.array.languagesValues)));
	}

	public static boolean getDisplayNotification() {
		String key = appContext.getString(R.string.preference_displayNotification);
		return pref.getBoolean(key, true);
	}

	public static String getLanguage() {
		// The default is the device locale's language if it appears in languages, else "en"; for
		// example, a device language absent from languagesValues gives "en". A stored value always
		// takes precedence over this default.
		String defLang = appContext.getResources().getConfiguration().locale.getLanguage();
		Log.d(TAG,"The default language is " + defLang);
		if(!languages.contains(defLang)){
			defLang = "en";
			Log.d(TAG,"Changed  default languages to " + defLang + " because the previous one wasn't available");
		}
		String language = pref.getString(appContext.getString(R.string.preference_language), defLang);
		Log.d(TAG,"The current language is " + language);
		return language;
	}

	public static void setLanguage(String lang) {
		SharedPreferences.Editor edit = pref.edit();
		Log.d(TAG,"Setting language to " + lang);
		edit.putString(appContext.getString(R.string.preference_language), lang);
		// commit() writes before returning; a changed language value then reaches the listener
		// registered in setContext.
		edit.commit();
	}


	public static void setInterval(int interval) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(appContext.getString(R.string.preference_interval), interval);
		edit.commit();
	}

	public static int getInterval() {
		return pref.getInt(appContext.getString(R.string.preference_interval), DEFAULT_INTERVAL);
	}

	public static String getFormat() {
		// Falls back to the format string resource when the user has set none.
		return pref.getString(appContext.getString(R.string.preference_format), appContext.getString(R.string.format));
	}

	public static void setProperties(Properties properties) {
		Preferences.properties = properties;
	}

	public static boolean isRemoteLoggingEnabled() {
		// Boolean.valueOf is true only for the text "true", ignoring case; a missing key gives
		// null and therefore false.
		return Boolean.valueOf((String)Preferences.properties.get("logging"));
	}

	public static boolean areAnalyticsEnabled() {
		return Boolean.valueOf((String)Preferences.properties.get("analytics"));
	}

	public static boolean getOnMultiples() {
		return pref.getBoolean(appContext.getString(R.string.preference_onMultiple), false);
	}

	public static boolean getSaySpeech() {
		return pref.getBoolean(appContext.getString(R.string.preference_saySpeech), false);
	}

	public static String getFlurryAPIKey() {
		return properties.getProperty("flurryapikey");
	}

	public static boolean isFirstRun(){
		Integer versionCode = null;
		try {
			versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// -1 means no version was stored. Example: stored -1 and installed 7 gives true and stores
		// 7, and the next call compares 7 with 7 and gives false. If the package lookup fails,
		// versionCode stays null, equals is never true, nothing is stored and every call returns
		// true.
		Integer storedPrefCode = pref.getInt(VERSIONCODE,-1);
		boolean isFirstRun = !storedPrefCode.equals(versionCode);
		if(isFirstRun && versionCode!=null){
			pref.edit().putInt(VERSIONCODE,versionCode).commit();
		}
		return isFirstRun;
	}

	public static boolean isMinorRelease(){
		return Boolean.valueOf(properties.getProperty("minorRelease"));
	}

	public static boolean isVolumeIncreaseEnabled() {
		return pref.getBoolean(appContext.getString(R.string.preference_increaseVolume), true);
	}


	public static int getStreamVolume() {
		return pref.getInt(appContext.getString(R.string.preference_streamVolume), 100);
	}

	public static boolean isAMPMEnabled() {
		return pref.getBoolean(appContext.getString(R.string.preference_AMPM), true);

	}
}

package com.ixdanix.tellthetime;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

/**
 * The intents that leave the app. Callers may hand in the application context, so every intent
 * starts a new task.
 */
public class IntentsUtils {

	public static void startMarketInstallation(Context context) {
		Intent installIntent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		start(context, installIntent);
		Toast.makeText(context, R.string.comeBackAfterDataInstalled, Toast.LENGTH_LONG).show();
	}

	public static void launchFeedbackEmail(Context context) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		start(context, emailIntent);
	}

	public static void launchMarketDetailPage(Context context) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		start(context, marketIntent);
	}

	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

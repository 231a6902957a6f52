/*
 * Main screen: a toggle starts and stops the speaking service, a spinner chooses the interval
 * stored in Preferences, a test button speaks once through a shared TextToSpeech engine, and menu
 * items open the feedback or rating flows. onCreate calls Preferences.setContext first because the
 * spinner, language and what's-new steps read stored settings. At start it asks the platform to
 * check speech data and, through onActivityResult, offers to install it. While the service is
 * enabled an ongoing notification is posted; tapping it reopens this activity with the STOP
 * action, which onResume turns into disabling the service.
 */
package com.ixdanix.tellthetime.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixdanix.tellthetime.IntentsUtils;
import com.ixdanix.tellthetime.Preferences;
import com.ixdanix.tellthetime.R;
import com.ixdanix.tellthetime.service.SpeakingService;
import com.ixdanix.tellthetime.service.SpeechTask;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends Activity {

	/**
	 * Request code that ties the speech data check in checkTTSData to its answer in
	 * onActivityResult.
	 */
	private static final int CHECKING_TTS = 123982;
	/**
	 * Action placed on the notification's intent; onResume looks for it to switch the service off.
	 */
	public static final String STOP = "stop";
	private static final int NOTIF_ID = 1;
	private NotificationManager nm;
	private ToggleButton toggle;

	private TextToSpeech speech;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Preferences.setContext(getApplicationContext());
		setContentView(R.layout.main);
		checkTTSData();
		Spinner spinner = (Spinner)findViewById(R.id.interval);
		populateSpinner(spinner);
		// No init callback is registered; this one engine serves the test button and is stopped in
		// onDestroy.
		speech = new TextToSpeech(this, null);
		
		//Keep the language strings updated
		Preferences.setLanguage(Preferences.getLanguage());

		// Kept for enable and disable, which post and clear the ongoing notification.
		nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		this.toggle = (ToggleButton)findViewById(R.id.toggle);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if(isChecked){
					enable();
				}else {
					disable();
				}
			}
		});

		Button button = (Button)findViewById(R.id.preferencesButton);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, PreferencesActivity.class);
				startActivity(intent);
			}
		});

		Button test = (Button)findViewById(R.id.testButton);
		test.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new SpeechTask(speech).run();
			}
		});

		// Runs after setContext, since isFirstRun reads and writes the stored version code.
		whatsNewDialog();

		// Create the adView
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout)findViewById(R.id.bottomLayout);

		// Add the adView to it
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adRequest.addTestDevice("TEST_DEVICE_ID");
		adView.loadAd(adRequest);
	}

	private void whatsNewDialog(){
		// isFirstRun is evaluated first and records the current version even for a minor release,
		// so the dialog appears at most once per version code and never for minor releases.
		if(Preferences.isFirstRun() && !Preferences.isMinorRelease()){
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.whatsnew_dialog,null);
			TextView textView = (TextView)dialogView.findViewById(R.id.news);
			textView.setText(Html.fromHtml(getString(R.string.news)));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dialog = builder.setView(dialogView).create();
			View.OnClickListener dismissListener = new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
			// Tapping the text area or the OK button closes the dialog.
			dialogView.setOnClickListener(dismissListener);
			dialogView.findViewById(R.id.news_ok).setOnClickListener(dismissListener);
			dialog.show();
		}
	}

	private void populateSpinner(Spinner spinner) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.intervals, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The spinner reports its first selection without any user action; this flag ignores
			// that call, so the default selection neither stores an interval nor opens the custom
			// dialog.
			private boolean initialized = false;

			private void askForInterval(View view){
				final Context context = view.getContext();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final EditText edit = new EditText(context);
				edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Prefilled with the current interval, so pressing Ok without editing keeps it.
				edit.setText(String.valueOf(Preferences.getInterval()));
				builder.setTitle(context.getString(R.string.pick_interval))
				.setView(edit).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int interval = -1;
						try {
							interval = Integer.valueOf(edit.getText().toString());
						} catch (NumberFormatException e) {
							// stays -1 and is rejected below
						}
						// Example: "12" is stored, while "0" or empty text leave the old interval
						// and show the invalid-interval message.
						if(interval<1){
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage(context.getString(R.string.invalid_interval)).create().show();
						}else {
							Preferences.setInterval(interval);
						}
					}
				});
				builder.create().show();
			}

			public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
				if(!initialized ){
					initialized = true;
				}else if(position==spinner.getCount()-1){ 
					//pick your own value
					askForInterval(view);
				}else {
					//pick one of the values
					int interval = Integer.valueOf(spinner.getItemAtPosition(position).toString());
					Preferences.setInterval(interval);
					// A running service is stopped and started again after the new interval has
					// been stored.
					if(SpeakingService.isRunning()){
						disable();
						enable();
					}

				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				//NOOP
			}
		});
		//default selection
		int position = adapter.getPosition(String.valueOf(Preferences.getInterval()));
		// A stored interval that is not in the list, such as one typed in the custom dialog,
		// selects the last (custom) entry; the initialized flag keeps that first selection from
		// reopening the dialog.
		if(position ==-1){
			position = adapter.getCount()-1;	
		}
		spinner.setSelection(position);
	}

	/**
	 * Asks the platform's speech engine activity to check voice data; the answer arrives in
	 * onActivityResult under CHECKING_TTS. If no such activity exists, a warning toast is shown
	 * instead.
	 */
	private void checkTTSData() {
		Intent intent = new Intent();
		PackageManager pm = getPackageManager();

		intent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
		ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo != null)    
			//default action
			startActivityForResult(intent, CHECKING_TTS);
		else {
			//this device doesn't support TTS
			final Toast toast = Toast.makeText(getApplicationContext(), R.string.tts_not_supported,Toast.LENGTH_LONG);
			longToast(toast);
		}
	}

	/**
	 * Shows the same toast ten times, one second apart, on a background thread, which keeps the
	 * warning on screen much longer than one LENGTH_LONG display.
	 */
	private void longToast(final Toast toast) {
		Thread t = new Thread(){
			public void run(){
				for(int i =0;i<10;i++){
					toast.show();			
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		t.start();
	}

	private void disable() {
		getApplicationContext().stopService(getServiceIntent());
		// cancelAll clears every notification this app posted, including the ongoing one from
		// enable.
		nm.cancelAll();
	}

	private void enable() {
		getApplicationContext().startService(getServiceIntent());

		// The notification is optional; the service is started either way.
		if(Preferences.getDisplayNotification()){
			nm.notify(NOTIF_ID, getNotification());
		}
	}

	private Intent getServiceIntent() {
		return new Intent(this, SpeakingService.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHECKING_TTS) {
			// Any result other than PASS leads to the install prompt.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// tts up and running, we are OK
				Log.d("tts", "tts installed, everything ok");
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				final Context context = getApplicationContext();
				String message = context.getString(R.string.installTtsOrNot);
				String okInstallIt = context.getString(R.string.okInstallIt);
				String noThanks = context.getString(R.string.noThanks);
				// Not cancelable: the user must either start the install or close this screen with
				// the negative button.
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(okInstallIt, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								IntentsUtils.startMarketInstallation(context);
							}
						})
						.setNegativeButton(noThanks, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MainActivity.this.finish();
							}
						});
				builder.create().show();
			}
		}
	}

	private Notification getNotification() {
		String tickerText = getString(R.string.notificationTitle);
		Notification notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());

		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setAction(MainActivity.STOP);
		// Request code 0 and no flags; a tap delivers the STOP intent that onResume handles.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		// The ongoing flag keeps the notification in place until disable cancels it.
		notification.flags|=Notification.FLAG_ONGOING_EVENT;

		notification.setLatestEventInfo(this,tickerText,"", contentIntent);
		return notification;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Only the STOP action from the notification turns the service off here, once. Other
		// launches and later resumes leave it as it is.
		if(intent != null && STOP.equals(intent.getAction())){
			intent.setAction(null);
			disable();
			// If the toggle was checked, unchecking it also fires its listener, which calls
			// disable again.
			toggle.setChecked(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics run only when the analytics property is true, and the session key comes from
		// the same properties.
		if(Preferences.areAnalyticsEnabled()){
			FlurryAgent.onStartSession(this, Preferences.getFlurryAPIKey());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// While the service runs the session stays open, so it ends only on a stop with speaking
		// off; the not_even_once event is sent when atLeastOnce returns false.
		if(Preferences.areAnalyticsEnabled() && !SpeakingService.isRunning()){
			if(!SpeakingService.atLeastOnce()){
				FlurryAgent.onEvent("not_even_once");
			}
			FlurryAgent.onEndSession(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the engine created in onCreate.
		speech.stop();
		speech.shutdown();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Items not matched here go to the default handling.
		switch (item.getItemId()) {
		case R.id.menu_item_feedback:
			FlurryAgent.onEvent("FEEDBACK_EMAIL");
			IntentsUtils.launchFeedbackEmail(this);
			break;
		case R.id.menu_item_rate:
			askToRateOnMarket();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Each outcome logs its own analytics event; OK opens the market detail page through
	 * IntentsUtils.
	 */
	private void askToRateOnMarket() {
		FlurryAgent.onEvent("RATE_DIALOG");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final Context context = getApplicationContext();
		String message = context.getString(R.string.rateOnMarket);
		String ok = context.getString(R.string.ok);
		String no = context.getString(R.string.no);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						FlurryAgent.onEvent("MARKET_LAUNCHED");
						IntentsUtils.launchMarketDetailPage(context);
					}
				})
				.setNegativeButton(no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						FlurryAgent.onEvent("RATE_DIALOG_DISMISSED");
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}

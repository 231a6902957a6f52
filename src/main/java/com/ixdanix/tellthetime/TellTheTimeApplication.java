/*
 * Loads config.properties from the app's assets into Preferences at process start, before any
 * activity runs, so the properties-based switches are ready; a missing or unreadable file aborts
 * startup with a runtime exception. When the logging property is true, ACRA crash reporting is
 * initialised using the settings on the ReportsCrashes annotation.
 */
package com.ixdanix.tellthetime;

import android.app.Application;
import android.content.res.AssetManager;
import android.util.AndroidRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY")
public class TellTheTimeApplication extends Application {

	@Override
	public void onCreate() {
		//Load privateProperties
		AssetManager assets = getResources().getAssets();
		try {
			InputStream configStream = assets.open("config.properties");
			Properties properties = new Properties();
			properties.load(configStream);
			configStream.close();
			Preferences.setProperties(properties);

		} catch (IOException e) {
			throw new AndroidRuntimeException(e);
		}

		if(Preferences.isRemoteLoggingEnabled()){
			ACRA.init(this);
		}
		super.onCreate();
	}


}

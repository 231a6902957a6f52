/*
 * Stand-in for the ad library's AdView, which can't be had here: a grey box of the AdSize's size
 * (in dp) that loads no ad and only logs the request.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private static final String TAG = "AdView";

	private final AdSize adSize;
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
		setBackgroundColor(Color.LTGRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
	}

	public void loadAd(AdRequest adRequest) {
		Log.i(TAG, "No ad is loaded for " + adUnitId + " (test devices " + adRequest.getTestDevices() + ")");
	}
}

/*
 * Stand-in for the ad library's AdRequest, which can't be had here: it only keeps the test devices.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	private final Set<String> testDevices = new HashSet<String>();

	public AdRequest addTestDevice(String testDevice) {
		testDevices.add(testDevice);
		return this;
	}

	public Set<String> getTestDevices() {
		return testDevices;
	}
}

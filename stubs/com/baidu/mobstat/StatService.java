// Stand-in for Baidu Mobile Statistics (analytics), which can't be had here: it only logs.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatService {

	private static final String TAG = "StatService";

	public static void start(Context context) {
		Log.d(TAG, "start");
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
		Log.d(TAG, "onEvent " + eventId + " " + label + " " + acc);
	}

	public static void onEvent(Context context, String eventId, String label, int acc,
			Map<String, String> attributes) {
		Log.d(TAG, "onEvent " + eventId + " " + label + " " + acc + " " + attributes);
	}

	/**
	 * Keeps no start time, unlike the Baidu SDK, which times the span until the matching
	 * onEventEnd.
	 */
	public static void onEventStart(Context context, String eventId, String label) {
		Log.d(TAG, "onEventStart " + eventId + " " + label);
	}

	public static void onEventEnd(Context context, String eventId, String label,
			Map<String, String> attributes) {
		Log.d(TAG, "onEventEnd " + eventId + " " + label + " " + attributes);
	}
}

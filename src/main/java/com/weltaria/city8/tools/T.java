/*
 * Static helpers for the activities: a network check, starting an activity from any context, a
 * plain short toast, and a mobile-number format check.
 */
package com.weltaria.city8.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class T {
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static void replaceActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Starting an activity from a context that is not an Activity requires a new task, hence
		// the flag.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void addToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** An 11-digit mainland China mobile number: 1, then 3 to 9, then nine digits. */
	public static boolean isMobile(String number) {
		// matches needs the whole string to fit, so "13812345678" passes while the same digits
		// with a +86 prefix or spaces fail.
		return number.matches("1[3-9]\\d{9}");
	}
}

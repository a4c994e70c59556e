/*
 * Builds one BitmapUtils on first use from the application context, so the shared instance does
 * not hold the Activity that first asked for it.
 */
package com.weltaria.city8.tools;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	/** One BitmapUtils for the whole app. */
	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}
}

package com.weltaria.city8.tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
	/** A drawable of the asset at path, or null when it can't be read. */
	public static Drawable getBitmapDrawable(Context context, String path) {
		try (InputStream in = context.getAssets().open(path)) {
			return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			return null;
		}
	}
}

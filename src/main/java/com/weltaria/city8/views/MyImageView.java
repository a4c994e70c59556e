/*
 * A centred, fitted ImageView that zooms through the view's scale properties. zoomTo clamps the
 * requested scale and applies it on both axes, and getScale reads the horizontal one back.
 */
package com.weltaria.city8.views;

import android.content.Context;
import android.widget.ImageView;

/** An ImageView that zooms between getMiniZoom and getMaxZoom around its centre. */
public class MyImageView extends ImageView {
	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 3f;

	public MyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public float getScale() {
		return getScaleX();
	}

	public float getMiniZoom() {
		return MIN_ZOOM;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	public void zoomTo(float scale) {
		// Clamps to the range 1 to 3, e.g. 5 becomes 3 and 0.5 becomes 1.
		scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
		setScaleX(scale);
		setScaleY(scale);
	}
}

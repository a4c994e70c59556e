/*
 * A Gallery that passes each touch to an optional GestureDetector before its own handling. The
 * detector's result does not change what onTouchEvent returns. setScreenWidthAndHeight stores the
 * given screen size in private fields.
 */
package com.weltaria.city8.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/** A Gallery that knows the screen size and hands its touches to the given GestureDetector. */
public class PicGallery extends Gallery {
	private int screenWidth;
	private int screenHeight;
	private GestureDetector detector;

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScreenWidthAndHeight(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public void setDetector(GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until setDetector is called, touches go to the Gallery alone.
		if (detector != null) {
			detector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}

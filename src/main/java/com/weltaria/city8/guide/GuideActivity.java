/*
 * Prepares offline data at start-up before opening MainActivity. It first sets Constants.saveDir
 * to the app's cache folder. If Osaka.mbtiles is already there, it shows the splash layout and
 * opens MainActivity after 2 seconds. Otherwise it shows a four-page ViewPager of intro pages
 * while a background thread copies two assets into saveDir, then queues the same delayed switch.
 * The handler is created with the activity on the main thread, so messages sent from the copy
 * thread are handled there, where goHome can start the next activity.
 */
package com.weltaria.city8.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.weltaria.city8.Constants;
import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements Runnable {
	private static final long SPLASH_DELAY_MILLIS = 2000;
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;

	public static ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;

	/**
	 * Only GO_HOME is acted on; other message codes fall through to the base handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			}
			super.handleMessage(msg);
		}
	};													  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.saveDir = "/data/data/" + this.getPackageName() + "/cache/";
		if (fileIsExists()) {
			setContentView(R.layout.splash);
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			setContentView(R.layout.guide);
			initViews();
			Thread thread = new Thread(this);
			thread.start();
		}
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		vp = (ViewPager) findViewById(R.id.viewpager);
		views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.splash, null));
		views.add(inflater.inflate(R.layout.what_new_one, null));
		views.add(inflater.inflate(R.layout.what_new_two, null));
		views.add(inflater.inflate(R.layout.what_new_three, null));
		vpAdapter = new ViewPagerAdapter(views, this);
		vp.setAdapter(vpAdapter);
		// Opens on index 1, so the splash page at index 0 is not shown first.
		vp.setCurrentItem(1);
	}

	@Override
	public void run() {
		// Copied in this order, so finding Osaka.mbtiles on a later start means the .sqlite copy
		// was already attempted.
		copyFile("Osaka.sqlite");
		copyFile("Osaka.mbtiles");
		mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
	}

	private void goHome() {
		Intent intent = new Intent(GuideActivity.this, MainActivity.class);
		startActivity(intent);
		// finish removes this screen so Back from MainActivity does not return to it.
		finish();
	}

	public boolean fileIsExists() {
		boolean flag = false;
		try {
			// Only the tiles file is checked, as the marker that start-up copying has run.
			File f = new File(Constants.saveDir + "Osaka.mbtiles");
			if (f.exists()) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Streams one asset into saveDir in 1024-byte chunks, overwriting any existing file. mkdir
	 * creates only the last directory level. Failures are logged and not rethrown; a partly
	 * written file is deleted, so the next start copies again.
	 */
	private void copyFile(String filename) {
		AssetManager am = this.getAssets();
		String fileName = "";
		OutputStream fos = null;
		InputStream is = null;
		try {
			is = am.open(filename);
			File directory = new File(Constants.saveDir);
			if (!directory.exists()) {
				directory.mkdir();
			}
			fileName = Constants.saveDir + filename;
			fos = new FileOutputStream(fileName);
			byte buf[] = new byte[1024];
			int offset;
			while ((offset = is.read(buf)) != -1)
				fos.write(buf, 0, offset);
			is.close();
			fos.flush();
			fos.close();
		} catch (Exception ee) {
			Log.e("tag", ee.getMessage());
			try {
				if (is != null) is.close();
				if (fos != null) fos.close();
			} catch (IOException e) {
			}
			new File(fileName).delete();
		}
	}
}

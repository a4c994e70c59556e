package com.weltaria.city8.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.weltaria.city8.tools.T;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/** Every screen's base: page name for analytics, preferences, one toast at a time. */
public class BaseActivity extends Activity {
	/** Page name reported to MobclickAgent; each screen sets its own. */
	public String activity = "BaseActivity";
	public Toast toast;
	SharedPreferences settings;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(activity);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(activity);
		MobclickAgent.onPause(this);
	}

	/** A missing key returns "Default", as in BaseFragment. */
	public String readData(String key) {
		settings = getSharedPreferences("city810765", Context.MODE_PRIVATE);
		return settings.getString(key, "Default");
	}

	public void writeData(String key, String value) {
		settings = getSharedPreferences("city810765", Context.MODE_PRIVATE);
		settings.edit().putString(key, value).commit();
	}

	public void replaceActivity(Class<?> cls) {
		T.replaceActivity(this, cls);
	}

	public boolean isConnected() {
		return T.isConnected(this);
	}

	/** Replaces the toast on screen; callers cancel it through the toast field. */
	public void addToast(String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/** The assets folder of a place type's pictures: 1 scenic, 2 hotel, 3 food, 4 shopping, 5 activities. */
	public String getPOIPath(int typeId) {
		switch (typeId) {
		case 2:
			return "assets/poi/hotel/";
		case 3:
			return "assets/poi/food/";
		case 4:
			return "assets/poi/shopping/";
		case 5:
			return "assets/poi/activities/";
		default:
			return "assets/poi/scenic/";
		}
	}

	public String getLoginUserId() {
		return readData("userId");
	}

	/** Sends what to handler after delay, then every period milliseconds until the timer is cancelled. */
	public void addTimerTask(Timer timer, final Handler handler, long delay, final int what, long period) {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(what);
			}
		}, delay, period);
	}
}

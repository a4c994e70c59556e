/*
 * Shows the application label and its version name. ViewUtils.inject fills the annotated fields
 * from the layout, then onCreate reads both values through the PackageManager, and the back button
 * finishes the screen.
 */
package com.weltaria.city8.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** The app's name and version, read from the package. */
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.btnBack) Button btnBack;
	@ViewInject(R.id.tvName) TextView tvName;
	@ViewInject(R.id.tvInfo) TextView tvInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page name that BaseActivity reports on resume and pause.
		activity = "AboutActivity";
		setContentView(R.layout.activity_about);
		// inject has to follow setContentView, because it looks the ids up in the content view.
		ViewUtils.inject(this);
		tvName.setText(getApplicationInfo().loadLabel(getPackageManager()));
		try {
			tvInfo.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tvInfo.setText("");
		}
	}

	@OnClick(R.id.btnBack) public void btnBack(View v) {
		finish();
	}
}

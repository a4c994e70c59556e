/*
 * Shows the stored userName and offers logout, which writes "Default" as the userId, the value
 * LoginActivity.isLogin treats as signed out, and then closes.
 */
package com.weltaria.city8.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyAccountActivity extends BaseActivity {

	@ViewInject(R.id.btnBack)Button btnBack;
	@ViewInject(R.id.tvUserName)TextView tvUserName;
	@ViewInject(R.id.btnExitLogin)Button btnExitLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "MyAccountActivity";
		setContentView(R.layout.activity_myaccount);
		ViewUtils.inject(this);
		
		String name = readData("userName");
		tvUserName.setText(name);
	}
	
	@OnClick(R.id.btnBack) public void btnBack(View v){
		finish();
	}
	
	@OnClick(R.id.btnExitLogin) public void btnExitLogin(View v){
	  	// Only userId is reset; userName and phoneNumber stay stored.
	  	writeData("userId", "Default");
	  	finish();
	}
}

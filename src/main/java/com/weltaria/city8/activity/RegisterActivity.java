/*
 * Runs both sign-up and password reset by phone number, choosing titles and messages from the
 * static isFindPwd flag, which callers set before opening the screen. getCode checks the number,
 * locks the phone field, starts a countdown timer that feeds handler, and posts the number to the
 * SMS endpoint; the numeric code parsed from the reply is kept in realCode. getDataTask then
 * checks the typed code against realCode and posts the phone, hashed password and code to the
 * register endpoint. A returned user is saved through writeData and the screen closes.
 */
package com.weltaria.city8.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.weltaria.city8.entities.User;
import com.weltaria.city8.tools.Md5;
import com.weltaria.city8.tools.ParseJson;
import com.weltaria.city8.tools.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;

public class RegisterActivity extends BaseActivity {
	
	@ViewInject(R.id.btnBack)Button btnBack;
	@ViewInject(R.id.btnOK)Button btnOK;
	@ViewInject(R.id.btnGetCode)Button btnGetCode;
	@ViewInject(R.id.tvTitle)TextView tvTitle;
	@ViewInject(R.id.etCode)EditText etCode;
	@ViewInject(R.id.etPhoneNumber)EditText etPhoneNumber;
	@ViewInject(R.id.etPwd)EditText etPwd;
	
	public static boolean isFindPwd = false;
	Timer timer;
	String phoneNumber , realCode;
	/**
	 * Countdown seconds for the code button; 60 is the idle value, and handler puts it back to 60
	 * when a countdown ends.
	 */
	int time = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "RegisterActivity";
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		
		if(isFindPwd){
			tvTitle.setText("忘记密码");
			etPwd.setHint("重新设置密码");
		}else {
			tvTitle.setText("注册");
			etPwd.setHint("输入密码");
		}
	}

	@OnClick(R.id.btnBack)
	public void btnBack(View v){
		finish();
	}
	
	@OnClick(R.id.btnGetCode)
	public void btnGetCode(View v){
		// Only an idle countdown lets a new request through, so taps during the countdown are
		// ignored.
		if(time==60){
           getCode();
		}
	}
	
	@OnClick(R.id.btnOK)
	public void btnOK(View v){
		getDataTask();
	}
	
	/**
	 * 获取验证码
	 */
	public void getCode(){
		
		if(!isConnected())return;
		
		phoneNumber = etPhoneNumber.getText().toString().trim();
		
		if (TextUtils.isEmpty(phoneNumber)) {
			addToast("手机号不能为空");
		} else if (!T.isMobile(phoneNumber)) {
			addToast("手机号不正确");
		}else{
			btnGetCode.setBackgroundResource(R.drawable.getcode2);
			// The number is fixed once a code is requested, since getDataTask reuses the
			// phoneNumber field stored here rather than rereading the input.
			etPhoneNumber.setEnabled(false);
			
			timer = new Timer();
			// Message code 1 here is the what value that handleMessage reacts to.
			addTimerTask(timer,handler, 0, 1, 1000);
			
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("phoneNumber", phoneNumber);
			
			HttpUtils http = new HttpUtils();
			
			http.send(HttpRequest.HttpMethod.POST, "https://go.travelapp.example/api/sendSms", params,
					new RequestCallBack<String>() {
	
						public void onStart() {
							addToast("正在发送验证码...");
						}
						public void onLoading(long total, long current,
								boolean isUploading) {}
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
							// Dismisses the sending toast shown in onStart before showing the
							// result.
							toast.cancel();
							
							int response = ParseJson.getCode(responseInfo.result);
							// A parsed value of 0 counts as failure; any other value becomes the
							// expected code as text, e.g. 4821 is stored as "4821".
							if(response==0){
								addToast("验证码获取失败");
							}else{
								addToast("验证码获取成功");
								realCode = response + "";
							}
						}
						public void onFailure(HttpException error, String msg) {
							addToast("验证码获取失败");
						}
					});
		
		}
	}
	
	/**
	 * 注册或修改密码
	 */
	public void getDataTask() {
		
		if(!isConnected())return;
		
		String pwd = etPwd.getText().toString().trim();
		String code = etCode.getText().toString().trim();

		// phoneNumber is only set by getCode, so before any code request it is null and this check
		// reports the empty-number message.
		if (TextUtils.isEmpty(phoneNumber)) {
			addToast("手机号不能为空");
		} else if (!T.isMobile(phoneNumber)) {
			addToast("手机号不正确");
		} else if (TextUtils.isEmpty(pwd)) {
			addToast("密码不能为空");
		} else if (TextUtils.isEmpty(code)) {
			addToast("验证码不能为空");
		} else if (!code.equals(realCode)) {
			addToast("验证码不对");
		} else {
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("phoneNumber", phoneNumber);
			params.addBodyParameter("password", Md5.MD5Encode(pwd));
			// 服务器核对验证码，确认手机号归属
			params.addBodyParameter("code", code);
			
			HttpUtils http = new HttpUtils();

			http.send(HttpRequest.HttpMethod.POST, "https://go.travelapp.example/api/register", params,
					new RequestCallBack<String>() {

						public void onStart() {
							if(isFindPwd){
								addToast("正在修改密码...");
							}else {
								addToast("正在注册...");
							}
						}

						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						public void onSuccess(ResponseInfo<String> responseInfo) {

							toast.cancel();
							
							User user = ParseJson
									.getUser(responseInfo.result);

							if (user==null) {
								if(isFindPwd){
									addToast("修改密码失败");
								}else {
									addToast("注册失败");
								}
							} else {
								writeData("userId", user.userId + "");
								writeData("userName", user.userName + "");
								// For an 11-digit number such as 13812345678, substring(7) stores
								// "5678", the last four digits.
								if(phoneNumber.length()>6){
									writeData("phoneNumber", phoneNumber.substring(7));
								}
								if(isFindPwd){
									addToast("修改密码成功");
								}else {
									addToast("注册成功");
								}
								finish();
							}
						}

						public void onFailure(HttpException error, String msg) {
							addToast("网络出现问题");
						}
					});
		}
	}
	
	// 倒计时：每秒更新按钮文字，结束后恢复
	Handler handler  = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick shows the current value and then decrements it: the first tick shows 60s,
			// and after the tick showing 0s time reaches -1, so the label, counter, timer and
			// background are reset.
			if(msg.what==1){
				btnGetCode.setText(time + "s后重新获取");
				time --;
				if(time==-1){
					btnGetCode.setText("获取短信验证码");
					time = 60;
					timer.cancel();
					btnGetCode.setBackgroundResource(R.drawable.getcode1);
				}
			}
		};
	};
}

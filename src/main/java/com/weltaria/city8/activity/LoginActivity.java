/*
 * Signs a user in against a remote login endpoint and stores the returned identity locally.
 * getDataTask checks the typed phone number and password, posts them, and on a parsed User writes
 * userId, userName and part of the phone number, then may open a follow-up screen chosen by the
 * static flag before finishing. onResume closes the screen whenever the stored userId is anything
 * but "Default", the value MyAccountActivity writes on logout.
 */
package com.weltaria.city8.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.etPhoneNumber)EditText etPhoneNumber;
	@ViewInject(R.id.etPwd)EditText etPwd;
	@ViewInject(R.id.btnBack)Button btnBack;
	@ViewInject(R.id.btnLogin)Button btnLogin;
	@ViewInject(R.id.btnRegister)Button btnRegister;
	@ViewInject(R.id.btnFindPwd)Button btnFindPwd;
	/**
	 * Selects the screen opened after a successful login: 1 for AddAskActivity, 2 for
	 * AddAnswerActivity, 3 for MyAskAnswerActivity, any other value for none.
	 */
	public static int flag = -1;
	/**
	 * Kept as a field so onSuccess, which runs later, uses the number checked at send time rather
	 * than rereading the input.
	 */
	String phoneNumber;
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so a stored login closes this screen before the user can
		// type.
		isLogin();
	}
	
	public void isLogin(){
		String userId = readData("userId");
      	if(!"Default".equalsIgnoreCase(userId)){
      		addToast("登录成功");
      		finish();
      	}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "LoginActivity";
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
	}
	
	@OnClick(R.id.btnBack) public void btnBack(View v){
		finish();
	}
	
	@OnClick(R.id.btnRegister) public void btnRegister(View v){
		// The mode is handed over through the static isFindPwd, set before launching: false for
		// registering here, true in btnFindPwd.
		RegisterActivity.isFindPwd = false;
		replaceActivity(RegisterActivity.class);
	}
	
	@OnClick(R.id.btnFindPwd) public void btnFindPwd(View v){
		RegisterActivity.isFindPwd = true;
		replaceActivity(RegisterActivity.class);
	}
	
	@OnClick(R.id.btnLogin) public void btnLogin(View view) {
		getDataTask();
	}
	
	public void getDataTask(){
				// When isConnected() is false the whole method does nothing and shows no message.
				if (isConnected()){
				phoneNumber = etPhoneNumber.getText().toString().trim();  //手机号
				String pwd =  etPwd.getText().toString().trim();
				// Checks run in order: empty phone, then the T.isMobile check, then empty
				// password; the first failure shows its toast and returns before any request is
				// built.
				if (TextUtils.isEmpty(phoneNumber)) {
					addToast("手机号不能为空");
					return;
				} else if (!T.isMobile(phoneNumber)) {
					addToast("手机号不正确");
					return;
				} else if (TextUtils.isEmpty(pwd)) {
					addToast("密码不能为空");
					return;
				}
		
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("phoneNumber", phoneNumber);
		params.addBodyParameter("password", Md5.MD5Encode(pwd));
		HttpUtils http = new HttpUtils();
		    http.send(HttpRequest.HttpMethod.POST,
		        "https://go.app.example/api/login",params,
		        new RequestCallBack<String>() {
					@Override
					public void onStart() {
						addToast("正在登录...");
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading){}
		            @Override
		            public void onSuccess(ResponseInfo<String> responseInfo) {
		            	
		            	toast.cancel();
		            	
		            	// A null User counts as a failed login, and the password field is cleared
		            	// so it must be typed again.
		            	User user = ParseJson.getUser(responseInfo.result);
                        if (user == null){
                        	addToast("登录失败");
                        	etPwd.setText("");
                        	return;
                        }   else {
                        	writeData("userId", "" + user.userId);
                        	writeData("userName", "" + user.userName);
                        	if (phoneNumber.length() > 6 ){
                        	 // Keeps the characters after index 6: 13812345678 stores "5678", and
                        	 // a 7-character number stores an empty string.
                        	 writeData("phoneNumber", phoneNumber.substring(7));
                        	}
                        	addToast("登录成功");
                        	// Each branch resets flag to -1 before opening its screen, so only one
                        	// of these separate ifs can fire and the next login starts with no
                        	// follow-up.
                        	if (flag == 1){
                        		flag = -1;
                        		replaceActivity(AddAskActivity.class);
                        	}   if (flag == 2) {
                        		flag = -1;
                        		replaceActivity(AddAnswerActivity.class);
                        	}   if (flag == 3) {
                        		flag = -1;
                        		replaceActivity(MyAskAnswerActivity.class);
                        	}
                        	finish();
                        }
		            }
		           @Override
		            public void onFailure(HttpException error, String msg) {
		            	addToast("网络出现问题");
		            }
		   });
	}
	}
}

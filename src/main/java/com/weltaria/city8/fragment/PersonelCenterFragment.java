/*
 * Personal-center screen that shows the signed-in user's name, or a login/register prompt, and
 * opens a different activity for each button. Login state comes from the "city810765" preferences
 * file: isLogin rereads "userId" on every call and treats the "Default" fallback as signed out, so
 * each click and each resume sees the current state. The layout is inflated and bound by ViewUtils
 * only once, and later onCreateView calls reuse the same view.
 */
package com.weltaria.city8.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.activity.AboutActivity;
import com.weltaria.city8.activity.LoginActivity;
import com.weltaria.city8.activity.MoreActivity;
import com.weltaria.city8.activity.MyAccountActivity;
import com.weltaria.city8.activity.MyAskAnswerActivity;
import com.weltaria.city8.activity.MyCollectActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class PersonelCenterFragment extends BaseFragment {
	View view;
	SharedPreferences settings;
	String userId;

	@ViewInject(R.id.tvUserName)
	TextView tvUserName;

	@ViewInject(R.id.btnUserSys)
	LinearLayout btnUserSys;
	@ViewInject(R.id.btnCollect)
	Button btnCollect;
	@ViewInject(R.id.btnFeedback)
	Button btnFeedback;
	@ViewInject(R.id.btnAbout)
	Button btnAbout;
	@ViewInject(R.id.btnMore)
	Button btnMore;

	@Override
	public String readData(String key) {
		settings = getActivity().getSharedPreferences("city810765",
				Context.MODE_PRIVATE);
		// Returns "Default" when the key is missing, which is the value isLogin tests for.
		return settings.getString(key, "Default");
	}

	public boolean isLogin() {
		userId = readData("userId");
		// equalsIgnoreCase means a stored id of "default" also counts as signed out.
		if ("Default".equalsIgnoreCase(userId)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics agent times this page.
		MobclickAgent.onPageStart("PersonelCenterFragment");
		// Runs on each resume, so after returning from the login screen the stored user name
		// replaces the prompt.
		if (isLogin()) {
			String name = readData("userName");
			tvUserName.setText(name);
		} else {
			tvUserName.setText("登录/注册");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonelCenterFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sets the shared title bar held in MainActivity's static views on every call, even when
		// the cached view is reused.
		MainActivity.tvTitle.setText("个人中心");
		MainActivity.btnSearch.setBackgroundColor(Color.TRANSPARENT);
		// The view is kept in the field, so inflation and injection happen once per fragment
		// instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_personel_center,
					container, false);
			ViewUtils.inject(this, view);
		}
		return view;
	}

	@OnClick(R.id.btnUserSys)
	public void btnUserSys(View view) {
		if (isLogin()) {
			startDetailActivity(MyAccountActivity.class);
		} else {
			startDetailActivity(LoginActivity.class);
		}
	}

	@OnClick(R.id.btnCollect)
	public void btnCollect(View view) {
		startDetailActivity(MyCollectActivity.class);
	}

	@OnClick(R.id.btnMyAsk)
	public void btnMyAsk(View view) {
		if (isLogin()) {
			startDetailActivity(MyAskAnswerActivity.class);
		} else {
			// Unlike the account button, this path sets LoginActivity's static flag to 3 before
			// opening the login screen.
			LoginActivity.flag = 3;
			startDetailActivity(LoginActivity.class);
		}
	}

	@OnClick(R.id.btnFeedback)
	public void btnFeedback(View view) {
		FeedbackAgent agent = new FeedbackAgent(getActivity());
		agent.startFeedbackActivity();
	}

	@OnClick(R.id.btnMore)
	public void btnMore(View view) {
		startDetailActivity(MoreActivity.class);
	}

	@OnClick(R.id.btnAbout)
	public void btnAbout(View view) {
		startDetailActivity(AboutActivity.class);
	}

	public void startDetailActivity(Class<?> activity) {
		Intent intent = new Intent(getActivity(), activity);
		getActivity().startActivity(intent);
	}

}

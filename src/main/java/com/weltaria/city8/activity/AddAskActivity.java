/*
 * Posts a new question. getDataTask needs a connection and a non-empty trimmed title, then sends
 * the app id, a fixed country id, the stored user id, the title and the description as a UTF-8
 * form. ParseJson.getAskDetail(true, ...) reads the reply, and a non-null asks list counts as
 * success. On success the static isAddAsk flag is set and the screen closes; on any other outcome
 * a toast explains and the fields keep their text.
 */
package com.weltaria.city8.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltaria.city8.R;
import com.weltaria.city8.entities.ResponseAsk;
import com.weltaria.city8.tools.ParseJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** Asks a question: a title and a description posted with the stored user id. */
public class AddAskActivity extends BaseActivity {
	/** Set once a question is posted, so the question lists reload. */
	public static boolean isAddAsk = false;

	@ViewInject(R.id.btnBack) Button btnBack;
	@ViewInject(R.id.btnOK) Button btnOK;
	@ViewInject(R.id.etTitle) EditText etTitle;
	@ViewInject(R.id.etInfo) EditText etInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "AddAskActivity";
		setContentView(R.layout.activity_add_ask);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btnBack) public void btnBack(View v) {
		finish();
	}

	@OnClick(R.id.btnOK) public void btnOK(View v) {
		getDataTask();
	}

	public void getDataTask() {
		if (!isConnected()) {
			addToast("请检查网络是否正常");
			return;
		}
		String title = etTitle.getText().toString().trim();
		// Only the title is checked; the description is sent even when it is empty.
		if (TextUtils.isEmpty(title)) {
			addToast("问题不能为空");
			return;
		}
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("appId", "YOUR_APP_ID");
		params.addBodyParameter("countryId", "10183");
		// This is "Default" when no user id has been stored.
		params.addBodyParameter("userId", getLoginUserId());
		params.addBodyParameter("qTitle", title);
		params.addBodyParameter("qInfo", etInfo.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://go.travelapp.example/api/addQuestion", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						addToast("正在提交...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Removes the "submitting" toast from onStart so that the result toast
						// replaces it.
						toast.cancel();
						ResponseAsk rAsk = ParseJson.getAskDetail(true, responseInfo.result);
						if (rAsk.asks == null) {
							addToast("提交失败");
						} else {
							// Nothing in this class resets the flag. It is set before finish, so
							// it is already true when the screen underneath resumes.
							isAddAsk = true;
							addToast("提交成功");
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure leaves isAddAsk unchanged and the screen open.
						addToast("请检查网络是否正常");
					}
				});
	}
}

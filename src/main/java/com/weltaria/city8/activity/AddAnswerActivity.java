/*
 * Posts one answer. btnOK calls getDataTask, which needs a network connection and non-empty
 * trimmed text, then sends the question id, the stored user id and the text as a UTF-8 form.
 * ParseJson.getAnswerDetail reads the reply. The screen closes only when that yields an answer;
 * otherwise a failure toast is shown and the typed text stays for another try.
 */
package com.weltaria.city8.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltaria.city8.R;
import com.weltaria.city8.entities.ResponseAnswer;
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

/** Answers the question AskDetailActivity.qId; AskDetailActivity reloads when it resumes. */
public class AddAnswerActivity extends BaseActivity {
	@ViewInject(R.id.btnBack) Button btnBack;
	@ViewInject(R.id.btnOK) Button btnOK;
	@ViewInject(R.id.etInfo) EditText etInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "AddAnswerActivity";
		setContentView(R.layout.activity_add_answer);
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
		// Trimmed, so text made only of spaces counts as empty and is rejected.
		String info = etInfo.getText().toString().trim();
		if (TextUtils.isEmpty(info)) {
			addToast("回答不能为空");
			return;
		}
		RequestParams params = new RequestParams("UTF-8");
		// Read at send time from the static field, so the value is whatever AskDetailActivity last
		// stored.
		params.addBodyParameter("qId", "" + AskDetailActivity.qId);
		// readData returns "Default" when no userId is stored, so that string is sent when nobody
		// is logged in.
		params.addBodyParameter("userId", getLoginUserId());
		params.addBodyParameter("aInfo", info);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://service.example/api/addAnswer", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						addToast("正在提交...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Cancels the "submitting" toast shown by onStart before showing the
						// result.
						toast.cancel();
						ResponseAnswer rAnswer = ParseJson.getAnswerDetail(responseInfo.result);
						// A reply that parses to no answer list counts as a failure, and the
						// screen stays open with its text.
						if (rAnswer.answer == null) {
							addToast("提交失败");
						} else {
							addToast("提交成功");
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						addToast("请检查网络是否正常");
					}
				});
	}
}

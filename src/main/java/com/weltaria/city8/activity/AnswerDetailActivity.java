/*
 * Loads answers one request at a time. onCreate shows qTitle, attaches the adapter and calls
 * getDataTask(0). Each successful reply appends its parsed answers to list, refreshes the adapter
 * and then requests index + 1 from inside the callback. Because the next request starts only after
 * the previous one succeeds, answers arrive in listId order. A failed or empty reply ends the
 * chain and keeps what has loaded so far. The static qTitle and listId have to be set before the
 * screen starts.
 */
package com.weltaria.city8.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.weltaria.city8.entities.Answer;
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

import java.util.LinkedList;
import java.util.List;

/**
 * The question title and the answers whose ids the caller put in listId, fetched one by one in
 * that order, starting with the first.
 */
public class AnswerDetailActivity extends BaseActivity {
	/**
	 * Static inputs filled by the opening screen; listId must be non-null, because getDataTask
	 * reads its size even for index 0.
	 */
	public static String qTitle;
	public static List<String> listId;

	@ViewInject(R.id.btnBack) Button btnBack;
	@ViewInject(R.id.tvTitle) TextView tvTitle;
	@ViewInject(R.id.list) ListView listView;
	/**
	 * Answers in arrival order. ListAdapter reads this list directly, so each change is followed
	 * by notifyDataSetChanged.
	 */
	LinkedList<Answer> list = new LinkedList<Answer>();
	ListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "AnswerDetailActivity";
		setContentView(R.layout.activity_answer_detail);
		ViewUtils.inject(this);
		tvTitle.setText(qTitle);
		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		getDataTask(0);
	}

	@OnClick(R.id.btnBack) public void btnBack(View v) {
		finish();
	}

	public void getDataTask(final int index) {
		// Ends the chain past the last id, e.g. with 3 ids the call with index 3 returns. It also
		// returns silently when offline, so no toast appears even for the first request.
		if (index >= listId.size() || !isConnected()) {
			return;
		}
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("aId", listId.get(index));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://service.example/api/queryAnswerDetail", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResponseAnswer rAnswer = ParseJson.getAnswerDetail(responseInfo.result);
						// Stops here: the remaining ids are never requested.
						if (rAnswer.answer == null) {
							addToast("请检查网络是否正常");
							return;
						}
						// addAll, since one reply can hold several answers.
						list.addAll(rAnswer.answer);
						listAdapter.notifyDataSetChanged();
						// The next request starts from the callback, not in a loop, so only one
						// request is in flight at a time.
						getDataTask(index + 1);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						addToast("请检查网络是否正常");
					}
				});
	}

	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// A row is inflated and injected only when none is recycled; a reused row gets its
			// holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_ask_detail_item, null);
				holder = new ItemHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// The row's title slot shows the answerer's name and the body shows the answer text.
			holder.tvTitle.setText(list.get(position).userName);
			holder.tvInfo.setText(list.get(position).aInfo);
			return convertView;
		}
	}

	private static class ItemHolder {
		@ViewInject(R.id.tvTitle) TextView tvTitle;
		@ViewInject(R.id.tvInfo) TextView tvInfo;
	}
}

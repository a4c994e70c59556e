/*
 * Shows one question and its paged answers in a pull-to-refresh list, and lets the user answer it
 * or open an answer. Loading is a chain: onResume resets pageIndex to -1, so the first getDataTask
 * call asks for the question detail as page 0, and its success calls getDataTask again for answer
 * page 1, which also installs the list adapter. Later pages come from scrolling to the last row.
 * Pull-to-refresh resets pageIndex to 0, so it reloads answers from page 1 without fetching the
 * question again, and the header row keeps reading the ask field that page 0 filled in.
 */
package com.weltaria.city8.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltaria.city8.R;
import com.weltaria.city8.entities.Answer;
import com.weltaria.city8.entities.Ask;
import com.weltaria.city8.entities.ResponseAnswer;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class AskDetailActivity extends BaseActivity {
	@ViewInject(R.id.tvTitle)
	TextView tvTitle;
	@ViewInject(R.id.btnBack)
	Button btnBack;
	@ViewInject(R.id.btnAnswer)
	Button btnAnswer;
	@ViewInject(R.id.list)
	PullToRefreshListView listView;
	LinkedList<Answer> list;
	Ask ask;
	/**
	 * Static so the calling screen can set which question to show before starting this one; it is
	 * sent with every request.
	 */
	public static int qId = 1;
	/**
	 * Number of the last page requested: -1 means nothing is loaded yet, 0 is the question detail
	 * and 1 onward are answer pages.
	 */
	int pageIndex = -1;
	int order = 1;// 最新或最热
	ListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "AskDetailActivity";
		setContentView(R.layout.activity_ask_detail);
		ViewUtils.inject(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before the reload keeps old answers from being appended to again, and
				// the adapter is told at once so it does not index removed items.
				list.clear();
				listAdapter.notifyDataSetChanged();
				pageIndex = 0;
				getDataTask();
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				getDataTask();
			}
		});
		// Created at the end of onCreate, and onResume, which runs after onCreate, relies on it
		// being non-null.
		list = new LinkedList<Answer>();		

	}

	/**
	 * 进入页面时重新获取数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		list.clear();
		// On the first resume the adapter does not exist yet, because it is only created when
		// answer page 1 arrives.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		pageIndex = -1;
		getDataTask();
	};

	@OnClick(R.id.btnBack)
	public void btnBack(View view) {
		finish();
	}

	@OnClick(R.id.btnAnswer)
	public void btnAnswer(View view) {
		MobclickAgent.onEvent(this, "answer");
		isLogin();
	}

	public void isLogin() {
		String userId = readData("userId");
		// 未登录
		if ("Default".equalsIgnoreCase(userId)) {
			LoginActivity.flag = 2;
			replaceActivity(LoginActivity.class);
		} else {
			replaceActivity(AddAnswerActivity.class);
		}
	};

	@OnItemClick(R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 is taken as the question row and is not clickable; answer rows start at
		// position 2, so the list index is position - 2.
		if (position == 1)
			return;
		AnswerDetailActivity.qTitle = ask.qTitle;
		AnswerDetailActivity.listId = new LinkedList<String>();
		// Hands over the ids of the tapped answer and every answer after it, as strings; tapping
		// position 3 passes the ids from list index 1 to the end.
		for (int i = position - 2; i < list.size(); i++) {
			AnswerDetailActivity.listId.add("" + list.get(i).id);
		}
		replaceActivity(AnswerDetailActivity.class);
	}

	public void getDataTask() {
		if (!isConnected())
			return;
		// The increment comes before the request, so pageIndex names the page being loaded, and
		// the callbacks branch on that page, kept for this request alone.
		pageIndex++;
		final int page = pageIndex;
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("qId", "" + qId);
		params.addBodyParameter("pageIndex", "" + pageIndex);
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("order", "" + order);
		HttpUtils http = new HttpUtils();
		// Page 0 goes to the question-detail endpoint, and every later page goes to the
		// answer-list endpoint.
		String api="http://service.example/api/queryQuestionDetail";
		if(pageIndex!=0){
			api="http://service.example/api/queryAnswerList";
		}
		http.send(HttpRequest.HttpMethod.POST,
				api,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Only the page-0 load, which starts each visit, shows the loading toast.
						if (page == 0) {
							addToast("正在加载数据...");
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (page == 0) {
							toast.cancel();
							ResponseAsk rAsk = ParseJson.getAskDetail(
									false, responseInfo.result);
							if (rAsk.asks == null) {
								addToast("请检查网络是否正常");
							} else {
								// The first parsed question fills the title and header row, and
								// only after that is answer page 1 requested.
								ask = rAsk.asks.get(0);
								tvTitle.setText(ask.answerCount + "条回答");
								getDataTask();
							}
						} else {
							// Page 1 is the first answer page of a load or a refresh, so a fresh
							// adapter replaces any earlier one here, before answers are added.
							if (page == 1) {
								listAdapter = new ListAdapter();
								listView.setAdapter(listAdapter);
							}
							ResponseAnswer rAnswer = ParseJson
									.getAnswerlist(responseInfo.result);
							if (rAnswer.answer == null) {
								addToast("请检查网络是否正常");
							} else {
								// An empty page means there are no more answers; the notice only
								// appears once more than four answers are listed, so a short
								// answer list ends quietly.
								if (rAnswer.answer.size() == 0 && list.size()>4) {
									addToast("已是最后一个回答");
								}
								list.addAll(rAnswer.answer);
								listAdapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						addToast("请检查网络是否正常");
						// the failed page is asked for again next time
						pageIndex--;
						listView.onRefreshComplete();
					}
				});

	}

	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra row for the question, so answer i sits at adapter position i + 1.
			return list.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return list;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0)
				return 0;
			else
				return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			// The question row is filled only when its view is first inflated; a recycled view for
			// position 0 is returned as it is.
			if (position == 0) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.activity_ask_detail_item_first,
									null);
					itemHolder = new ItemHolder();
					ViewUtils.inject(itemHolder, convertView);
					itemHolder.tvQTitle.setText(ask.qTitle);
					itemHolder.tvQInfo.setText("问题描述："+ask.qInfo);
				}
			} else {
				if (convertView == null) {
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.activity_ask_detail_item, null);
					itemHolder = new ItemHolder();
					ViewUtils.inject(itemHolder, convertView);
					convertView.setTag(itemHolder);
				} else {
					itemHolder = (ItemHolder) convertView.getTag();
				}
				// The adapter position is one past the list index because row 0 is the question.
				itemHolder.tvTitle.setText(list.get(position-1).userName);
				itemHolder.tvDate.setText(list.get(position-1).createDate);
				itemHolder.tvInfo.setText(list.get(position-1).aInfo);

			}
			return convertView;
		}

	}

	private static class ItemHolder {
		@ViewInject(R.id.tvTitle)
		TextView tvTitle;
		@ViewInject(R.id.tvDate)
		TextView tvDate;
		@ViewInject(R.id.tvInfo)
		TextView tvInfo;
		@ViewInject(R.id.tvQTitle)
		TextView tvQTitle;
		@ViewInject(R.id.tvQInfo)
		TextView tvQInfo;
	}
}

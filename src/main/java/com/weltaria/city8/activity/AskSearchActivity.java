/*
 * Searches questions by keyword and shows the matches in a pull-to-refresh list, with a row for
 * asking a new question that appears once a keyword is typed. Each non-empty text change goes
 * through filterData, which clears the list and restarts paging, and getDataTask then posts the
 * keyword and page number. Replies for a keyword that has changed in the meantime are dropped.
 * Each reply page is sorted by where the first word of the keyword appears in the title and
 * appended to the list. When nothing is found, a single placeholder entry with id 0 is listed, and
 * taps are ignored while the first entry has id 0.
 */
package com.weltaria.city8.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltaria.city8.R;
import com.weltaria.city8.entities.AskSearch;
import com.weltaria.city8.entities.ResponseSearch;
import com.weltaria.city8.tools.ParseJson;
import com.weltaria.city8.views.ClearEditText;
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
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 问答搜索界面
 */
public class AskSearchActivity extends BaseActivity {
	@ViewInject(R.id.btnCancel)
	Button btnCancel;

	@ViewInject(R.id.llAddAsk)
	RelativeLayout llAddAsk;

	@ViewInject(R.id.list)
	PullToRefreshListView listView;
	List<AskSearch> list;
	ListAdapter listAdapter;
	@ViewInject(R.id.filter_edit)
	ClearEditText mClearEditText;
	String filterStr = "";
	/**
	 * Number of the last page requested; getDataTask increments it before each request, so a reset
	 * to 0 makes the next request ask for page 1.
	 */
	int pageIndex = 0;
	int order = 1;
	String api = "http://service.example/api/searchQuestionList";
	
	@Override
	protected void onResume() {
		super.onResume();
		// Once a question has been added from here, returning to this screen closes it instead of
		// showing the old search.
		if (AddAskActivity.isAddAsk) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "AskSearchActivity";
		setContentView(R.layout.activity_ask_search);
		ViewUtils.inject(this);
		list = new LinkedList<AskSearch>();
		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 这里的s表示改变之后的字符串
				filterStr = s.toString();
				// Clearing the box neither searches nor hides the ask row, so the last results
				// stay on screen.
				if (!filterStr.equals("")) {
					filterData();
					llAddAsk.setVisibility(View.VISIBLE);
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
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
	}

	@OnClick(R.id.llAddAsk)
	public void llAddAsk(View view) {
		MobclickAgent.onEvent(this, "ask");
		isLogin();
	}

	public void isLogin() {
		String userId = readData("userId");
		// 未登录
		if ("Default".equalsIgnoreCase(userId)) {
			replaceActivity(LoginActivity.class);
		} else {
			replaceActivity(AddAskActivity.class);
		}
	};

	@OnItemClick(R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The placeholder entry has id 0, so a tap is ignored while it heads the list; otherwise
		// the clicked position is taken as one past the list index.
		if (0 != list.get(0).id) {
			AskDetailActivity.qId = list.get(position - 1).id;
			replaceActivity(AskDetailActivity.class);
		}
	}

	@OnScrollStateChanged(R.id.list)
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change in scroll state hides the soft keyboard of the search box.
		InputMethodManager imm = (InputMethodManager) AskSearchActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The keyword is recorded as an analytics event before the list is cleared and paging
		// restarts from page 1.
		map.put("ask_search_key", filterStr);
		MobclickAgent.onEventValue(this, "search", map, Integer.MAX_VALUE);
		list.clear();
		listAdapter.notifyDataSetChanged();
		pageIndex = 0;
		getDataTask();
	}

	public void getDataTask() {
		if (!isConnected())
			return;
		pageIndex++;
		// A reply for a keyword that has since changed is dropped.
		final String keyword = filterStr;
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("appId", "YOUR_APP_ID");
		params.addBodyParameter("countryId", "10183");
		// Spaces in the keyword are sent as '%', so for "city hotel" the server gets "city%hotel".
		params.addBodyParameter("keyword", filterStr.replace(" ", "%"));
		params.addBodyParameter("pageIndex", "" + pageIndex);
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("order", "" + order);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, api, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The loading toast appears for every request, including ones whose reply is later
				// dropped, because the keyword check only happens in the result callbacks.
				addToast("正在加载数据...");

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!keyword.equals(filterStr))
					return;
				toast.cancel();
				ResponseSearch rSearch = ParseJson.getSearchList(responseInfo.result);
				if (rSearch.askSearch != null) {
					// An empty page means there are no more results; the notice only shows once
					// more than four questions are listed.
					if (rSearch.askSearch.size() == 0 && list.size() > 4)
						addToast("已是最后一个问题");
					// Sorting covers only this page, so earlier pages keep their order and each
					// new page is ranked on its own before it is appended.
					List<AskSearch> l = rSearch.askSearch;
					for (int i = 0; i < l.size(); i++) {
						AskSearch a = l.get(i);
						String title = a.qTitle;
						// Only the first space-separated word ranks the titles, ignoring case:
						// with the keyword "hotel price", "Hotel list" gets 0 and "Best hotel"
						// gets 5, so "Hotel list" comes first.
						String word = filterStr.split(" ")[0];
						a.keywordsIndex = title.toLowerCase().indexOf(
								word.toLowerCase());
						// A title without the word sorts after every title that has it.
						if (a.keywordsIndex == -1)
							a.keywordsIndex = title.length();
					}
					// 按关键字在标题中出现的位置排序
					Collections.sort(l, new Comparator<AskSearch>() {
						@Override
						public int compare(AskSearch lhs, AskSearch rhs) {
							// Subtraction cannot overflow, because both values lie between 0 and a
							// title length.
							return lhs.keywordsIndex - rhs.keywordsIndex;
						}
					});
					list.addAll(l);
					listAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					// Checked after appending, so the placeholder appears only when the list is
					// still empty after this page.
					if (list.size() == 0) {
						AskSearch as = new AskSearch();
						as.qTitle = "无相关结果请重新搜索";
						as.id = 0;
						list.add(as);
						listAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!keyword.equals(filterStr))
					return;
				addToast("网络出现问题");
				// The page number is stepped back so the next scroll or refresh asks for the same
				// page again.
				pageIndex--;
				listView.onRefreshComplete();
			}
		});

	}

	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Unlike the detail screen there is no header row here, so each list entry is one row,
			// the placeholder included.
			return list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.activity_ask_search_item, null);
				itemHolder = new ItemHolder();
				ViewUtils.inject(itemHolder, convertView);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			itemHolder.tvTitle.setText(list.get(position).qTitle);
			itemHolder.tvCount.setText(list.get(position).answerCount + "个回答");
			return convertView;
		}
	}

	private static class ItemHolder {
		@ViewInject(R.id.tvTitle)
		TextView tvTitle;
		@ViewInject(R.id.tvCount)
		TextView tvCount;
	}

	@OnClick(R.id.btnCancel)
	public void btnCancel(View view) {
		finish();
	}
}

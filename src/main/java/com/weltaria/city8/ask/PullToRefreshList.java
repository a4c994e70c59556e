/*
 * Wraps a pull-to-refresh list of travel questions. The constructor inflates the layout and lets
 * xUtils inject the annotated views and listeners; init then wires refresh and end-of-list loading
 * and fetches the first page. Pages are fetched by POST with an incrementing pageIndex, and
 * results are appended to the shared LinkedList, deduplicated and shown through the adapter.
 * Pulling down clears the list and restarts at page 1, while reaching the last item loads the next
 * page. Scrolling shows a back-to-top button when moving up and hides it when moving down.
 */
package com.weltaria.city8.ask;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.activity.AskDetailActivity;
import com.weltaria.city8.activity.TravelActivity;
import com.weltaria.city8.entities.Ask;
import com.weltaria.city8.entities.ResponseAsk;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnScroll;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;

import java.util.LinkedList;
import java.util.List;

public class PullToRefreshList {

	@ViewInject(R.id.btnBackTop)
	ImageButton btnBackTop;
	@OnClick(R.id.btnBackTop)
	public void btnBackTop(View v) {
		// Jumps to the first row and hides the button; an upward scroll shows it again.
		mPullRefreshListView.getRefreshableView().setSelection(0);
		btnBackTop.setVisibility(View.INVISIBLE);
	}

	@OnScroll(R.id.pull_refresh_list)
	public void onScroll(AbsListView absListView, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Direction is judged only when the first visible row changes, and at most once per 200
		// ms. Scrolling from row 5 to 7 hides the button, and from 7 to 4 shows it.
		if (firstVisibleItem != mListViewFirstItem) {
			long endTime = System.currentTimeMillis();
			if ((endTime - startTime) >= 200) {
				startTime = System.currentTimeMillis();
				if (firstVisibleItem > mListViewFirstItem) {
					// 当这次第一条目大于上一个第一条目，说明向下滑动，
					btnBackTop.setVisibility(View.INVISIBLE);
				} else {
					// 当这次第一条目小于上一个第一条目，说明向上滑动，	
					btnBackTop.setVisibility(View.VISIBLE);
				}
				mListViewFirstItem = firstVisibleItem;
			}
		}
	}

	@OnScrollStateChanged(R.id.pull_refresh_list)
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 滚动
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止
			// The idle state only logs whether the list rests at the bottom or the top; it loads
			// nothing.
			if (mPullRefreshListView.getRefreshableView()
					.getLastVisiblePosition() == mPullRefreshListView
					.getRefreshableView().getCount() - 1) {
				Log.i("Info___", "判断滚动到底部");
			}
			if (mPullRefreshListView.getRefreshableView()
					.getFirstVisiblePosition() == 0) {
				Log.i("Info___", "判断滚动到顶部");
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触屏滚动
			break;
		}
	}

	@OnItemClick(R.id.pull_refresh_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 opens TravelActivity, and a position p above it reads question p − 2, so
		// position 2 is the first question.
		if(position==1){
			T.replaceActivity(mContext, TravelActivity.class);
		}else{
			AskDetailActivity.qId = list.get(position - 2).id;
			T.replaceActivity(mContext, AskDetailActivity.class);
		}
	}

	/**
	 * Together with startTime, this holds the last judged first row for the scroll-direction
	 * check.
	 */
	int mListViewFirstItem = 0;// 记录上一次第一个显示的Item的位数
	long startTime;

	@ViewInject(R.id.pull_refresh_list)
	PullToRefreshListView mPullRefreshListView;
	public PulllToRefreshListAdapter mAdapter;

	/**
	 * The number of the last page requested; getDataTask raises it before each request and
	 * onFailure lowers it again.
	 */
	public int pageIndex = 0;

	Context mContext;

	public LinkedList<Ask> list;

	public View view;
	public PullToRefreshList(Context mContext) {
		this.mContext = mContext;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_ptr_list, null);
		ViewUtils.inject(this, view);
		init();
	}

	public void init() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Clearing and resetting to 0 makes the next request ask for page 1, since
				// getDataTask increments first.
				list.clear();
				mAdapter.notifyDataSetChanged();
				pageIndex = 0;
				getDataTask();
				//更换travel_artical图标
				ImageView iv= (ImageView) MainActivity.mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.iv_icon);
				iv.setBackgroundResource(R.drawable.icon_travel_artical);
			}
		});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {					
						// Each time the end of the list becomes visible, the next page is
						// requested.
						getDataTask();
					}
				});
		 // The list and adapter exist before the first request, so the callbacks have something to
		 // fill.
		 list = new LinkedList<Ask>();
		mAdapter = new PulllToRefreshListAdapter(mContext, list);
		mPullRefreshListView.setAdapter(mAdapter);
		getDataTask();
	}

	/**
	 * 过滤重复数据
	 */
	public void getNewList(List<Ask> list) {
		// Rebuilds the list in place, keeping the first occurrence of each Ask by equals, so [a,
		// b, a] becomes [a, b]. It copies first because callers pass this.list itself, which is
		// cleared before refilling.
		List<Ask> xList = new LinkedList<Ask>();
		xList.addAll(list);
		this.list.clear();
		for (int i = 0; i < xList.size(); i++) {
			Ask ask = xList.get(i);
			if (!this.list.contains(ask)) {
				this.list.add(ask);
			}
		}
	}

	// 请求数据
	public void getDataTask() {
		// Without a connection nothing is sent and pageIndex is left unchanged.
		if (T.isConnected(mContext)) {
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("appId", "YOUR_APP_ID");
			params.addBodyParameter("countryId", "10183");
			pageIndex++;
			params.addBodyParameter("pageIndex", pageIndex + "");
			// 参数名称：分页大小
			params.addBodyParameter("pageSize", "10");
			// 参数名称：排序规则
			params.addBodyParameter("order", "1");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://go.travelsite.example/api/QueryQuestList", params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							T.addToast(mContext, "正在加载数据...");

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							ResponseAsk response= ParseJson.getAskList(responseInfo.result);
							// A null asks list from the parser is reported as a network problem,
							// and nothing is added.
							if(response.asks==null){
								T.addToast(mContext, "请检查网络是否正常");
								mPullRefreshListView.onRefreshComplete();
							}else {
								// The end-of-list toast appears only when an empty page arrives
								// while more than four questions are already listed.
								if (response.asks.size() == 0 && list.size()>4) {
									T.addToast(mContext, "已是最后一个问题");
								}
								list.addAll(response.asks);
								// Appending and then deduplicating drops questions that reappear
								// on a later page.
								getNewList(list);
								mAdapter.notifyDataSetChanged();
								// The refresh indicator is completed here and on each failure.
								mPullRefreshListView.onRefreshComplete();
								Log.i("Info___", "onSuccess");
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							T.addToast(mContext, "请检查网络是否正常");
							// the failed page is asked for again next time
							pageIndex--;
							mPullRefreshListView.onRefreshComplete();
						}
					});
		}
	}

}

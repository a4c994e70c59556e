/*
 * Builds a self-contained pull-to-refresh list of questions. The constructor inflates the layout
 * and binds the annotated fields and handlers through ViewUtils; init then wires the refresh and
 * end-of-list listeners and loads the first page. getDataTask fetches each page by POST, advancing
 * pageIndex before sending and stepping it back on failure. Results are appended to the shared
 * list, de-duplicated by getNewList and shown through mAdapter. A pull-down refresh empties list
 * and resets pageIndex, and the scroll handlers toggle a back-to-top button and log when the list
 * rests at its top or bottom.
 */
package com.weltaria.city8.ask;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class PullToRefreshListHot {

    @ViewInject(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;

    @ViewInject(R.id.btnBackTop)
    ImageButton btnBackTop;

    /**
     * First visible position from the last accepted scroll event; onScroll compares the new
     * position against it to tell the scroll direction.
     */
    int mListViewFirstItem = 0;
    /**
     * Sent unchanged as the order parameter of every page request.
     */
    int order = 2;
    /**
     * Last page number requested. It starts at 0 and getDataTask increments it before sending, so
     * the first request asks for page 1.
     */
    int pageIndex = 0;
    Context mContext;

    /**
     * Inflated root holding the list and the button; callers place this view in their own layout.
     */
    public View view;


    public PullToRefreshListHot(Context mContext) {
        this.mContext = mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_ptr_list, null);
        // Binds the @ViewInject fields and the annotated click, item and scroll handlers to views
        // inside view. It must come before init, which dereferences mPullRefreshListView.
        ViewUtils.inject(this, view);
        init();
    }

    @OnClick(R.id.btnBackTop)
    public void btnBackTop(View v) {
        // Jumps straight to the first row and hides the button until an upward scroll shows it
        // again.
        mPullRefreshListView.getRefreshableView().setSelection(0);
        btnBackTop.setVisibility(View.INVISIBLE);
    }


    @OnItemClick(R.id.pull_refresh_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 opens TravelActivity. Any other position p reads list entry p - 2, so the
        // code expects two rows ahead of the data; for example, position 2 maps to the first
        // question.
        if (position == 1) {
            T.replaceActivity(mContext, TravelActivity.class);
        } else {
            // The question id is handed over through a static field on AskDetailActivity before
            // the screen is switched.
            AskDetailActivity.qId = list.get(position - 2).id;
            T.replaceActivity(mContext, AskDetailActivity.class);
        }
    }


    @OnScrollStateChanged(R.id.pull_refresh_list)
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state is handled, and both checks below only write to the log.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // At rest, a last visible position equal to count - 1 means the final row the list
                // counts is on screen.
                if (mPullRefreshListView.getRefreshableView().getLastVisiblePosition() == (mPullRefreshListView.getRefreshableView()
                        .getCount() - 1)) {
                    Log.i("Info___", "判断滚动到底部");
                }

                if (mPullRefreshListView.getRefreshableView().getFirstVisiblePosition() == 0) {
                    Log.i("Info___", "判断滚动到顶部");
                }

                break;
            default:
                break;
        }

    }

    /**
     * Time of the last accepted scroll event. Events within 200 ms of it are ignored, so rapid
     * scroll callbacks do not flicker the button.
     */
    long startTime;

    @OnScroll(R.id.pull_refresh_list)
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing happens unless the first visible row changed since the last accepted event.
        if (firstVisibleItem != mListViewFirstItem) {
            long endTime = System.currentTimeMillis();
            if (endTime - startTime >= 200) {
                startTime = System.currentTimeMillis();
                // A larger first position means the content moved toward the end, so the button
                // hides. A smaller one means the user is heading back up, so it shows; for
                // example, 5 to 7 hides it and 7 to 3 shows it.
                if (firstVisibleItem > mListViewFirstItem) {
                    btnBackTop.setVisibility(View.INVISIBLE);
                    Log.i("Info___", "向上滑动");
                } else {
                    btnBackTop.setVisibility(View.VISIBLE);
                    Log.i("Info___", "向下滑动");
                }
                // Updated only when an event passes the throttle, so a skipped change is compared
                // again on the next event.
                mListViewFirstItem = firstVisibleItem;
            }
        }
    }

    /**
     * Backing data of mAdapter. It is created once in init and changed in place, so the adapter
     * keeps the same reference.
     */
    LinkedList<Ask> list;
    PulllToRefreshListAdapter mAdapter;


    public void init() {
        // The listeners are registered before list exists, but they only fire after init has
        // created it.
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time.
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Clearing and notifying before the request empties the screen at once. Resetting
                // pageIndex to 0 makes the following getDataTask ask for page 1.
                list.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 0;
                getDataTask();
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Each time the last row becomes visible, the next page is requested.
                        getDataTask();
                    }
                });


        // Must exist before any getDataTask callback appends to it.
        list = new LinkedList<Ask>();

        mAdapter = new PulllToRefreshListAdapter(mContext, list);
        mPullRefreshListView.setAdapter(mAdapter);
        getDataTask();

    }

    /**
     * Rebuilds newList's contents into list without duplicates, keeping first occurrences in order
     * as judged by Ask's equals. The copy into na is needed because the caller passes list itself,
     * which is cleared before re-adding; for example, [a, b, a] becomes [a, b].
     */
    public void getNewList(List<Ask> newList) {
        List<Ask> na = new LinkedList<Ask>();
        na.addAll(newList);
        list.clear();
        // contains scans list on every pass, so the cost grows with the square of the row count.
        for (int i = 0; i < na.size(); i++) {
            Ask a = na.get(i);
            if (!list.contains(a)) {
                list.add(a);
            }
        }
    }

    public void getDataTask() {
        // With no connection nothing is sent and pageIndex stays unchanged.
        if (T.isConnected(mContext)) {
            RequestParams params = new RequestParams("UTF-8");
            params.addBodyParameter("appId", "YOUR_APP_ID");
            // Pre-increment: the counter now holds the page being requested, which onFailure steps
            // back.
            params.addBodyParameter("pageIndex", (++pageIndex) + "");
            params.addBodyParameter("pageSize", "10");
            params.addBodyParameter("order", "" + order);

            HttpUtils hu = new HttpUtils();
            hu.send(HttpRequest.HttpMethod.POST, "http://go.travelguide.example/api/QueryQuestList",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            T.addToast(mContext, "正在加载数据...");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            ResponseAsk response = ParseJson.getAskList(responseInfo.result);
                            // A missing asks list is handled like a failed load: a toast, the
                            // refresh indicator stopped, and pageIndex left advanced.
                            if (response.asks == null) {
                                T.addToast(mContext, "请检查网络是否正常");
                                mPullRefreshListView.onRefreshComplete();
                                return;
                            }
                            // An empty page after more than four rows means the end was reached;
                            // with four or fewer rows no message is shown. The empty result is
                            // still appended below.
                            if (response.asks.size() == 0 && list.size() > 4) {
                                T.addToast(mContext, "已是最后一个问题");
                            }
                            list.addAll(response.asks);
                            // Called with list itself, so rows repeated across overlapping pages
                            // collapse before the adapter is notified.
                            getNewList(list);
                            mAdapter.notifyDataSetChanged();
                            // Ends the pull or loading indicator whether the page held rows or
                            // not.
                            mPullRefreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            T.addToast(mContext, "请检查网络是否正常");
                            // the failed page is asked for again next time
                            pageIndex--;
                            mPullRefreshListView.onRefreshComplete();
                        }
                    });
        }
    }


}

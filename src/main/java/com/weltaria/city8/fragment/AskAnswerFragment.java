/*
 * Shows two swipeable question lists, the newest on page 0 and the hot list on page 1, with header
 * labels whose indicators follow the selected page. Both page views are built once in initData and
 * served straight from a list by the pager adapter, and the inflated root is cached for reuse.
 * After a question is added, onResume resets and refetches the newest list. onPause stores that
 * list's first id as "maxId", which BaseFragment compares with the server to mark the tab icon.
 */
package com.weltaria.city8.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.activity.AddAskActivity;
import com.weltaria.city8.activity.AskSearchActivity;
import com.weltaria.city8.activity.LoginActivity;
import com.weltaria.city8.ask.PullToRefreshList;
import com.weltaria.city8.ask.PullToRefreshListHot;
import com.weltaria.city8.tools.T;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AskAnswerFragment extends BaseFragment {

	@ViewInject(R.id.tvNew)
	TextView tvNew;
	@ViewInject(R.id.tvHot)
	TextView tvHot;
	@ViewInject(R.id.tvLeft)
	TextView tvLeft;
	@ViewInject(R.id.tvRight)
	TextView tvRight;

	@ViewInject(R.id.viewpager)
	ViewPager viewpager;

	@ViewInject(R.id.btnAdd)
	Button btnAdd;

	@ViewInject(R.id.btnSearch)
	Button btnSearch;

	MyPageAdapter adapter;
	/**
	 * Position 0 is the newest list and position 1 the hot list, matching setCurrentItem and
	 * onPageSelected.
	 */
	List<View> list = new ArrayList<View>();
	PullToRefreshList pullToRefreshList;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AskAnswerFragment");
		// Clearing the static flag afterwards rebuilds the list once per added question, starting
		// again from pageIndex 0 with an emptied adapter.
		if (AddAskActivity.isAddAsk) {
			pullToRefreshList.list.clear();
			pullToRefreshList.mAdapter.notifyDataSetChanged();
			pullToRefreshList.pageIndex = 0;
			pullToRefreshList.getDataTask();
			AddAskActivity.isAddAsk = false;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AskAnswerFragment");
		// Only a non-empty list has a first entry to record; e.g. saving "42" means a later server
		// id of 43 marks the tab while 42 does not.
		if (pullToRefreshList.list != null && pullToRefreshList.list.size() != 0) {
			writeData("maxId", "" + pullToRefreshList.list.get(0).id);
		}
	}

	/** Opens the login screen when no user is stored, otherwise the add-question screen. */
	public void isLogin() {
		String userId = readData("userId");
		// readData returns "Default" for a missing key, so that value means no user id is stored.
		if ("Default".equalsIgnoreCase(userId)) {
			LoginActivity.flag = 1;
			T.replaceActivity(getActivity(), LoginActivity.class);
		} else {
			T.replaceActivity(getActivity(), AddAskActivity.class);
		}
	}

	@OnClick(R.id.btnAdd)
	public void btnAdd(View v) {
		MobclickAgent.onEvent(getActivity(), "ask");
		isLogin();
	}

	@OnClick(R.id.btnSearch)
	public void btnSearch(View v) {
		T.replaceActivity(getActivity(), AskSearchActivity.class);
	}

	@OnClick(R.id.tvNew)
	public void tvNew(View v) {
		tvRight.setVisibility(View.INVISIBLE);
		tvLeft.setVisibility(View.VISIBLE);
		viewpager.setCurrentItem(0);
	}

	@OnClick(R.id.tvHot)
	public void tvHot(View v) {
		tvLeft.setVisibility(View.INVISIBLE);
		tvRight.setVisibility(View.VISIBLE);
		viewpager.setCurrentItem(1);
	}

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The shared toolbar stays hidden while this view exists and is shown again in
		// onDestroyView.
		MainActivity.tvTitle.setText("");
		MainActivity.toolbar.setVisibility(View.INVISIBLE);
		// Injection, page building and adapter setup run only on the first call, so the pages keep
		// their data when the view is recreated.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_ask_answer, container, false);
			ViewUtils.inject(this, view);
			initData();
			adapter = new MyPageAdapter();
			viewpager.setAdapter(adapter);
			viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int position) {
					// Keeps the indicators in step when the user swipes instead of tapping a
					// label.
					if (position == 0) {
						tvRight.setVisibility(View.INVISIBLE);
						tvLeft.setVisibility(View.VISIBLE);
					} else {
						tvLeft.setVisibility(View.INVISIBLE);
						tvRight.setVisibility(View.VISIBLE);
					}

				}
			});
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MainActivity.toolbar.setVisibility(View.VISIBLE);
	}

	private void initData() {
		pullToRefreshList = new PullToRefreshList(getActivity());
		list.add(pullToRefreshList.view);
		PullToRefreshListHot pullToRefreshListHot = new PullToRefreshListHot(getActivity());
		list.add(pullToRefreshListHot.view);
	}

	/**
	 * instantiateItem attaches the prebuilt view from list and returns that same view as the page
	 * key, so isViewFromObject compares by identity and destroyItem only detaches it.
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}
	}
}

/*
 * Shows two question-and-answer lists, newest and hot, as the two pages of a ViewPager, with two
 * tab labels that jump to a page and two indicator views of which only the one for the current
 * page is visible. onCreate builds both page views first, then hands them to a PagerAdapter that
 * serves those same views. A page-change listener repeats the indicator switch, so a swipe and a
 * tab tap leave the same state.
 */
package com.weltaria.city8.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.weltaria.city8.ask.PullToRefreshList;
import com.weltaria.city8.ask.PullToRefreshListHot;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答界面：最新与热门两页切换
 */
public class AskAnswerActivity extends BaseActivity {
	/**
	 * Prebuilt page views in pager order: index 0 is the newest list and index 1 the hot list, and
	 * the tab handlers and the page listener rely on this order.
	 */
	List<View> list = new ArrayList<View>();
	View view;
	@ViewInject(R.id.tvLeft)
	TextView tvLeft;
	@ViewInject(R.id.tvRight)
	TextView tvRight;
	@ViewInject(R.id.viewpager)
	ViewPager viewpager;
	@ViewInject(R.id.tvNew)
	TextView tvNew;
	@ViewInject(R.id.tvHot)
	TextView tvHot;

	MyPageAdapter adapter;

	@OnClick(R.id.tvNew)
	public void tvNew(View view) {
		tvRight.setVisibility(View.INVISIBLE);
		tvLeft.setVisibility(View.VISIBLE);
		viewpager.setCurrentItem(0);
	}

	@OnClick(R.id.tvHot)
	public void tvHot(View view) {
		tvLeft.setVisibility(View.INVISIBLE);
		tvRight.setVisibility(View.VISIBLE);
		viewpager.setCurrentItem(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**** 设置标题栏是全屏的 *****/
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity = "AskAnswerActivity";
		setContentView(R.layout.activity_ask_answer);
		// Binds the annotated fields from the layout just set, so it must follow setContentView
		// and come before any use of the pager or labels.
		ViewUtils.inject(this);
		// The page views must exist before the adapter is attached, because getCount reads the
		// list size.
		initData();
		adapter = new MyPageAdapter();
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 is treated as the hot page, which matches the
				// two-entry list.
				if (position == 0) {
					tvRight.setVisibility(View.INVISIBLE);
					tvLeft.setVisibility(View.VISIBLE);
				} else {
					tvLeft.setVisibility(View.INVISIBLE);
					tvRight.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initData() {
		// 最新问答列表
		list.add(new PullToRefreshList(this).view);
		// 热门问答列表
		list.add(new PullToRefreshListHot(this).view);
	}

	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are not inflated here: the stored view is added back to the container and returned
		 * as its own key, which is why isViewFromObject compares by identity.
		 */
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

/*
 * Builds an auto-advancing banner ViewPager whose pages are plain Views with images from
 * Constants.BANNER_URL loaded into them by BitmapUtils. init creates the pages, inflates and sizes
 * the pager, and then starts a Timer. Every 3 seconds the Timer posts a message to a main-thread
 * Handler, which moves the pager. The timer cancels itself once the hosting Activity is destroyed,
 * so init expects an Activity as its context.
 */
package com.weltaria.city8.ask;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.weltaria.city8.Constants;
import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.activity.TravelActivity;
import com.weltaria.city8.activity.WebsiteActivity;
import com.weltaria.city8.tools.BitmapHelp;
import com.weltaria.city8.tools.T;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChildView {
	private Context mContext;

	ViewPager viewPager;
	private List<View> list = new ArrayList<View>();
	int index = 0;
	BitmapUtils bitmapUtils;

	public void init(Context context) {
		this.mContext = context;

		bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		// 绘制ViewPager的各页
		for (int i = 0; i < Constants.BANNER_URL.length; i++) {
			View view = new View(mContext);
			// 加载导航图
			bitmapUtils.display(view, Constants.BANNER_URL[i]);
			// The page index becomes the view id, which the click handler uses. Page 0 opens
			// TravelActivity, page 1 sets WebsiteActivity's static URL and title before opening
			// it, and later pages do nothing.
			view.setId(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == 0) {
						T.replaceActivity(mContext, TravelActivity.class);
					}
					if (v.getId() == 1) {
						WebsiteActivity.URL_ABOUT_US = "http://m.travelsite.example/go/hot/fengye.html";
						WebsiteActivity.TITLE = "红叶";
						T.replaceActivity(mContext, WebsiteActivity.class);
					}
				}
			});
			list.add(view);
		}

		viewPager = (ViewPager) LayoutInflater.from(mContext).inflate(
				R.layout.layout_viewpager, null);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, MainActivity.mScreenWidth / 3 + 16);
		viewPager.setLayoutParams(lp);
		viewPager.setAdapter(new MyPageAdapter());

		// viewPager定时刷新，所在界面销毁后停止
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (((Activity) mContext).isDestroyed()) {
					timer.cancel();
					return;
				}
				// The page change goes through the Handler because the timer runs off the UI
				// thread and the pager must be moved on it.
				handler.sendEmptyMessage(1);
			}
		}, 0, 3000);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Successive ticks select pages 0, 1, 0, 1, so extra banners are never reached
				// automatically.
				viewPager.setCurrentItem(index, true);
				index++;
				if (index == 2)
					index = 0; // 在前两页之间轮播
			}
		}
	};

	class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page view is returned as its own key from instantiateItem, so a view matches
			// only itself.
			return arg0 == arg1;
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

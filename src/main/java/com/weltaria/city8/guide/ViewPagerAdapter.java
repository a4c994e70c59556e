/*
 * Serves a fixed list of prebuilt views to a ViewPager. instantiateItem adds the view at that
 * position to the container and returns the view itself as the page key; isViewFromObject matches
 * the key by identity, and destroyItem removes the view again. getCount reads the list size each
 * time, so the owner calls notifyDataSetChanged after changing it.
 */
package com.weltaria.city8.guide;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pages the guide's views. */
public class ViewPagerAdapter extends PagerAdapter {
	private final List<View> views;
	private final Activity activity;

	public ViewPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}

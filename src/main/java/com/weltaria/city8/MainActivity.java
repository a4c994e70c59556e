/*
 * Builds the main screen: a title bar whose search button opens POISearchActivity, and a
 * FragmentTabHost with one tab for each entry of the FRAGMENTS, NAMES and ICONS arrays, which are
 * read in parallel. onCreate fills the public static view fields and the screen width, so they are
 * null or zero until it has run and afterwards point at the latest MainActivity. Another screen
 * can ask for a tab by setting tab before this one resumes. onResume carries out that request
 * once, and onResume and onPause report to MobclickAgent.
 */
package com.weltaria.city8;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltaria.city8.activity.POISearchActivity;
import com.weltaria.city8.fragment.AskAnswerFragment;
import com.weltaria.city8.fragment.OfflineMapFragment;
import com.weltaria.city8.fragment.PersonelCenterFragment;
import com.weltaria.city8.fragment.PracticalMapFragment;
import com.umeng.analytics.MobclickAgent;

/** Title bar over four tabs: map, practical maps, Q&A and personal centre. */
public class MainActivity extends FragmentActivity {
	/**
	 * Static views, set in onCreate; code that reads them before the first onCreate gets null.
	 */
	public static FragmentTabHost mTabHost;
	public static View toolbar;
	public static TextView tvTitle;
	public static Button btnSearch;
	/** Set by another screen to pick a tab when this one resumes; -1 keeps the current tab. */
	public static int tab = -1;
	/**
	 * Screen width in pixels, read from the display metrics in onCreate.
	 */
	public static int mScreenWidth;

	/**
	 * FRAGMENTS, NAMES and ICONS are indexed by the same i in onCreate, so their lengths and order
	 * must match; tab index i shows FRAGMENTS[i], e.g. tab = 2 selects AskAnswerFragment.
	 */
	private static final Class<?>[] FRAGMENTS = {OfflineMapFragment.class, PracticalMapFragment.class,
			AskAnswerFragment.class, PersonelCenterFragment.class};
	/**
	 * Each name is both the indicator's label and the tag passed to newTabSpec.
	 */
	private static final String[] NAMES = {"大阪", "实用地图", "问答", "个人中心"};
	private static final int[] ICONS = {R.drawable.tab_map, R.drawable.tab_practical, R.drawable.icon_travel_artical,
			R.drawable.tab_user};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		toolbar = findViewById(R.id.toolbar);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, POISearchActivity.class));
			}
		});
		// setup has to run before any addTab; realtabcontent is the container that the selected
		// tab's fragment is placed in.
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < FRAGMENTS.length; i++) {
			// A new indicator view is inflated for each tab, because one view can't sit in two
			// tabs.
			View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
			indicator.findViewById(R.id.iv_icon).setBackgroundResource(ICONS[i]);
			((TextView) indicator.findViewById(R.id.tvName)).setText(NAMES[i]);
			mTabHost.addTab(mTabHost.newTabSpec(NAMES[i]).setIndicator(indicator), FRAGMENTS[i], null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// -1 means no request; resetting it after switching makes the switch happen once instead
		// of on every later resume.
		if (tab != -1) {
			mTabHost.setCurrentTab(tab);
			tab = -1;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

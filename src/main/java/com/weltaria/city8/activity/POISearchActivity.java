/*
 * Runs a live search over points of interest. Each edit that leaves the box non-empty sends the
 * keyword to analytics and queries DbTools.readPOIData. The rows are rebuilt into Search entries,
 * sorted by where the keyword sits in each name, and passed to SearchAdapter. Tapping a real
 * result sets POIActivity's static type and id and replaces this screen with POIActivity.
 * Scrolling the list hides the keyboard.
 */
package com.weltaria.city8.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.weltaria.city8.R;
import com.weltaria.city8.adapter.SearchAdapter;
import com.weltaria.city8.db.DbTools;
import com.weltaria.city8.entities.Search;
import com.weltaria.city8.views.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class POISearchActivity extends BaseActivity {

	@ViewInject(R.id.btnCancel)
	Button btnCancel;

	@ViewInject(R.id.filter_edit)
	ClearEditText mClearEditText;

	//搜索结果列表
	@ViewInject(R.id.list)
	ListView listView;

	//搜索结果
	List<Search> list = new ArrayList<Search>();

	SearchAdapter adapter;

	/**
	 * Static, so it keeps the last typed text after this screen is gone.
	 */
	public static String filterStr = "";
	List<DbModel> dbModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "POISearchActivity";
		setContentView(R.layout.activity_poi_search);

		ViewUtils.inject(this);

		adapter = new SearchAdapter(this, list);
		listView.setAdapter(adapter);

		//根据输入框输入值的改变来过滤搜索
		mClearEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box does not refilter, so the previous results stay on screen.
				filterStr = s.toString();
				if (!filterStr.equals("")) {
					filterData();
				}
			}
		});
	}

	/**
	 * 条目点击事件
	 */
	@OnItemClick(R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		//跳转序列兼容非法输入内容
		if (list.get(position).destinationTypeId != 0) {
			// Reached only for rows with a nonzero type; the "no results" placeholder has type 0
			// and tapping it does nothing.
			POIActivity.type = list.get(position).destinationTypeId;
			POIActivity.id = list.get(position).destinationId;
			replaceActivity(POIActivity.class);
		}
	}

	/**
	 * Returns true when the first character is an ASCII letter, A–Z (65–90) or a–z (97–122). For
	 * example, "abc" gives true and "1a" gives false. An empty string throws from charAt(0).
	 */
	public static boolean check(String character) {
		boolean flag;
		char c = character.charAt(0);
		flag = (c >= 65 && c <= 90 || c >= 97 && c <= 122);
		return flag;
	}

	@OnScrollStateChanged(R.id.list)
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change of scroll state hides the soft keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 */
	private void filterData() {
		// MobClick统计搜索关键词
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("search_key", filterStr);
		MobclickAgent.onEventValue(POISearchActivity.this, "search", param, Integer.MAX_VALUE);
		// Cleared before the query so results from earlier keystrokes don't pile up.
		list.clear();
		dbModels = DbTools.readPOIData(filterStr);

		//模糊搜索
		if (dbModels.size() == 0) {
			// With no rows, a single placeholder with type 0 is shown, which onItemClick ignores.
			Search search = new Search();
			search.destinationName = "无相关结果请重新搜索";
			search.destinationTypeId = 0;
			list.add(search);
		} else {
			for (int i = 0; i < dbModels.size(); i++) {
				Search search = new Search();
				search.destinationId = dbModels.get(i).getDataMap().get("destinationId");
				search.destinationName = dbModels.get(i).getDataMap().get("destinationName");
				// The type column arrives as a string; Integer.valueOf throws
				// NumberFormatException if it is not numeric.
				search.destinationTypeId = Integer.valueOf(dbModels.get(i).getDataMap().get("destinationTypeId"));
				// Case-insensitive position of the keyword in the name, or -1 if it does not
				// occur. For example, "castle" in "Osaka Castle" gives 6.
				search.keywordsIndex = search.destinationName.toLowerCase().indexOf(filterStr.toLowerCase());
				list.add(search);
			}
		}
		//List按关键词索引排序
		Collections.sort(list, new Comparator<Search>() {
			@Override
			public int compare(Search lhs, Search rhs) {
				// Sorts by ascending index, so names where the keyword appears earlier come first.
				// For example, indexes 6, 0 and 2 sort to 0, 2, 6.
				return lhs.keywordsIndex - rhs.keywordsIndex;
			}
		});
		adapter.updateListView(list);
	}

	@OnClick(R.id.btnCancel)
	public void btnCancel(View v) {
		finish();
	}
}

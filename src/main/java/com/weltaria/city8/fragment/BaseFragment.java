/*
 * Gives fragments string storage in one private preferences file and, on every resume, checks the
 * server for a newer question. readData returns "Default" for missing keys, and writeData saves
 * one key at a time. getDataTask asks for a single-item page. On success it compares the newest id
 * with the stored "maxId" and, if higher, changes the icon of the third tab in MainActivity's tab
 * host.
 */
package com.weltaria.city8.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TabWidget;

import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.entities.ResponseAsk;
import com.weltaria.city8.tools.ParseJson;
import com.weltaria.city8.tools.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class BaseFragment extends Fragment {
	SharedPreferences settings;
	int maxId = 0;

	@Override
	public void onResume() {
		super.onResume();
		getDataTask();
	}

	/**
	 * Preferences are looked up again on each call, so getActivity() must not be null here.
	 */
	public String readData(String key) {
		settings = getActivity().getSharedPreferences("city810765", Context.MODE_PRIVATE);
		return settings.getString(key, "Default");
	}

	public void writeData(String key, String value) {
		settings = getActivity().getSharedPreferences("city810765", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public void getDataTask() {
		// Without a connection nothing is sent, and a failed request is ignored, leaving the icon
		// unchanged.
		if (T.isConnected(getActivity())) {
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("appId", "YOUR_APP_ID");
			params.addBodyParameter("countryId", "10183");
			params.addBodyParameter("pageIndex", "1");
			// A page size of 1 limits the response to the first entry, the only one read below.
			params.addBodyParameter("pageSize", "1");
			params.addBodyParameter("order", "1");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://go.travelapp.example/api/QueryQuestList", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ResponseAsk responseAsk = ParseJson.getAskList(responseInfo.result);
					// Nothing to mark once the fragment has left its screen.
					if (responseAsk.asks == null || responseAsk.asks.size() == 0 || getActivity() == null) {
						return;
					}
					maxId = responseAsk.asks.get(0).id;
					TabWidget tabWidget = MainActivity.mTabHost.getTabWidget();
					ImageView imageView = (ImageView) tabWidget.getChildAt(2).findViewById(R.id.iv_icon);
					String maxId2 = readData("maxId");
					// With no stored id, -1 is used, so any id of 0 or more marks the tab; e.g.
					// stored "40" and server id 41 gives 41 > 40 and the icon changes.
					if ("Default".equalsIgnoreCase(maxId2)) {
						maxId2 = "-1";
					}
					// Mark the tab when a newer question exists than the last one seen
					if (maxId > Integer.parseInt(maxId2)) {
						imageView.setBackgroundResource(R.drawable.icon_travel_artical2);
					}
				}
			});
		}
	}
}

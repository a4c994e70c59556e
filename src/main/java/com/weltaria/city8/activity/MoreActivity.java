/*
 * Lists installable apps fetched from the AutoUpdate endpoint and queues their downloads.
 * getDataTask posts the request and, when ParseJson.appInfoList returns a list, binds ListAdapter,
 * which shows each entry's name, keywords and icon through the shared BitmapUtils. Tapping a row
 * hands its url to the DownloadManager from DownloadService, marks that in-memory AppInfo as
 * downloading, and opens DownloadListActivity. Without a connection the ll overlay offers a retry
 * through btnGo, which hides it and fetches again.
 */
package com.weltaria.city8.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaria.city8.Constants;
import com.weltaria.city8.R;
import com.weltaria.city8.download.DownloadManager;
import com.weltaria.city8.download.DownloadService;
import com.weltaria.city8.entities.AppInfo;
import com.weltaria.city8.tools.BitmapHelp;
import com.weltaria.city8.tools.ParseJson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

public class MoreActivity extends BaseActivity {

	@ViewInject(R.id.lv) ListView lv;
	@ViewInject(R.id.ll) LinearLayout ll;
	@ViewInject(R.id.tv1) TextView tv1;
	@ViewInject(R.id.tv2) TextView tv2;
	@ViewInject(R.id.btnBack)Button btnBack;
	@ViewInject(R.id.btnGo) TextView btnGo;
	/**
	 * Replaced on each successful fetch; ListAdapter and onItemClick both index into this field,
	 * so rows and taps refer to the latest response.
	 */
	List<AppInfo> list;
	ListAdapter listAdapter;
	BitmapUtils bitmapUtils;
	DownloadManager downloadManager;
	
    @OnItemClick(R.id.lv)  public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
			AppInfo appInfo = list.get(position);
            
			// isDownloading lives only on this AppInfo object, so a second tap on the same row
			// adds no second download until the list is fetched again.
			if (!appInfo.isDownloading) {
			    // 添加下载, 并开始下载
			    String target = Constants.saveDir + "city8/apk/" + System.currentTimeMillis() + appInfo.appName + ".apk";
			    try {
			        downloadManager.addNewDownload(appInfo.url, appInfo.appName, target,
			                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
			                false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
			                null);
			        appInfo.isDownloading = true;
			        appInfo.apkPath = target;
			    } catch (DbException e) {
			    }
			}
		// Runs whether or not a download was added, so tapping a row that is already downloading
		// just opens the download list.
		replaceActivity(DownloadListActivity.class);
		}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "MoreActivity";
		setContentView(R.layout.activity_more);
		ViewUtils.inject(this);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		downloadManager = DownloadService.getDownloadManager(this);
		getDataTask();
	}
	/**
	 * Shows the ll overlay with a title, a hint and the label of btnGo; on this screen it is used
	 * only for the offline retry.
	 */
	public void dialog(String text1, String text2, String btnText){
		ll.setVisibility(View.VISIBLE);
		btnGo.setText(btnText);
		tv1.setText(text1);
		tv2.setText(text2);
	}
	
	@OnClick(R.id.btnGo)
	public void btnGo(View view){
		ll.setVisibility(View.INVISIBLE);
		getDataTask();
	}
	
	@OnClick(R.id.btnBack) public void btnBack(View v){
		finish();
	}
	
	public void getDataTask() {
		if (!isConnected()) {
			dialog("网络加载出现异常", "请检测您的手机是否联网", "重新加载");
			return;
		}

		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("packageName", "com");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://go.app.example/api/AutoUpdate", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						addToast("正在加载数据...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						toast.cancel();
						// A null result leaves the ListView as it was, with no message.
						list = ParseJson.appInfoList(responseInfo.result);
						if (list != null) {
							listAdapter = new ListAdapter();
							lv.setAdapter(listAdapter);
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						addToast("网络出现问题");
					}
				});
	}
	
	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ItemHolder holder;
			// A fresh row is inflated and its ItemHolder filled by ViewUtils.inject once, then
			// stored in the tag, so recycled rows read it back instead of looking up their views
			// again.
			if (view == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.activity_more_item, null);
				holder = new ItemHolder();
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			} else {
				holder = (ItemHolder) view.getTag();
			}
			holder.tvName.setText(list.get(position).appName);
			holder.tvDescription.setText(list.get(position).appKeywords);
			// bitmapUtils.display loads the icon from appIconUrl into the row's image view.
			bitmapUtils.display(holder.ivIcon,list.get(position).appIconUrl);
			return view;
		}
	}

	/**
	 * Holds one row's views so getView looks them up only when the row is first inflated.
	 */
	static class ItemHolder {
		@ViewInject(R.id.ivIcon)private View ivIcon;
		@ViewInject(R.id.tvName)private TextView tvName;
		@ViewInject(R.id.tvDescription)private TextView tvDescription;
    }
}

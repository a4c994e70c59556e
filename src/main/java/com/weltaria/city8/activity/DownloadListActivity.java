/*
 * Shows the entries of the shared DownloadManager. The adapter reads the count and each entry
 * straight from the manager instead of keeping a copy. The onChange runnable registered in
 * onCreate calls notifyDataSetChanged whenever a download starts, loads, finishes or fails.
 * onDestroy clears that runnable, so the manager no longer refers to this screen's adapter. Each
 * row shows the file name, the state text and a whole-number percentage.
 */
package com.weltaria.city8.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.weltaria.city8.download.DownloadManager;
import com.weltaria.city8.download.DownloadService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** The downloads of DownloadManager with their progress, refreshed as they move. */
public class DownloadListActivity extends BaseActivity {
	@ViewInject(R.id.btnBack) Button btnBack;
	@ViewInject(R.id.lv) ListView lv;
	DownloadManager downloadManager;
	ListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "DownloadListActivity";
		setContentView(R.layout.activity_download_list);
		ViewUtils.inject(this);
		// The same instance that every caller of DownloadService gets, so downloads started from
		// other screens are listed too.
		downloadManager = DownloadService.getDownloadManager(this);
		listAdapter = new ListAdapter();
		lv.setAdapter(listAdapter);
		// The manager holds a single listener, so this replaces any runnable set earlier.
		downloadManager.setOnChange(new Runnable() {
			@Override
			public void run() {
				listAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the manager would keep calling into the adapter of a destroyed screen.
		downloadManager.setOnChange(null);
	}

	@OnClick(R.id.btnBack) public void btnBack(View v) {
		finish();
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return downloadManager.getDownloadInfoListCount();
		}

		@Override
		public Object getItem(int position) {
			return downloadManager.getDownloadInfo(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ItemHolder holder;
			if (view == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_download_item, null);
				holder = new ItemHolder();
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			} else {
				holder = (ItemHolder) view.getTag();
			}
			DownloadManager.DownloadInfo info = downloadManager.getDownloadInfo(position);
			// Multiplies before dividing in long arithmetic so integer division keeps the
			// percentage, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25. A length of 0 (not yet
			// known) shows 0 instead of dividing by zero.
			int percent = info.fileLength > 0 ? (int) (info.progress * 100 / info.fileLength) : 0;
			holder.tvName.setText(info.fileName);
			holder.tvInfo.setText(info.state + " " + percent + "%");
			holder.progress.setProgress(percent);
			return view;
		}
	}

	static class ItemHolder {
		@ViewInject(R.id.tvName) TextView tvName;
		@ViewInject(R.id.tvInfo) TextView tvInfo;
		@ViewInject(R.id.progress) ProgressBar progress;
	}
}

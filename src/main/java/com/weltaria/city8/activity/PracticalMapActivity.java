/*
 * Lists the practical maps of one type, chosen by static fields the caller sets before starting.
 * onCreate reads the rows through DbTools.readPracticalMapData into listPm, which the inner
 * ListAdapter reads for each row. Each row shows a thumbnail, name, date and a fixed city label,
 * with ItemHolder caching the row's views. Tapping a row passes the whole list and the tapped
 * index to PicBrowserActivity through its static fields.
 */
package com.weltaria.city8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.weltaria.city8.db.DbTools;
import com.weltaria.city8.entities.PracticalMap;
import com.weltaria.city8.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

public class PracticalMapActivity extends BaseActivity {

	/**
	 * Must be set, along with the type name, before this screen starts; onCreate reads both.
	 */
	public static int practicalMapTypeId;
	public static String practicalMapTypeName;

	@ViewInject(R.id.btnBack)
	Button btnBack;

	@ViewInject(R.id.tvTitle)
	TextView tvTitle;

	ListAdapter listAdapter;

	@ViewInject(R.id.lv)
	ListView lv;

	List<PracticalMap> listPm;

	/**
	 * getView uses it to load every thumbnail.
	 */
	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "PracticalMapActivity";
		setContentView(R.layout.activity_practical_map);
		ViewUtils.inject(this);

		tvTitle.setText(practicalMapTypeName);
		//初始化ListView
		listAdapter = new ListAdapter();
		// The adapter reads listPm through the field at call time, so the field must be set
		// before setAdapter.
		listPm = DbTools.readPracticalMapData(practicalMapTypeId);
		lv.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();

		bitmapUtils = BitmapHelp.getBitmapUtils(PracticalMapActivity.this);
	}

	/**
	 * ListView条目点击
	 */
	@OnItemClick(R.id.lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list is passed by reference, and PicBrowserActivity removes entries without a
		// picture from it. The tapped position indexes listPm before those removals, which
		// PicBrowserActivity then corrects.
		PicBrowserActivity.isTravel = false;
		PicBrowserActivity.picBrowsers = listPm;
		PicBrowserActivity.currentPic = position;
		Intent intent = new Intent(PracticalMapActivity.this, PicBrowserActivity.class);
		startActivity(intent);
	}

	/**
	 * ListView的Adapter
	 */
	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listPm.size();
		}

		@Override
		public Object getItem(int position) {
			return "max_" + listPm.get(position).practicalMapPicURL + "," + listPm.get(position).practicalMapName;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemHolder holder;
			// New rows are inflated and injected once, with the holder kept in the view's tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_practical_map_item, null);
				holder = new ItemHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// Thumbnails load from the path "assets/" plus the stored picture URL.
			bitmapUtils.display(holder.ivIcon, "assets/" + listPm.get(position).practicalMapPicURL);
			holder.tvName.setText(listPm.get(position).practicalMapName);
			holder.tvDate.setText(listPm.get(position).practicalMapCreateTime);
			// Every row shows the same fixed city label.
			holder.tvCity.setText("日本 大阪");
			return convertView;
		}
	}

	/**
	 * Static, so holders keep no reference to the activity; ViewUtils.inject fills the fields from
	 * each row view.
	 */
	static class ItemHolder {

		@ViewInject(R.id.tvCity)
		private TextView tvCity;

		@ViewInject(R.id.tvName)
		private TextView tvName;

		@ViewInject(R.id.tvDate)
		private TextView tvDate;

		@ViewInject(R.id.ivIcon)
		private View ivIcon;
	}

	@OnClick(R.id.btnBack)
	public void btnBack(View v) {
		finish();
	}
}

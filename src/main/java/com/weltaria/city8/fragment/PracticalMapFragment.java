/*
 * Shows a list of map categories read from the local database through DbTools, each row with a
 * picture and a type name. The adapter's initData fills the outer listPmt field and builds a
 * drawable list up front in the same order, so a row position indexes both lists. The click
 * handler reads listPmt at that same position. A tap hands the chosen id and name to
 * PracticalMapActivity through its static fields, then starts it.
 */
package com.weltaria.city8.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.activity.PracticalMapActivity;
import com.weltaria.city8.db.DbTools;
import com.weltaria.city8.entities.PracticalMapType;
import com.weltaria.city8.tools.BitmapUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PracticalMapFragment extends BaseFragment {
	View view;
	@ViewInject(R.id.list)
	private ListView imageListView;
	private ImageListAdapter imageListAdapter;
	private List<PracticalMapType> listPmt;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PracticalMapFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PracticalMapFragment");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainActivity.tvTitle.setText("实用地图");
		MainActivity.btnSearch.setBackgroundColor(Color.TRANSPARENT);
		// Inflate, inject and load data only the first time; later calls return the same view with
		// its adapter intact.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_practical_map,
					container, false);
			ViewUtils.inject(this, view);
			imageListAdapter = new ImageListAdapter(inflater.getContext());
			// Must run before setAdapter, because getCount reads listPmt and would fail while it
			// is still null.
			imageListAdapter.initData();
			imageListView.setAdapter(imageListAdapter);
		}
		return view;
	}

	@OnItemClick(R.id.list)
	public void onImageItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The static fields are assigned before startActivity because no Intent extras carry them.
		PracticalMapActivity.practicalMapTypeId = listPmt.get(position).practicalMapTypeId;
		PracticalMapActivity.practicalMapTypeName = listPmt.get(position).practicalMapTypeName;
		Intent intent = new Intent(getActivity(), PracticalMapActivity.class);
		getActivity().startActivity(intent);
	}

	private class ImageListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private Context mContext;
		private List<Bitmap> listBitmap;
		private List<Drawable> listDrawable;

		public ImageListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		public void initData() {

			listPmt = DbTools.readPracticalMapTypeData();
			listDrawable = new ArrayList<Drawable>();
			// Every picture is loaded here, up front, so drawable i always belongs to listPmt
			// entry i.
			for (int i = 0; i < listPmt.size(); i++) {
				listDrawable
						.add(BitmapUtil.getBitmapDrawable(getActivity(), listPmt.get(i).practicalMapPicURL));
			}
		}

		public int getCount() {

			return listPmt.size();
		}

		public Object getItem(int position) {
			return listPmt.get(position);
		}

		/**
		 * Uses the row position itself as the id.
		 */
		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ImageItemHolder holder;
			// A new row is inflated and its views bound once, while recycled rows reuse the holder
			// stored in their tag.
			if (view == null) {
				view = mInflater.inflate(R.layout.fragment_practical_map_item,
						null);
				holder = new ImageItemHolder();
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			} else {
				holder = (ImageItemHolder) view.getTag();
			}
			holder.imgItem.setBackgroundDrawable(listDrawable.get(position));
			holder.tvTypeName.setText(listPmt.get(position).practicalMapTypeName);
			return view;
		}
	}

	private class ImageItemHolder {
		@ViewInject(R.id.imgItem)
		private ImageView imgItem;

		@ViewInject(R.id.tvTypeName)
		private TextView tvTypeName;
	}
}

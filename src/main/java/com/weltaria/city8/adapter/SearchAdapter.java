/*
 * Binds POI search results to list rows, each with a type icon and a name split into three text
 * parts so the matched keyword can be styled on its own. updateListView replaces the whole list
 * and triggers a redraw. The keyword is read from POISearchActivity's static filter string at bind
 * time, so rows reflect the filter current when they are drawn.
 */
package com.weltaria.city8.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.weltaria.city8.activity.POISearchActivity;
import com.weltaria.city8.entities.Search;

import java.util.List;

/**
 * @Description POI查询自定义适配器
 */
public class SearchAdapter extends BaseAdapter {
	private List<Search> list = null;
	private Context mContext;
	/**
	 * Icons are loaded once in the constructor and shared by every row, and several type ids reuse
	 * the same drawable.
	 */
	Drawable scenic, food, shopping, activities, hotel;

	public SearchAdapter(Context context, List<Search> list) {
		this.mContext = context;
		this.list = list;
		scenic = mContext.getResources().getDrawable(R.drawable.scenic);
		food = mContext.getResources().getDrawable(R.drawable.food);
		shopping = mContext.getResources().getDrawable(R.drawable.shopping);
		activities = mContext.getResources().getDrawable(R.drawable.activities);
		hotel = mContext.getResources().getDrawable(R.drawable.hotel);
	}

	// 传入结果List
	public void updateListView(List<Search> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 获取layout布局
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_poi_search_item, null);
			viewHolder.ivPoiIcon = (ImageView) convertView.findViewById(R.id.ivPoiIcon);
			viewHolder.tvLeft = (TextView) convertView.findViewById(R.id.tvLeft);
			viewHolder.tvKeywords = (TextView) convertView.findViewById(R.id.tvKeywords);
			viewHolder.tvRight = (TextView) convertView.findViewById(R.id.tvRight);
			convertView.setTag(viewHolder);
		} else {
			// Reused rows carry their ViewHolder in the tag, which skips the findViewById lookups.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置景点名称
		String leftText = "";
		String keywordText = "";
		String rightText = "";
		String name = list.get(position).destinationName;
		// 类型id为0时只显示leftText，否则高亮显示匹配的关键字
		if (list.get(position).destinationTypeId == 0) {
			leftText = name;
		} else {
			// The match is found case-insensitively, but the middle part shows the filter as
			// typed. For example, name "West Lake" with filter "lake" gives index 5, so the parts
			// are "West ", "lake" and "".
			String filter = POISearchActivity.filterStr;
			int index = name.toLowerCase().indexOf(filter.toLowerCase());
			leftText = name.substring(0, index);
			keywordText = POISearchActivity.filterStr;
			rightText = name.substring(index + POISearchActivity.filterStr.length());
		}
		viewHolder.ivPoiIcon.setBackgroundDrawable(getDrawable(position));
		viewHolder.tvLeft.setText(leftText);
		viewHolder.tvKeywords.setText(keywordText);
		viewHolder.tvRight.setText(rightText);
		return convertView;
	}

	/**
	 * Picks the row icon by destination type: 0 and 1 share the scenic icon, 2 is hotel, 3 food, 4
	 * shopping and 5 activities.
	 */
	private Drawable getDrawable(int position) {
		Drawable drawable = null;
		switch (list.get(position).destinationTypeId) {
		case 0:
			drawable = scenic;
			break;
		case 1:
			drawable = scenic;
			break;
		case 2:
			drawable = hotel;
			break;
		case 3:
			drawable = food;
			break;
		case 4:
			drawable = shopping;
			break;
		case 5:
			drawable = activities;
			break;

		// Any other type id returns null, which leaves the icon without a background.
		default:
			break;
		}
		return drawable;
	}

	static final class ViewHolder {
		ImageView ivPoiIcon;
		TextView tvLeft;
		TextView tvRight;
		TextView tvKeywords;
	}
}

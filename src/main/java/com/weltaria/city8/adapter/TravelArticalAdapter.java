/*
 * Renders an article as list rows taken from TravelArticalActivity's static list, where each entry
 * is either text or a picture. A row shows exactly one of the two and hides the other, so a
 * recycled row never keeps both visible. Pictures are loaded from assets by picName through
 * BitmapUtils.
 */
package com.weltaria.city8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.weltaria.city8.activity.TravelArticalActivity;
import com.weltaria.city8.entities.Travel;
import com.weltaria.city8.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

public class TravelArticalAdapter extends BaseAdapter {
	private Context mContext;

	private BitmapUtils bitmapUtils;

	public TravelArticalAdapter(Context context) {
		this.mContext = context;
		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		// The count is read from the activity's static list on every call, so changes there appear
		// after notifyDataSetChanged.
		return TravelArticalActivity.list.size();
	}

	@Override
	public Object getItem(int position) {
		return TravelArticalActivity.list.get(position);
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
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.activity_travel_artical_item, null);
			viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			viewHolder.pic = convertView.findViewById(R.id.pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Travel travel = TravelArticalActivity.list.get(position);
		// Text wins: any non-null text, even an empty one, is shown as text and picName is
		// ignored.
		if (travel.text == null) {
			viewHolder.tvText.setVisibility(View.GONE);
			viewHolder.pic.setVisibility(View.VISIBLE);
			bitmapUtils.display(viewHolder.pic, "assets/"+travel.picName);
		} else {
			viewHolder.pic.setVisibility(View.GONE);
			viewHolder.tvText.setVisibility(View.VISIBLE);
			viewHolder.tvText.setText(travel.text);
		}
		return convertView;
	}
	static final class ViewHolder {
		TextView tvText;
		View pic;
	}
}

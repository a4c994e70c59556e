/*
 * Adapts a list of questions with one extra header row. Position 0 is the banner pager of the
 * ChildView built in the constructor, and each later position p shows list.get(p - 1). Two view
 * types keep the list from handing a question row to the header slot, or the pager to a question
 * row. The list is held by reference, so the owner changes it and then calls notifyDataSetChanged.
 */
package com.weltaria.city8.ask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.weltaria.city8.entities.Ask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.LinkedList;

/** Row 0 is ChildView's banner pager; row n shows the question list.get(n - 1). */
public class PulllToRefreshListAdapter extends BaseAdapter {
	private final Context mContext;
	private final LinkedList<Ask> list;
	private final ChildView childView = new ChildView();

	public PulllToRefreshListAdapter(Context context, LinkedList<Ask> list) {
		this.mContext = context;
		this.list = list;
		childView.init(context);
	}

	@Override
	public int getCount() {
		// One extra row for the banner; an empty list still gives a count of 1.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The banner row has no data item.
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// Always the same pager view; convertView is ignored for this row.
			return childView.viewPager;
		}
		ItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ask_list_item, null);
			holder = new ItemHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// Shifted by the header, e.g. position 3 shows list.get(2).
		Ask ask = list.get(position - 1);
		holder.tvTitle.setText(ask.qTitle);
		holder.tvInfo.setText(ask.qInfo);
		holder.tvName.setText(ask.userName);
		holder.tvDate.setText(ask.createDate);
		return convertView;
	}

	static class ItemHolder {
		@ViewInject(R.id.tvTitle)
		TextView tvTitle;
		@ViewInject(R.id.tvInfo)
		TextView tvInfo;
		@ViewInject(R.id.tvName)
		TextView tvName;
		@ViewInject(R.id.tvDate)
		TextView tvDate;
	}
}

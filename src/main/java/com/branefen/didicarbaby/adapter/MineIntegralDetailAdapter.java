/*
 * Fills the points history list. Each row shows an entry's description, creation time and points
 * value, each taken from the item as given. Rows are inflated once and reused through a
 * ViewHolder. update swaps in a new list and redraws.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.entity.MineIntegralListEntityItem;

import java.util.List;

/**
 * The points history: what each entry was for, when, and the points it gave or took.
 */
public class MineIntegralDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<MineIntegralListEntityItem> mList;

	public MineIntegralDetailAdapter(Context context, List<MineIntegralListEntityItem> list) {
		mContext = context;
		mList = list;
	}

	public void update(List<MineIntegralListEntityItem> list) {
		// The caller's list is kept as is, so it must not be changed off the main thread while it
		// is shown.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no view is recycled; its three TextViews are found once
		// and kept in the holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_integral_detail_item, parent, false);
			holder = new ViewHolder();
			holder.desc = (TextView) convertView.findViewById(R.id.tv_integral_desc);
			holder.time = (TextView) convertView.findViewById(R.id.tv_integral_time);
			holder.value = (TextView) convertView.findViewById(R.id.tv_integral_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row gets all three fields set again, so no text from an earlier position
		// remains.
		MineIntegralListEntityItem item = mList.get(position);
		holder.desc.setText(item.getDescription());
		holder.time.setText(item.getCreateTime());
		holder.value.setText(item.getJifen());
		return convertView;
	}

	class ViewHolder {
		TextView desc;
		TextView time;
		TextView value;
	}
}

/*
 * Fills a list with oil grades, each row showing the grade's configured value. Rows are inflated
 * once and reused. getItem returns the OilDataType so a click handler can read the chosen grade.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.entity.OilDataType;

import java.util.List;

/**
 * The oil grades to choose from, one name per row. getItem gives the row's OilDataType.
 */
public class OilListAdapter extends BaseAdapter {

	private Context mContext;
	private List<OilDataType> mList;

	public OilListAdapter(Context context, List<OilDataType> list) {
		mContext = context;
		mList = list;
	}

	public void update(List<OilDataType> list) {
		// The list is replaced, not merged, and the adapter redraws.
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
		TextView name;
		// The row has only one view, so the TextView itself is stored as the tag instead of a
		// holder object.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.oil_list_item, parent, false);
			name = (TextView) convertView.findViewById(R.id.tv_oil_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(mList.get(position).getConfValue());
		return convertView;
	}
}

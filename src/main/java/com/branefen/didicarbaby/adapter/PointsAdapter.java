/*
 * Shows one row per PointData with its points value and a month label; update swaps in the whole
 * list and refreshes the rows.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.entity.PointData;

import java.util.List;

public class PointsAdapter extends BaseAdapter {
	private Context mContext;
	private List<PointData> mList;

	public PointsAdapter(List<PointData> list, Context context) {
		mList = list;
		mContext = context;
	}

	public void update(List<PointData> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the PointData at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PointView pView = null;
		// Reused rows carry the PointView that was stored as their tag when first inflated.
		if (view != null) {
			pView = (PointView) view.getTag();
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_points_beta, null);
			pView = new PointView();
			pView.tv_point_score = (TextView) view.findViewById(R.id.tv_point_score);
			pView.tv_point_month = (TextView) view.findViewById(R.id.tv_point_month);
			view.setTag(pView);
		}
		if(mList.size()<=0){
			view = null;
		}else{
			PointData data = mList.get(position);
			if (data != null) {
				pView.tv_point_score.setText(data.getJifen());
				System.out.println(data.getJifen());
				// The month is the text after the first four characters, parsed as an integer, so
				// a trailing "07" shows as 7 followed by the car_bady_month string. Non-numeric
				// text there throws NumberFormatException, and a value shorter than four
				// characters throws StringIndexOutOfBoundsException.
				String str = data.getMonth().substring(4, data.getMonth().length());
				int index = Integer.parseInt(str);
				pView.tv_point_month.setText(index + mContext.getString(R.string.car_bady_month));
				System.out.println(data.getMonth() + "");
			}
		}
		return view;
	}

	class PointView {
		TextView tv_point_score;
		TextView tv_point_month;
	}
}

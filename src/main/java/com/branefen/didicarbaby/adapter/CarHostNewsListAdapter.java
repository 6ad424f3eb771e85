/*
 * Fills the hot-news list. Each row is inflated once and then reused through a ViewHolder. The
 * first five positions show a numbered rank badge and later rows hide it. update swaps in a new
 * list and redraws.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.entity.CarHotNewsEntityItem;

import java.util.List;

/**
 * The hot news on the car service page: each row shows its rank badge (1 to 5) and its title.
 */
public class CarHostNewsListAdapter extends BaseAdapter {

	/**
	 * The badge for position i is RANK_ICONS[i]; the array length sets how many rows get a badge.
	 */
	private static final int[] RANK_ICONS = { R.drawable.ser_new1, R.drawable.ser_new2,
			R.drawable.ser_new3, R.drawable.ser_new4, R.drawable.ser_new5 };

	private Context context;
	private List<CarHotNewsEntityItem> list;

	public CarHostNewsListAdapter(Context context, List<CarHotNewsEntityItem> list) {
		this.context = context;
		this.list = list;
	}

	public void update(List<CarHotNewsEntityItem> list) {
		// The list reference is used directly, not copied, so later changes to it by the caller
		// show on the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return list == null ? 0 : list.size();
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
		ViewHolder holder;
		// A new row is inflated only when no recycled view is passed in; the holder saves repeated
		// findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.car_hostnews_adapter, parent, false);
			holder = new ViewHolder();
			holder.number = (ImageView) convertView.findViewById(R.id.cna_number);
			holder.title = (TextView) convertView.findViewById(R.id.cna_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 4 shows ser_new5, and position 5 onward hides the badge.
		if (position < RANK_ICONS.length) {
			holder.number.setVisibility(View.VISIBLE);
			holder.number.setImageResource(RANK_ICONS[position]);
		} else {
			// INVISIBLE still takes up the badge's space, so titles line up with the ranked rows
			// above.
			holder.number.setVisibility(View.INVISIBLE);
		}
		holder.title.setText(list.get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		ImageView number;
		TextView title;
	}
}

/*
 * Shows push messages as a flat list of title and content rows. update swaps in a new list and
 * refreshes it, and the rows are inflated through an inflater built from the application context.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.entity.PushMsgEntityItem;

import java.util.List;

public class PushMsgAdapter extends BaseAdapter {
	private List<PushMsgEntityItem> mList = null;
	private Context mContext;
	private LayoutInflater inflater;
	public PushMsgAdapter(Context ctx ,List<PushMsgEntityItem> list) {
		mContext = ctx.getApplicationContext();
		mList = list;
		inflater = LayoutInflater.from(mContext);
	}
	public void update(List<PushMsgEntityItem> list ){
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return  mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the entity itself, whereas getItemId only echoes the position.
		return mList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder cacheView;
		// A new row gets a holder stored as its tag, so later binds of the recycled view skip the
		// findViewById lookups.
		if (convertView == null) {
			cacheView = new ViewHolder();
			convertView = inflater.inflate(R.layout.pushmsgadapterlayout, null);
			cacheView.title = (TextView) convertView.findViewById(R.id.push_title);
			cacheView.desc = (TextView) convertView.findViewById(R.id.push_desc);
			convertView.setTag(cacheView);
		} else {
			cacheView = (ViewHolder) convertView.getTag();
		}
		PushMsgEntityItem item = mList.get(position);
		cacheView.title.setText(item.getTitle());
		cacheView.desc.setText(item.getContent());
		return convertView;
	}
	private static class ViewHolder {
		TextView title;
		TextView desc;
	}
}

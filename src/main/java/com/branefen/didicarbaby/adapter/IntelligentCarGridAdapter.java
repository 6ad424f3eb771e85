package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.entity.UserDeviceStatusItem;

import java.util.List;

/**
 * The device functions on the car tab, one cell per function in the list's order, named by its
 * function id. A function that is not usable yet (status other than 1) is shown greyed.
 */
public class IntelligentCarGridAdapter extends BaseAdapter {

	private static final int USABLE_COLOR = 0xFF333333;
	private static final int UNUSABLE_COLOR = 0xFFAAAAAA;

	private Context mContext;
	private List<UserDeviceStatusItem> mList;

	public IntelligentCarGridAdapter(Context context, List<UserDeviceStatusItem> list) {
		mContext = context;
		mList = list;
	}

	public void refreshData(List<UserDeviceStatusItem> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.intelligent_car_grid_item, parent, false);
			name = (TextView) convertView.findViewById(R.id.tv_function_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		UserDeviceStatusItem item = mList.get(position);
		name.setText(getFunctionName(item.getFunctionId()));
		name.setTextColor(item.getStatus() == 1 ? USABLE_COLOR : UNUSABLE_COLOR);
		return convertView;
	}

	/**
	 * The names of the functions CarIntelLigentFragment opens for each id.
	 */
	private String getFunctionName(int functionId) {
		switch (functionId) {
		case 1:
			return "爱车位置";
		case 2:
			return "启动提醒";
		case 4:
			return "导航";
		case 5:
			return "爱车体检";
		case 6:
			return "驾驶评分";
		case 7:
			return "用车费用";
		case 9:
			return "行车记录仪";
		case 10:
			return "电子狗";
		case 11:
			return "位置共享";
		case 81:
		case 82:
		case 83:
		case 84:
			return "智能钥匙";
		default:
			return "";
		}
	}
}

/*
 * Shows one row per TodayCostItem from a list given at construction. Each row holds a date with a
 * start-to-end hour range, mileage in km, the amount, the oil figure and the saved-money figure.
 * The oil and money strings are shown with their minus signs removed. A separate label carries the
 * direction instead, chosen from the sign of the saved amount.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.TodayCostItem;

import java.util.List;

public class TodayCostAdapter extends BaseAdapter {
	private List<TodayCostItem> mList;
	private Context mContext;
	
	public TodayCostAdapter(Context context, List<TodayCostItem> list){
		mList = list;
		mContext = context;
	}
	@Override
	public int getCount() {
		// A list that is null at construction yields zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.today_cost_item, null);
			holder = new Holder();
			holder.time = (TextView)convertView.findViewById(R.id.today_time);
			holder.mileage = (TextView)convertView.findViewById(R.id.today_mileage);
			holder.todayAmount = (TextView)convertView.findViewById(R.id.today_accont_value);
			holder.todaySaveOil = (TextView)convertView.findViewById(R.id.today_save_oil);
			holder.todaySaveOilDes = (TextView)convertView.findViewById(R.id.today_save_oil_des);
			holder.todaySaveMoney = (TextView)convertView.findViewById(R.id.today_save_money);
			holder.todaySaveMoneyDes = (TextView)convertView.findViewById(R.id.today_save_money_des);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		TodayCostItem itemValue = mList.get(position);
		// The date and both hours come from Tools using the begin and end times, joined as date,
		// space, start hour, dash, end hour.
		String time = Tools.getDateInTime(itemValue.getBeginTime())+" "
				+Tools.getHourInTime(itemValue.getBeginTime())+"-"+Tools.getHourInTime(itemValue.getEndTime());
		holder.time.setText(time);
		holder.mileage.setText(itemValue.getMileage() + "km");
		//金额：￥——元
		holder.todayAmount.setText(mContext.getString(R.string.today_cost_value, itemValue.getAmount()));
		//本期油耗—L
		holder.todaySaveOil.setText(mContext.getString(R.string.today_cost_save3, itemValue.getOil().replace("-", "")));
		//￥—元
		holder.todaySaveMoney.setText(mContext.getString(R.string.today_cost_value, itemValue.getSaveAmount().replace("-", "")));
		
		// Parses saveAmount as a double. A value above zero picks today_cost_oil_1, and zero or
		// below picks today_cost_oil_2. For example, "-3.5" displays as 3.5 with the second label,
		// and "0" also takes the second label.
		if(Double.valueOf(itemValue.getSaveAmount()) > 0){
			//累计节约
			holder.todaySaveMoneyDes.setText(mContext.getString(R.string.today_cost_oil_1));
		}else{
			//累计多花
			holder.todaySaveMoneyDes.setText(mContext.getString(R.string.today_cost_oil_2));
		}
		return convertView;
	}

	class Holder {
		TextView time;
		TextView mileage;
		TextView todayAmount;
		TextView todaySaveOil;
		TextView todaySaveOilDes;
		TextView todaySaveMoney;
		TextView todaySaveMoneyDes;
	}
}

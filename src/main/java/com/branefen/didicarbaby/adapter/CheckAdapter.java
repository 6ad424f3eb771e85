/*
 * Shows one group per name in Constants.checkNameArr, each with an icon, a count in parentheses
 * and a status, and the fault names of a group as its children. Fault lists come from mCarData,
 * given to a constructor, or from mList, given to setData, which also sets the per-group counts in
 * proCount and the group marked as checking. Children prefer mList and fall back to mCarData.
 * getGroupView applies the checking mark, then mCarData, then proCount with mList, so each later
 * step overwrites the text of an earlier one.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Constants;
import com.branefen.didicarbaby.entity.CheckCarEntity;

import java.util.ArrayList;
import java.util.List;

public class CheckAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private String[] arrString = Constants.checkNameArr;
	private int[] arrImg = Constants.drawSrc;
	private List<String> proCount = new ArrayList<String>();
	private List<List<CheckCarEntity.ErroCar>> mList = new ArrayList<List<CheckCarEntity.ErroCar>>();
	private List<List<CheckCarEntity.ErroCar>> mCarData;
	/**
	 * Group shown as "检测中..." in red; it starts at 9 and changes only through setData with a
	 * nonzero index.
	 */
	private int checkingGroup = 9;

	public CheckAdapter(Context context) {
		super();
		mContext = context;
	}

	public CheckAdapter(Context context, int i) {
		super();
		mContext = context;
		// When checkingOnce is 1, only the first group view bound shows "检测中...", because the flag is
		// reset to 0 there.
		checkingOnce = i;
	}

	public CheckAdapter(Context context,
			List<List<CheckCarEntity.ErroCar>> mCarData) {
		super();
		mContext = context;
		this.mCarData = mCarData;
		for (int i = 0; i < mCarData.size(); i++) {
			Log.e("mCarData", String.valueOf(mCarData.get(i)) + "!!!");
		}
	}

	/**
	 * Fixed texts shown in parentheses when mCarData is set; with five entries, that mode covers
	 * group indices 0 to 4.
	 */
	private String[] strNum = { "124", "532", "3524", "76", "2" };
	private int childCount;
	private int checkingOnce;

	@Override
	public int getGroupCount() {
		return arrString.length;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// When mList has no list for this group, the count comes from mCarData, which then needs
		// an entry at this index; a null entry in both gives no children.
		if (mList == null || mList.size() <= groupPosition || mList.get(groupPosition) == null) {
			if (null != mCarData&&mCarData.size()>0&&mCarData.get(groupPosition)!=null) {
				childCount = 1;
				return mCarData.get(groupPosition).size();
			}
			return 0;
		}
		return mList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		checkHolder mHolder;
		if (convertView == null) {
			mHolder = new checkHolder();
			convertView = View.inflate(mContext, R.layout.carbady_check_items,
					null);
			mHolder.carImgPro = (ImageView) convertView
					.findViewById(R.id.iv_cost1);
			mHolder.carTextName = (TextView) convertView
					.findViewById(R.id.tv_service1);
			mHolder.carCheckYC = (TextView) convertView
					.findViewById(R.id.tv_check_yc);
			mHolder.carCheckYN = (TextView) convertView
					.findViewById(R.id.tv_yn_check);

			convertView.setTag(mHolder);
		} else {
			mHolder = (checkHolder) convertView.getTag();
		}

		// Groups beyond arrImg keep the icon and name the recycled view last had.
		if (arrImg.length > groupPosition) {

			mHolder.carImgPro.setBackgroundResource(arrImg[groupPosition]);
			mHolder.carTextName.setText(arrString[groupPosition]);
		}
		if (checkingOnce == 1) {
			mHolder.carCheckYN.setTextColor(Color.parseColor("#ef584d"));
			mHolder.carCheckYN.setText("检测中...");
			checkingOnce = 0;
		}
		if (checkingGroup == groupPosition) {
			mHolder.carCheckYN.setTextColor(Color.parseColor("#ef584d"));
			mHolder.carCheckYN.setText("检测中...");
		}
		// A null fault list means the group passed and shows "正常" in green; a non-null one shows
		// its size in red, even when empty.
		if (mCarData != null) {
			mHolder.carCheckYC.setText("(" + strNum[groupPosition] + ")");
			if (mCarData.get(groupPosition) != null) {
				mHolder.carCheckYN
						.setText(mCarData.get(groupPosition).size() + "");
				mHolder.carCheckYN.setTextColor(Color.RED);
			} else {
				mHolder.carCheckYN.setTextColor(Color.parseColor("#55aa00"));
				mHolder.carCheckYN.setText("正常");
			}
		}

		// proCount and mList, where they cover this group, replace the texts mCarData set above.
		if (proCount != null && proCount.size() > 0
				&& groupPosition < proCount.size()
				&& proCount.get(groupPosition) != null) {
			mHolder.carCheckYC.setText("(" + proCount.get(groupPosition) + ")");
			if (groupPosition < mList.size() && mList != null
					&& mList.size() > 0) {
				if (mList.get(groupPosition) == null) {
					mHolder.carCheckYN.setTextColor(Color.parseColor("#55aa00"));
					mHolder.carCheckYN.setText("正常");
				} else {
					mHolder.carCheckYN.setText(mList.get(groupPosition).size()
							+ "");
					mHolder.carCheckYN.setTextColor(Color.RED);
				}
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		checkChildsHolder holder;
		if (convertView == null) {
			holder = new checkChildsHolder();
			convertView = View.inflate(mContext, R.layout.car_itme_childs, null);
			holder.carCheckChild = (TextView) convertView
					.findViewById(R.id.tv_check_car_itme_child);
			convertView.setTag(holder);
		} else {
			holder = (checkChildsHolder) convertView.getTag();
		}
		if (mList != null && mList.size() > groupPosition&&mList.get(groupPosition)!=null&&mList.get(groupPosition).get(childPosition)!=null) {
			holder.carCheckChild.setText(mList.get(groupPosition)
					.get(childPosition).getFaultName());
		}
		// When both sources have a child here, the mCarData name is written last and is the one
		// shown.
		if (mCarData != null&&mCarData.size()>groupPosition&&mCarData.get(groupPosition)!=null&&mCarData.get(groupPosition).size()>childPosition
				&&mCarData.get(groupPosition).get(childPosition)!=null) {
			holder.carCheckChild.setText(mCarData.get(groupPosition)
					.get(childPosition).getFaultName());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setData(List<List<CheckCarEntity.ErroCar>> mList,
			ArrayList<String> mNumList, int i) {
		// An i of 0 leaves checkingGroup unchanged, so group 0 cannot be marked through this
		// method.
		if (i != 0) {
			checkingGroup = i;
		}
		// A null or empty mList, or a null mNumList, keeps the earlier data rather than clearing
		// it.
		if (mList != null && mList.size() > 0) {
			this.mList = mList;
		}

		if (mNumList != null) {
			proCount = mNumList;
			Log.e("cccccccccccccbbbbbbbbbbb", proCount.size() + "");
		}
		for (int j = 0; j < this.mList.size(); j++) {
			Log.e("AdapterErro", this.mList.get(j) + "!");
		}

		// Redraws all groups so the new counts and statuses show.
		notifyDataSetChanged();
	}
}

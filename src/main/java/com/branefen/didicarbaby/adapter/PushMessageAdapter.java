/*
 * Feeds a sectioned list of push messages. Each PushMessageEntity is one section whose header
 * shows its date description, and its child list supplies the rows, each showing a time, a title
 * from the message package and the content. refreshData replaces the whole list. Until it runs,
 * mItemList is null and getSectionCount reports zero sections.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.entity.PushMessageEntity;
import com.branefen.didicarbaby.entity.PushMessageItem;

import java.util.List;

public class PushMessageAdapter extends SectionedBaseAdapter {

	private List<PushMessageEntity> mItemList;
	private Context mContext;

	public PushMessageAdapter(Context context) {
		this.mContext = context;
	}

	public void refreshData(List<PushMessageEntity> itemList) {
		mItemList = itemList;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int section, int position) {
		// No item object is exposed; every section and position returns null.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public int getCountForSection(int section) {

		// A null section entity counts as having no rows, so an entry of null gives a count of 0.
		return mItemList.get(section) == null ? 0 : mItemList.get(section)
				.getChildList().size();
	}

	@Override
	public View getItemView(int section, int position, View view,
			ViewGroup parent) {
		HolderContentView holderC = null;
		if (view == null) {
			holderC = new HolderContentView();
			view = View.inflate(mContext, R.layout.mine_messagebox_child_item, null);
			holderC.tv_title = (TextView) view.findViewById(R.id.tv_push_msg_type);
			holderC.tv_time = (TextView) view.findViewById(R.id.tv_push_msg_time);
			holderC.tv_content = (TextView) view.findViewById(R.id.tv_push_msg_content);
			view.setTag(holderC);
		} else {
			holderC = (HolderContentView) view.getTag();
		}

		// The lookup goes by section first, then by position inside that section's child list;
		// e.g. section 1, position 2 is the third child of the second entity.
		PushMessageItem item = mItemList.get(section).getChildList().get(position);
		holderC.tv_time.setText(item.getTimeDes());
		// The title comes from the nested message package rather than from the item itself.
		holderC.tv_title.setText(item.getMessagePkg().getMsgTitle());	
		holderC.tv_content.setText(item.getContent());
	
		return view;
	}

	@Override
	public View getSectionHeaderView(int section, View view, ViewGroup parent) {
		HolderTitalView holder = null;
		if (view == null) {
			view = View.inflate(mContext, R.layout.mine_messagebox_header_item, null);
			holder = new HolderTitalView();
			holder.tv_title_name = (TextView) view.findViewById(R.id.tv_all_service_title_name);
			view.setTag(holder);
		} else {
			holder = (HolderTitalView) view.getTag();
		}

		PushMessageEntity item = mItemList.get(section);
		holder.tv_title_name.setText(item.getDateDes());
		return view;
	}

	/**
	 * Holds the header's date text view and is cached on the inflated header as its tag.
	 */
	class HolderTitalView {
		TextView tv_title_name;
	}

	// 消息内容
	class HolderContentView {
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
	}
}

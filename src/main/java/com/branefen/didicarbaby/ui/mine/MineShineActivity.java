package com.branefen.didicarbaby.ui.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.adapter.MineShineAdapter;
import com.branefen.didicarbaby.common.DialogUtils;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.MineShineEntity;
import com.branefen.didicarbaby.entity.MineShineItemEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.widget.CustomListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的晒图: the user's own posts, newest first. Pulling down reloads from the top, the footer
 * loads the next page after the last card id. A long press marks a post and asks before the
 * adapter deletes it.
 */
public class MineShineActivity extends BaseActivity implements View.OnClickListener, RequestResultCallBack {

	private static final int SIZE = 10;
	private CustomListView mListView;
	private MineShineAdapter adapter;
	private int fresh = 0;// 0 刷新，1 加载更多
	/** Card id of the last post received, sent as the cursor on load-more; "0" on refresh. */
	private String minId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_shine);
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.returnView).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText(R.string.my_shine);
		mListView = (CustomListView) findViewById(R.id.mine_shine_list);
		adapter = new MineShineAdapter(this, new ArrayList<MineShineItemEntity>());
		mListView.setAdapter(adapter);
		mListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				fresh = 0;
				minId = "0";
				requestData();
			}
		});
		mListView.setonLoadListener(new CustomListView.OnLoadListener() {
			@Override
			public void onLoad() {
				fresh = 1;
				requestData();
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-down header comes before the posts.
				int index = position - mListView.getHeaderViewsCount();
				if (index < 0 || index >= adapter.getCount()) {
					return false;
				}
				showDeleteDialog(index);
				return true;
			}
		});
		showLoadingDialog(null);
		requestData();
	}

	private void requestData() {
		RequestParams params = Params.getMyShinePostParam(String.valueOf(SIZE), minId,
				UserManager.getInstance().getSessionId());
		new HttpRequest().request(this, params, MineShineEntity.class, this);
	}

	/**
	 * Shows the delete mark on the post; on confirm the adapter deletes the marked post.
	 */
	private void showDeleteDialog(int index) {
		adapter.setDeleteShow(index);
		DialogUtils.createDialog(this, -1, R.string.mine_shine_delete_msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				adapter.mHandler.sendEmptyMessage(0);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void completeList() {
		if (fresh == 0) {
			mListView.onRefreshComplete();
		} else {
			mListView.onLoadComplete();
		}
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		completeList();
		if (result.getErrorCode() != 0) {
			doToast(result.getMsg());
			return;
		}
		List<MineShineItemEntity> list = ((MineShineEntity) result).getResults();
		if (list == null) {
			list = new ArrayList<MineShineItemEntity>();
		}
		// A refresh always replaces the posts, an empty next page changes nothing.
		if (fresh == 0 || list.size() > 0) {
			if (list.size() > 0) {
				minId = list.get(list.size() - 1).getCardId();
			}
			adapter.update(list, fresh);
		}
		if (list.size() < SIZE) {
			mListView.setHideFooterView();
		} else {
			mListView.setVisibleFooterView();
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		completeList();
		doToast(errorMsg);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.returnView) {
			finish();
		}
	}
}

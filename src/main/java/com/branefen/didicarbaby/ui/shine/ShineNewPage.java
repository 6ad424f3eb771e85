/*
 * Loads a paged feed of posts into a pull-to-refresh list and reloads or extends it on user
 * gestures. Each call to getView inflates a new layout and starts a request. Every request sends
 * the page size "10", the cursor minId and the user's session id. Replies come back to this object
 * as the callback: they update minId from the last item and pass the items to the adapter along
 * with the current mode. A Handler then ends the list's refresh or load indicator, according to
 * that mode.
 */
package com.branefen.didicarbaby.ui.shine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.adapter.ShinePostAdapter;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.ShineDataEntity;
import com.branefen.didicarbaby.entity.ShineItemEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.widget.CustomListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class ShineNewPage implements RequestResultCallBack {

	private View mainView;
	private CustomListView mListView;
	private ShinePostAdapter postAdapter = null;
	private List<ShineItemEntity> dataList;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/**
	 * Mode of the latest request, 0 for refresh and 1 for load more; showShineData and the Handler
	 * read it when the reply arrives.
	 */
	private int fresh = 0;// 0 刷新，1 加载更多
	/**
	 * Cursor sent with each request: "0" on refresh, otherwise the card id of the last item
	 * received, so that loading more continues after it.
	 */
	private String minId = "0";
	private String maxId = "0";
	private int page = 0;
	private final int SIZE = 10;
	private Context context;

	public ShineNewPage(Context ctx) {
		context = ctx;
	}

	public View getView() {
		mainView = LayoutInflater.from(context).inflate(
				R.layout.shine_new_page_lay, null);
		initViews();
		return mainView;
	}

	private void initViews() {
		mListView = (CustomListView) mainView.findViewById(R.id.shine_new_ls);
		postAdapter = new ShinePostAdapter(context, null);
		mListView.setAdapter(postAdapter);
		mListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh resets the cursor to "0" to fetch from the start again.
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
		requestData();
	}

	private void requestData() {
		HttpRequest http = new HttpRequest();
		RequestParams params = Params.get_Shine_Post("10", minId
				+ "", UserManager.getInstance().getUserData(context)
				.getSessionId());
		http.request(context, params, ShineDataEntity.class, this);
		page++;
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		// Any reply that reaches onSuccess, even one with an error code, ends the indicator before
		// the result is checked.
		handler.sendEmptyMessage(REFRESH_DATA_FINISH);
		if (result == null || result.getErrorCode() != 0
				|| !(result instanceof ShineDataEntity))
			return;
		ShineDataEntity shine = (ShineDataEntity) result;
		showShineData(shine);
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		handler.sendEmptyMessage(LOAD_DATA_FINISH);
	}

	private void showShineData(ShineDataEntity shine) {
		dataList = shine.getResults();
		if (dataList == null || dataList.size() <= 0) {
			mListView.setHideFooterView();
		} else {
			// For example, items with card ids 50 down to 41 set minId to "41"; maxId is taken
			// from the first item on refresh only.
			minId = dataList.get(dataList.size() - 1).getCardId();
			if (fresh == 0) {
				maxId = dataList.get(0).getCardId();
			}
			mListView.setVisibleFooterView();
			postAdapter.refreshData(dataList, fresh);
		}
	}

	/**
	 * The message code is not read; the indicator to stop is chosen from fresh.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (fresh) {
			case 0:
				mListView.onRefreshComplete();
				break;
			case 1:
				mListView.onLoadComplete();
				break;
			default:
				break;
			}
		}
	};
}

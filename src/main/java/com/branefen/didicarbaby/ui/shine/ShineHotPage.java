/*
 * Builds a standalone pull-to-refresh list of popular posts that pages by page number. getView
 * inflates the layout, wires the listeners and sends the first request at once, with this object
 * as the callback. page is incremented after each request and decremented on failure or an error
 * response, so a failed load retries the same page. fresh tells the handler which list indicator
 * to end and is passed to the adapter.
 */
package com.branefen.didicarbaby.ui.shine;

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

public class ShineHotPage implements RequestResultCallBack
{
	/**
	 * Used for inflation, the adapter, HTTP requests and the session lookup.
	 */
	private Context context;
	private View mainView;
	private CustomListView mListView;
	private List<ShineItemEntity> dataList;
	private ShinePostAdapter postAdapter = null;
	private int fresh = 0;
	private String minId = "0";
	private String maxId = "0";
	/**
	 * Next page index to send. Example: the first request sends 0 and leaves 1; load-more sends 1
	 * and leaves 2; if that fails, page drops back to 1.
	 */
	private int page = 0;
	private final int SIZE = 10;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/**
	 * Ignores the message code and ends the refresh or load indicator according to fresh.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (fresh)
			{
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
	
	

	public ShineHotPage(Context context)
	{
		super();
		this.context = context;
	}

	/**
	 * Each call inflates a new view, creates a new adapter and sends a request.
	 */
	public View getView()
	{
		mainView = LayoutInflater.from(context).inflate(
				R.layout.shine_new_page_lay, null);
		initViews();
		return mainView;
	}

	private void initViews()
	{
		mListView = (CustomListView) mainView.findViewById(R.id.shine_new_ls);
		postAdapter = new ShinePostAdapter(context, null);
		mListView.setAdapter(postAdapter);
		mListView.setonRefreshListener(new CustomListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				fresh = 0;
				// Restarts paging from page 0.
				page = 0;
				requestData();
			}
		});

		mListView.setonLoadListener(new CustomListView.OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				fresh = 1;
				requestData();
			}
		});
		
		requestData();
	}

	/** 获取更多的帖子 */
	private void requestData()
	{
		// Sends SIZE and the current page with the session id; no progress dialog is shown.
		HttpRequest http = new HttpRequest();
		RequestParams params = Params.get_Shine_hot(SIZE + "", page
				+ "", UserManager.getInstance().getUserData(
				context).getSessionId());
		http.request(context, params, ShineDataEntity.class, this);

		page++;
	}

	@Override
	public void onSuccess(EntityObject result, String json)
	{
		handler.sendEmptyMessage(REFRESH_DATA_FINISH);
		if (result.getErrorCode() == 0 && result != null
				&& result instanceof ShineDataEntity)
		{
			ShineDataEntity shine = (ShineDataEntity) result;

			showShineData(shine);
		}
		else{
			// An error code or another result type undoes the increment made in requestData.
			if(page>0){
				page--;
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg)
	{
		 if (page > 0){
		 page--;
		 }
		 handler.sendEmptyMessage(LOAD_DATA_FINISH);
	}

	private void showShineData(ShineDataEntity shine)
	{
		dataList = shine.getResults();
		if (dataList != null && dataList.size() > 0)
		{
			minId = dataList.get(dataList.size()-1).getCardId();
			if (fresh == 0)
			{
				maxId = dataList.get(0).getCardId();
			}
			
			mListView.setVisibleFooterView();
			postAdapter.refreshData(dataList, fresh);
		}
		else
		{
			// An empty page hides the footer, and page stays incremented.
			mListView.setHideFooterView();
		}
	}

}

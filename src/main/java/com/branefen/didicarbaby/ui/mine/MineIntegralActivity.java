/*
 * Shows the user's points total and a paged list of point records with pull-to-refresh, plus links
 * to the points explanation, the shop and purchase history. setUpViews sends two requests at once:
 * the total comes back through this activity's onSuccess, and the list comes back through
 * integralDetailCallback. mCurPage is shared by the refresh handlers and that callback: a header
 * pull resets it to 0, a footer pull advances it, and the callback either replaces or extends
 * mList. The loading dialog opened for the total is closed by the list callback.
 */
package com.branefen.didicarbaby.ui.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.MineIntegralDetailAdapter;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.MineIntegralEntity;
import com.branefen.didicarbaby.entity.MineIntegralListEntity;
import com.branefen.didicarbaby.entity.MineIntegralListEntityItem;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.shop.ShopActivity;
import com.branefen.didicarbaby.ui.shop.ShopBuyHistoryListActivity;
import com.branefen.didicarbaby.ui.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MineIntegralActivity extends BaseActivity implements RequestResultCallBack, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

	private TextView mIntegral, toExplain, toExchangeScore;
	private ListView mDriveScoreList;
	private List<MineIntegralListEntityItem> mList = new ArrayList<MineIntegralListEntityItem>();
	private MineIntegralDetailAdapter adapter;
	private MineIntegralEntity mIntegralEntity;
	private MineIntegralListEntity mIntegralListEntity;
	private Handler handler = new Handler();
	private PullToRefreshView mRefreshView;
	/**
	 * Ten records per request; mCurPage is a zero-based page index.
	 */
	private int mPageSize = 10;
	private int mCurPage = 0;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_integral);

	}

	@Override
	public void setUpViews() {
		
		back = (ImageView) findViewById(R.id.new_back);
		back.setOnClickListener(this);
		toExplain = (TextView) findViewById(R.id.new_score_path);
		toExplain.setOnClickListener(this);
		toExchangeScore = (TextView) findViewById(R.id.go_shop);
		toExchangeScore.setOnClickListener(this);
		findViewById(R.id.shop_history).setOnClickListener(this);
		mIntegral = (TextView) findViewById(R.id.tv_integral_score);
		mDriveScoreList = (ListView) findViewById(R.id.lv_drive_score);
		// The adapter starts with no data and is filled only through adapter.update.
		adapter = new MineIntegralDetailAdapter(this, null);
		mDriveScoreList.setAdapter(adapter);

		mRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);

		requestIntegral();
		requestIntegralListData();

	}

	private void requestIntegral() {
		// This dialog is closed in integralDetailCallback, not in onSuccess.
		showLoadingDialog("");
		HttpRequest http = new HttpRequest();
		http.request(this, Params.getIntegralParam(), MineIntegralEntity.class, this);
	}

	private void requestIntegralListData() {
		HttpRequest http = new HttpRequest();
		// The page sent is the value of mCurPage at call time, which the refresh handlers set just
		// before calling.
		http.request(this, Params.getIntegralDetailParam(mCurPage, mPageSize), MineIntegralListEntity.class, integralDetailCallback);

	}

	RequestResultCallBack integralDetailCallback = new RequestResultCallBack() {

		@Override
		public void onSuccess(EntityObject result, String json) {

			closeLoadingDialog();
			// A non-zero error code is handled like a failure for paging.
			if (result.getErrorCode() == 0) {
				mIntegralListEntity = (MineIntegralListEntity) result;
				List<MineIntegralListEntityItem> list = mIntegralListEntity.getResults();
				if (list.size() > 0) {
					// Page 0 replaces the list and later pages append: pages 0 and 1 with 10
					// records each give 20 rows, and a header refresh brings it back to 10.
					if (mCurPage == 0) {
						mList.clear();
						mList.addAll(list);
					} else {
						mList.addAll(list);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							adapter.update(mList);
						}
					});
				} else if (mCurPage > 0) {
					mCurPage--;
				}
			} else if (mCurPage > 0) {
				mCurPage--;
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {

			closeLoadingDialog();
			if (mCurPage > 0) {
				mCurPage--;
			}

		}
	};

	@Override
	public void onSuccess(EntityObject result, String json) {

		if (result.getErrorCode() == 0) {

			// Only the points total is handled here; the list uses its own callback.
			if (result instanceof MineIntegralEntity) {

				mIntegralEntity = (MineIntegralEntity) result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						mIntegral.setText(mIntegralEntity.getTotalJiFen());
					}
				});
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reset to 0 so the response replaces the list rather than appending to it.
		mCurPage = 0;
		requestIntegralListData();

		// The refresh indicator is hidden after a fixed 500 ms, whether or not the response has
		// arrived.
		mRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mRefreshView.onHeaderRefreshComplete();
			}
		}, 500);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advanced before the request, so the request asks for the next page. A failed or empty
		// page steps it back, so the next pull asks for that page again.
		mCurPage++;
		requestIntegralListData();

		mRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefreshView.onFooterRefreshComplete();
			}
		}, 500);

	}

	@Override
	public void onClick(View v) {
		// Back finishes this screen; the other views each open one screen.
		switch (v.getId()) {
		case R.id.new_back:
			finish();
			break;
		case R.id.new_score_path:
			startActivity(new Intent(MineIntegralActivity.this, MineIntegralExplainActivity.class));
			break;
		case R.id.go_shop:
			startActivity(ShopActivity.class);
			break;
		case R.id.shop_history:
			startActivity(ShopBuyHistoryListActivity.class);
			break;
		}
		
	}
	
	/**
	 * Builds a message dialog whose single button only dismisses it.
	 */
	private void showExchangeTipDialog() {
		Dialog alertDialog = new AlertDialog.Builder(this).setMessage(R.string.integral_exchange).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		alertDialog.show();
	}
}

/*
 * Lists push messages fetched page by page from the server. Page 0 replaces the collected list and
 * later pages are appended to it. A header pull resets the page number to 0 and a footer pull
 * advances it. An empty first page hides the list and shows an empty-state text instead. The
 * delete button opens a tips screen when an OBD device is bound, and the car box page otherwise.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.PushMsgAdapter;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoItem;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.PushMsgEntity;
import com.branefen.didicarbaby.entity.PushMsgEntityItem;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.carbaby.CarbabyTips;
import com.branefen.didicarbaby.ui.mine.MineMsgManager;
import com.branefen.didicarbaby.ui.widget.MarqueeTextView;
import com.branefen.didicarbaby.ui.widget.PullToRefreshView;
import com.branefen.didicarbady.ui.zxj.newfunction.DidiCarBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息推送界面
 */
public class CarPushMsgActivity extends BaseActivity implements RequestResultCallBack,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,View.OnClickListener {

	private ListView mDriveScoreList;
	private PushMsgAdapter adapter;
	private PullToRefreshView	 mRefreshView;

	/**
	 * Collects messages across pages and is handed whole to adapter.update.
	 */
	private List<PushMsgEntityItem> lists = new ArrayList<PushMsgEntityItem>();

	/**
	 * Zero-based page number, sent to Params.getPushMsgParam as a string.
	 */
	private int mCurPage = 0;
	private TextView pushnull;//没有推送消息
	private Handler handler=new Handler();
	private MarqueeTextView mtitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_push_msg);
		MineMsgManager.getInstance(this).getAllMessageList();
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.returnView).setOnClickListener(this);
		mtitleView = (MarqueeTextView) findViewById(R.id.titleView);
		mtitleView.setText("消息");
		mDriveScoreList = (ListView) findViewById(R.id.lv_drive_score);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		adapter = new PushMsgAdapter(this, null);
		mDriveScoreList.setAdapter(adapter);
		mRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		pushnull=(TextView) findViewById(R.id.push_msg_null);
		// 添加两个事件
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		requestPushMsgData();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_delete:
			
			CarDeviceBindInfoItem item = Config.getOBDDevice();
			// Same bound-OBD test as the fragment's getTodayCost: the device exists, its bind
			// status is 1 and its sn is non-null.
			if (item != null && item.getBindStatus() == 1 && item.getSn() != null) {
				//拥有OBD设备
				startActivity(new Intent(this, CarbabyTips.class));
			} else {
				//没有OBD设备
				 Intent intentc = new Intent(this, DidiCarBox.class);
				 intentc.putExtra("typeId", "1");
				 intentc.putExtra("entrance", "main");
				 startActivity(intentc);
			}
			
			break;
		case R.id.returnView:
			finish();
			break;
		default:
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mCurPage = 0;
		requestPushMsgData();

		// The refresh indicator closes after 500 ms whether or not the answer has arrived.
		mRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefreshView.onHeaderRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number advances before the request. It stays advanced even when the page comes
		// back empty, and steps back when the request fails.
		mCurPage++;
		requestPushMsgData();

		mRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefreshView.onFooterRefreshComplete();
			}
		}, 500);
	}
	private void requestPushMsgData() {
		showLoadingDialog("");
		HttpRequest http=new HttpRequest();
		http.request(CarPushMsgActivity.this, Params.getPushMsgParam(String.valueOf(mCurPage)), PushMsgEntity.class, this);
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		// Only an error code of 0 changes the list or the empty-state views.
		if (result.getErrorCode() == 0) {
			PushMsgEntity entity=(PushMsgEntity)result;
			List<PushMsgEntityItem> list=entity.getList();
			if (list !=null && list.size() > 0) {
				// For example, page 0 with 10 items leaves lists at 10. A footer pull for page 1
				// returning 5 more brings it to 15.
				if (mCurPage == 0) {
					lists.clear();
					lists.addAll(list);
				} else {
					lists.addAll(list);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.update(lists);
					}
				});
			} else {
				// An empty page 0 swaps the pull view for the empty-state text; an empty later
				// page only shows a toast.
				if (mCurPage == 0) {
					mRefreshView.setVisibility(View.GONE);
					pushnull.setVisibility(View.VISIBLE);
				} else {
					doToast("没有了");
				}
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		// Page 0 is the floor, so a failed first-page load leaves the number unchanged.
		if (mCurPage > 0) {
			mCurPage--;
		}
	}

}

/*
 * Shows the user's push messages grouped by day, and closes itself when a device-bind broadcast
 * arrives. On creation it registers that broadcast receiver and itself as a listener on the shared
 * MineMsgManager singleton, and onDestroy removes both. refreshData loads the groups on a worker
 * thread, then builds a fresh adapter on the UI thread and switches between the list and the empty
 * view. Each new message the manager reports triggers the same reload. A confirm dialog clears
 * both the shown groups and the stored history.
 */
package com.branefen.didicarbaby.ui.mine;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.PushMessageAdapter;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoItem;
import com.branefen.didicarbaby.entity.PushMessageEntity;
import com.branefen.didicarbaby.iface.PushMessageListener;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.carbaby.CarbabyTips;
import com.branefen.didicarbaby.ui.widget.PinnedHeaderListView;
import com.branefen.didicarbady.ui.zxj.newfunction.DidiCarBox;

import java.util.List;

public class MineMessageBox extends BaseActivity implements View.OnClickListener,
		PushMessageListener {
	private List<PushMessageEntity> itemList;
	private PushMessageAdapter msgAdapter;
	private PinnedHeaderListView msgListView;
	private ImageView returnView;
	private TextView titleView;
	private LinearLayout emptyTx;

	/**
	 * Action of the bind broadcast; receiving it finishes this screen (see myReceiver).
	 */
	private static final String ACTIONBIND = "com.branefen.Carintelligent.bind";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_messagebox);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTIONBIND);
		// Both registrations are undone in onDestroy. The manager is a process-wide singleton that
		// keeps each listener it is given, so without that removal it would keep calling this
		// destroyed screen.
		this.registerReceiver(myReceiver, filter);
		MineMsgManager.getInstance(this).registPushMessageListener(this);
	}

	@Override
	public void setUpViews() {
		returnView = (ImageView) findViewById(R.id.returnView);
		returnView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText(R.string.my_news_box);
		msgListView = (PinnedHeaderListView) findViewById(R.id.msg_list_view);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		emptyTx = (LinearLayout) findViewById(R.id.tv_no_data);
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			// Bound device: show the device tips, otherwise open the car box page
			CarDeviceBindInfoItem mUserInfo = Config.getOBDDevice();
			if (mUserInfo.getBindStatus().intValue() == 1
					&& mUserInfo.getSn() != null) {
				startActivity(new Intent(this, CarbabyTips.class));
			} else {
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
			break;
		}
	}

	/**
	 * Registered in onCreate with a filter for ACTIONBIND only; the action check repeats that
	 * filter.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTIONBIND)) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(myReceiver);
		MineMsgManager.getInstance(this).unRegistPushMessageListener(this);
	}

	@Override
	public void receiveNewMessage() {
		refreshData();
	}

	/**
	 * Shows the loading dialog before the worker starts; the UI-thread runnable is the only place
	 * that closes it.
	 */
	public void refreshData() {
		showLoadingDialog(null);
		new Thread() {

			@Override
			public void run() {
				// Besides grouping, this call clears the manager's unread list, removes their
				// local notifications, drops messages older than seven days and saves, so opening
				// or refreshing this screen marks everything read.
				itemList = MineMsgManager.getInstance(MineMessageBox.this)
						.getAllMessageGroup();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A new adapter is set on each refresh, so no adapter state carries over
						// from the previous load.
						msgListView.setAdapter(msgAdapter = new PushMessageAdapter(
								MineMessageBox.this));
						msgAdapter.refreshData(itemList);
						closeLoadingDialog();
						// A null or empty group list shows the empty view instead of the list.
						if (itemList != null && itemList.size() != 0) {
							findViewById(R.id.btn_delete).setEnabled(true);
							msgListView.setVisibility(View.VISIBLE);
							emptyTx.setVisibility(View.GONE);
						} else {
							msgListView.setVisibility(View.GONE);
							emptyTx.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}.start();

	}

	/**
	 * Refuses with a toast when nothing is loaded; otherwise asks for confirmation before
	 * clearing.
	 */
	public void showDeleteTipDialog() {
		if (itemList == null || itemList.size() <= 0) {
			doToast("没有可清除的消息");
			return;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.dialog_exception_title_msg);
		dialog.setMessage("是否确定要清除所有消息?");
		// The negative button carries the confirm label and does the clearing; the positive button
		// is the cancel and has no action.
		dialog.setNegativeButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (itemList != null) {
							// This clears only the grouped list held by the screen;
							// removeMessageList clears the manager's history and writes null to
							// storage.
							itemList.clear();
						}
						msgAdapter.refreshData(null);
						MineMsgManager.getInstance(MineMessageBox.this)
								.removeMessageList();
						findViewById(R.id.btn_delete).setEnabled(false);
					}
				});
		dialog.setPositiveButton(R.string.popupwindow_btn_cancel_txt, null);
		dialog.show();
	}

}

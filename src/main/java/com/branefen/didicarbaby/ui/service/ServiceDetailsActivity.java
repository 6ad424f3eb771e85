/*
 * Shows one service item, passed in the intent under "serverItem", and lets the user add it to
 * their list or remove it. setUpViews reads the item, binds the views, fills in name, description
 * and logo, and then picks the visible buttons by asking MyServerListMananger whether the item is
 * already added. Add and delete send one request through HttpRequest with this activity as the
 * callback. onSuccess records the change in the shared list manager, broadcasts the servicelist
 * action and refreshes the buttons; onFailure only re-enables them.
 */
package com.branefen.didicarbaby.ui.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.ServiceItemEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.http.ImageRequest;
import com.branefen.didicarbaby.iface.ImageRequestCallBack;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.carservice.TrafficPeccancyActivity;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;

public class ServiceDetailsActivity extends BaseActivity implements
		View.OnClickListener, RequestResultCallBack, ImageRequestCallBack {
	private ImageView iv_logo = null;
	private TextView tv_name = null;
	private TextView tv_desc = null;
	private Button bt_add = null;
	private Button bt_desc = null;
	private Button bt_delete = null;
	private int activityType;

	/**
	 * Holds 1 for add or 0 for remove, the codes onClick passes, so onSuccess can tell which
	 * change the server confirmed.
	 */
	private int currentType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_details);

	}

	/**
	 * Set once in setUpViews; every other method reads it without a null check, so they rely on
	 * setUpViews having run first.
	 */
	private ServiceItemEntity serverItem;

	@Override
	public void setUpViews() {
		serverItem = (ServiceItemEntity) getIntent().getExtras().get(
				"serverItem");

		iv_logo = (ImageView) findViewById(R.id.iv_service_info_icon);
		tv_name = (TextView) findViewById(R.id.tv_service_info_name);
		tv_desc = (TextView) findViewById(R.id.tv_service_info_function_explain);
		findViewById(R.id.returnView).setOnClickListener(this);
		((TextView) findViewById(R.id.titleView))
				.setText(R.string.server_detail);
		bt_add = (Button) findViewById(R.id.btn_service_add);
		bt_add.setOnClickListener(this);
		bt_desc = (Button) findViewById(R.id.btn_service_desc);
		bt_desc.setOnClickListener(this);
		bt_delete = (Button) findViewById(R.id.btn_delete_service);
		bt_delete.setOnClickListener(this);

		// Both calls write into the views found above, so they must stay after the findViewById
		// lines.
		showInfo();// 展示基本信息
		updateView();// 添加或是删除服务

	}

	/**
	 * An item already in the list shows the details and delete buttons; otherwise only add shows.
	 * onSuccess calls this again after changing the list manager, so the buttons flip to match.
	 */
	private void updateView() {
		boolean isServiceAdd = MyServerListMananger.getInstance()
				.isServerAdded(serverItem.getAppId());
		if (isServiceAdd) {
			bt_desc.setVisibility(View.VISIBLE);
			bt_delete.setVisibility(View.VISIBLE);
			bt_add.setVisibility(View.GONE);
		} else {
			bt_desc.setVisibility(View.GONE);
			bt_delete.setVisibility(View.GONE);
			bt_add.setVisibility(View.VISIBLE);
		}

	}

	private void showInfo() {
		tv_name.setText(serverItem.getAppName());
		tv_desc.setText(serverItem.getAppDesc());
		ImageRequest imageRequest = new ImageRequest();
		// The logo loads asynchronously; onLoadCompleted receives iv_logo back as the container
		// and sets the bitmap on it.
		imageRequest.getImage(ServiceDetailsActivity.this, iv_logo,
				serverItem.getAppLogoUrl(), this);
	}

	/**
	 * Remembers the action so onSuccess knows what finished; all three buttons stay disabled until
	 * onSuccess or onFailure re-enables them, so only one add/remove request runs at a time.
	 */
	private void requestUpdateData(int type, String appId) {
		currentType = type;
		showLoadingDialog(null);
		setEnable(false);
		HttpRequest http = new HttpRequest();
		RequestParams params = Params.get_Update_Service(type, appId);
		http.request(this, params, EntityObject.class, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_service_desc:// 服务详情
			toDesc();
			break;
		case R.id.btn_service_add:
			requestUpdateData(1, serverItem.getAppId());
			break;
		case R.id.btn_delete_service:
			requestUpdateData(0, serverItem.getAppId());
			break;
		case R.id.returnView:
			finish();
			break;
		default:
			break;
		}

	}

	private void toDesc() {
		// A "from" extra of 2 makes the details button just close this screen; Bundle.getInt
		// returns 0 when the extra is absent, so that case takes the else branch.
		if (getIntent().getExtras().getInt("from") == 2) {
			finish();
		} else {
			Intent intent = new Intent();
			// An item whose name equals this string, or whose app id parses to 12, opens
			// TrafficPeccancyActivity; any other item opens ServiceWebActivity with "from" set to
			// 3. The name test runs first, so parseInt is reached only when the name does not
			// match.
			if (!serverItem.getAppName().equals("违章查询")
					&& Integer.parseInt(serverItem.getAppId()) != 12) {
				intent.putExtra("from", 3);
				intent.putExtra("serverItem", serverItem);
				intent.setClass(this, ServiceWebActivity.class);
				startActivity(intent);
			} else {
				intent.putExtra("info", "1");
				intent.setClass(this, TrafficPeccancyActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		// Error code 0 means the change was accepted; any other code shows the server message and
		// leaves the list manager and buttons unchanged.
		if (result.getErrorCode() == 0) {
			if (currentType == 0) {
				doToast(R.string.server_remove_sucess);
				// The manager receives a copy rather than the item this screen keeps showing.
				MyServerListMananger.getInstance().removeServiceItem(
						serverItem.copy());

				Intent intent = new Intent();
				// The same action string is broadcast for both add and remove.
				intent.setAction("com.branefen.carservice.servicelist");
				sendBroadcast(intent);

			} else if (currentType == 1) {
				doToast(R.string.server_add_sucess);
				MyServerListMananger.getInstance().addServiceItem(
						serverItem.copy());

				Intent intent = new Intent();
				intent.setAction("com.branefen.carservice.servicelist");
				sendBroadcast(intent);

			}
			// Re-reads membership from the manager, so after a successful add the add button hides
			// and details and delete appear.
			updateView();

		} else {
			doToast(result.getMsg());
		}
		// Reached on both result codes, ending the lock that requestUpdateData set.
		setEnable(true);
	}

	public void setEnable(boolean enable) {
		bt_desc.setEnabled(enable);
		bt_delete.setEnabled(enable);
		bt_add.setEnabled(enable);
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast(errorMsg);
		// Without this the buttons would stay disabled after a failed request, because
		// requestUpdateData turned them off.
		setEnable(true);

	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		// The container is the view passed to getImage in showInfo, here iv_logo.
		ImageView img = (ImageView) container;
		img.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadProgress(long current, long total) {

	}

	/**
	 * Failures are ignored, so the logo keeps whatever the layout gave it.
	 */
	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {

	}

}

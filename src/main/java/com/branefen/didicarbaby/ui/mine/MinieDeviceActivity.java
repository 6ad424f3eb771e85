/*
 * Loads the account's device bind info, saves the full answer to Config and lists only the entries
 * whose bind status is 1. The devices list is shared by the adapter and the tap handler, so it is
 * cleared and refilled in place, and then the adapter is notified. A tap starts the unbind page
 * for a result, and only the unbind result code triggers a fresh load. Each load shows the loading
 * dialog, and both callbacks close it.
 */
package com.branefen.didicarbaby.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoEntity;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoItem;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备: the devices bound to the account, as the server's bind info lists them (also saved to
 * Config). A tap opens MineDeviceUnbindActivity with the device as "item"; when it reports the
 * device unbound (result 20) the list is loaded again.
 */
public class MinieDeviceActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RequestResultCallBack {

	/**
	 * This request code tells onActivityResult that the answer comes from the unbind page.
	 */
	private static final int TO_UNBIND = 1;
	/** MineDeviceUnbindActivity's result code after an unbind */
	private static final int RESULT_UNBIND = 20;

	private ListView deviceList;
	private TextView emptyView;
	/**
	 * Only onSuccess fills this list, and the adapter reads it directly, so the list object is
	 * never replaced.
	 */
	private List<CarDeviceBindInfoItem> devices = new ArrayList<CarDeviceBindInfoItem>();
	private DeviceAdapter adapter = new DeviceAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_device);
		// The load starts in onCreate, not on each resume, so after the unbind page the list
		// reloads only through onActivityResult.
		requestDevices();
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.returnView).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText(R.string.my_device);
		emptyView = (TextView) findViewById(R.id.mine_device_empty);
		deviceList = (ListView) findViewById(R.id.mine_device_list);
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(this);
	}

	private void requestDevices() {
		showLoadingDialog(null);
		new HttpRequest().request(this, Params.getUserDeviceBindInfo(), CarDeviceBindInfoEntity.class, this);
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		if (result.getErrorCode() == 0) {
			CarDeviceBindInfoEntity info = (CarDeviceBindInfoEntity) result;
			// The whole response is saved, including entries that are not shown because they are
			// not bound.
			Config.saveUserDeviceBindInfo(this, info);
			// Clearing before refilling makes a reload after an unbind drop the removed device
			// instead of adding duplicates.
			devices.clear();
			if (info.getResults() != null) {
				for (CarDeviceBindInfoItem item : info.getResults()) {
					// The status is boxed and may be null; the null check stops unboxing from
					// throwing, and null or any value other than 1 is left out.
					if (item.getBindStatus() != null && item.getBindStatus() == 1) {
						devices.add(item);
					}
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			doToast(result.getMsg());
		}
		// The empty view is attached only once a response arrives, so the empty text does not show
		// while the first load is still running.
		deviceList.setEmptyView(emptyView);
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast(errorMsg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MineDeviceUnbindActivity.class);
		// The position indexes devices directly, since the adapter's rows are that list in order.
		intent.putExtra("item", devices.get(position));
		startActivityForResult(intent, TO_UNBIND);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out without unbinding, leaves the list as it is.
		if (requestCode == TO_UNBIND && resultCode == RESULT_UNBIND) {
			requestDevices();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.returnView) {
			finish();
		}
	}

	/**
	 * One row a device: its image (by type id, as on the unbind page), type name and SN.
	 */
	private class DeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MinieDeviceActivity.this, R.layout.mine_device_item, null);
			}
			CarDeviceBindInfoItem item = devices.get(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.mine_device_item_img);
			// Type ids are compared as strings; an unknown id clears the image, so a recycled row
			// does not keep the previous device's picture.
			if ("1".equals(item.getTypeId())) {
				img.setImageResource(R.drawable.mine_obd_large);
			} else if ("2".equals(item.getTypeId())) {
				img.setImageResource(R.drawable.mine_nav_large);
			} else if ("6".equals(item.getTypeId())) {
				img.setImageResource(R.drawable.mine_carcorder_large);
			} else {
				img.setImageDrawable(null);
			}
			((TextView) convertView.findViewById(R.id.mine_device_item_name)).setText(item.getType());
			((TextView) convertView.findViewById(R.id.mine_device_item_sn)).setText("SN: " + item.getSn());
			return convertView;
		}
	}
}

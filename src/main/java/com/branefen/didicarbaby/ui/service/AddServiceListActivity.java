/*
 * Runs in one of two modes chosen by the "type" extra, read once in onCreate and checked by the
 * title, the row button, the row tap and the add callback. The list request and the add request
 * each have their own callback object. The add callback needs currentItem, which is set just
 * before the request, because the response does not name the item. In mode 1 the row button's
 * state comes from MyServerListMananger, so the list is redrawn after an add and on every resume.
 * Row icons load through ImageRequest, which calls back into this activity with the view to fill.
 */
package com.branefen.didicarbaby.ui.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.AllServiceListEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.ServiceItemEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.http.ImageRequest;
import com.branefen.didicarbaby.iface.ImageRequestCallBack;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * 添加服务 / 绑定4S店。
 * Extra "type": 1 lists the services the user can add, 2 the 4S shops the user can bind. Both
 * lists come from the server; adding or binding sends get_Update_Service(1, appId), and on
 * success the service-list broadcast makes the car service page reload. An added service also
 * goes into MyServerListMananger; binding a 4S shop closes this screen. In type 1 a row opens
 * the service's details.
 */
public class AddServiceListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ImageRequestCallBack {

	/**
	 * This broadcast is sent after every successful add or bind, and any receiver registered for
	 * this action hears it.
	 */
	private static final String ACTION = "com.branefen.carservice.servicelist";

	private int type;
	private List<ServiceItemEntity> serviceList;
	private ServiceAdapter serviceAdapter;
	private ServiceItemEntity currentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value defaults to 1 when the extra is missing. The screen's own checks test only for
		// 2, but the raw value is also sent with the list request.
		type = getIntent().getIntExtra("type", 1);
		setContentView(R.layout.activity_add_service_list);
		requestServiceList();
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.returnView).setOnClickListener(this);
		((TextView) findViewById(R.id.titleView)).setText(type == 2 ? R.string.bind_4s_title
				: R.string.add_service_title);
		ListView listView = (ListView) findViewById(R.id.add_service_list);
		listView.setAdapter(serviceAdapter = new ServiceAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The details screen may have added or removed a service meanwhile.
		serviceAdapter.notifyDataSetChanged();
	}

	private void requestServiceList() {
		showLoadingDialog(null);
		HttpRequest http = new HttpRequest();
		http.request(this, Params.getAllServiceCustomize(type), AllServiceListEntity.class, listCallBack);
	}

	private RequestResultCallBack listCallBack = new RequestResultCallBack() {
		@Override
		public void onSuccess(EntityObject result, String json) {
			closeLoadingDialog();
			// A failed answer shows the server message and leaves the current list, or no list, in
			// place; a null result shows nothing.
			if (result != null && result.getErrorCode() == 0 && result instanceof AllServiceListEntity) {
				serviceList = ((AllServiceListEntity) result).getResults();
				serviceAdapter.notifyDataSetChanged();
			} else if (result != null) {
				doToast(result.getMsg());
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			closeLoadingDialog();
			doToast(errorMsg);
		}
	};

	/**
	 * 添加服务或绑定4S店
	 */
	private void requestAdd(ServiceItemEntity item) {
		// The item is kept for addCallBack, which gets only the server's answer.
		currentItem = item;
		showLoadingDialog(null);
		HttpRequest http = new HttpRequest();
		// Both modes send the same update call with 1 and the item's appId; the mode only changes
		// what happens on success.
		http.request(this, Params.get_Update_Service(1, item.getAppId()), EntityObject.class, addCallBack);
	}

	private RequestResultCallBack addCallBack = new RequestResultCallBack() {
		@Override
		public void onSuccess(EntityObject result, String json) {
			closeLoadingDialog();
			if (result != null && result.getErrorCode() == 0) {
				if (type == 2) {
					doToast(R.string.s4_bind_sucess);
				} else {
					doToast(R.string.server_add_sucess);
					// A copy goes to the manager, so the manager's list and this screen's list
					// hold separate objects. The redraw then turns this row's button into the
					// disabled "added" state.
					MyServerListMananger.getInstance().addServiceItem(currentItem.copy());
					serviceAdapter.notifyDataSetChanged();
				}
				Intent intent = new Intent();
				intent.setAction(ACTION);
				sendBroadcast(intent);
				// Binding a 4S shop ends this screen after the broadcast; adding a service keeps
				// it open for more adds.
				if (type == 2) {
					finish();
				}
			} else if (result != null) {
				doToast(result.getMsg());
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			closeLoadingDialog();
			doToast(errorMsg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnView:
			finish();
			break;
		case R.id.add_service_btn:
			// The button's tag is the row's item, set in getView each time the row is bound, so a
			// recycled button carries its current item.
			requestAdd((ServiceItemEntity) v.getTag());
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ServiceItemEntity item = serviceList.get(position);
		// In mode 2 a tap binds at once, the same as the button; in mode 1 it opens the details
		// instead.
		if (type == 2) {
			requestAdd(item);
		} else {
			Intent intent = new Intent(this, ServiceDetailsActivity.class);
			intent.putExtra("serverItem", item);
			startActivity(intent);
		}
	}

	/**
	 * The container is the ImageView that getView passed to getImage.
	 */
	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		((ImageView) container).setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {

	}

	@Override
	public void onLoadProgress(long current, long total) {

	}

	class ServiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list has zero rows until the first list arrives.
			return serviceList == null ? 0 : serviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return serviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AddServiceListActivity.this).inflate(
						R.layout.add_service_list_item, parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.add_service_icon);
				holder.name = (TextView) convertView.findViewById(R.id.add_service_name);
				holder.desc = (TextView) convertView.findViewById(R.id.add_service_desc);
				holder.add = (Button) convertView.findViewById(R.id.add_service_btn);
				// The listener is set once, at inflation, because the activity tells rows apart by
				// the button's tag and not by the listener.
				holder.add.setOnClickListener(AddServiceListActivity.this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ServiceItemEntity item = serviceList.get(position);
			new ImageRequest().getImage(AddServiceListActivity.this, holder.icon,
					item.getAppLogoUrl(), AddServiceListActivity.this);
			holder.name.setText(item.getAppName());
			holder.desc.setText(item.getAppDesc());
			holder.add.setTag(item);
			if (type == 2) {
				holder.add.setText(R.string.s4_bind);
				holder.add.setEnabled(true);
			} else {
				// 已添加的服务不能再添加
				boolean added = MyServerListMananger.getInstance().isServerAdded(item.getAppId());
				// In mode 1 the button reads "added" and is disabled once the manager holds the
				// appId; in mode 2 it is always enabled.
				holder.add.setText(added ? R.string.service_added : R.string.service_add);
				holder.add.setEnabled(!added);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView name, desc;
			Button add;
		}
	}
}

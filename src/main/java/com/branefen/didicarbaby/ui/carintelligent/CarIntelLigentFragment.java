/*
 * Shows a grid of car functions loaded from the server and, when an OBD device is bound, animates
 * today's mileage and fuel values. A device status request drops function ids 82 and 84 from the
 * returned list, and that filtered list feeds both the grid adapter and the click handling.
 * Answers to that request go on to ask for today's cost through getTodayCost. A bind or unbind
 * broadcast asks again for status and bind info. Grid clicks send the user to a feature screen
 * when the item's status is 1, and to a bind or explanation page otherwise. The receiver and
 * push-message listener are registered in onActivityCreated and removed in onDestroy.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.chen.gif.GIFResultBack;
import com.chen.gif.GifImageView;
import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.IntelligentCarGridAdapter;
import com.branefen.didicarbaby.application.DiDiApplication;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.utils.Utils;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoEntity;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoItem;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.TodayCostEntity;
import com.branefen.didicarbaby.entity.TodayCostItem;
import com.branefen.didicarbaby.entity.UserDeviceStatusEntity;
import com.branefen.didicarbaby.entity.UserDeviceStatusItem;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.PushMessageListener;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseFragment;
import com.branefen.didicarbaby.ui.carbaby.CarbabyCost;
import com.branefen.didicarbaby.ui.mine.MineMsgManager;
import com.branefen.didicarbaby.ui.service.ServiceMapActivity;
import com.branefen.didicarbaby.ui.service.ServiceWebActivity;
import com.branefen.didicarbaby.ui.widget.CustomProgressDialog;
import com.branefen.didicarbaby.ui.widget.RunningTextView;
import com.branefen.didicarbady.ui.zxj.newfunction.BdXingCheJlActivity;
import com.branefen.didicarbady.ui.zxj.newfunction.DidiCarBox;
import com.branefen.didicarbady.ui.zxj.newfunction.EdogActivity;
import com.branefen.didicarbady.ui.zxj.newfunction.EquipmentBindingActivity;
import com.branefen.didicarbady.ui.zxj.newfunction.ShareMeetActivity;
import com.lidroid.xutils.http.RequestParams;

import java.util.Iterator;
import java.util.List;

public class CarIntelLigentFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, RequestResultCallBack, View.OnClickListener,
		PushMessageListener, GIFResultBack {
/**
 * Both action strings are added to the same filter and handled the same way by the receiver.
 */
private static final String ACTION_UNBIND = "com.branefen.Carintelligent.unbind";
 private static final String ACTIONBIND = "com.branefen.Carintelligent.bind";

	private View mainView;
	private ImageView msgWarn;
	private ImageView msgWarnPoint;
	private GridView gridDataView;
	private IntelligentCarGridAdapter adapter;
	private List<UserDeviceStatusItem> listItem;

	private ImageButton mIBBind;

	private GifImageView carBgImage;
	private RunningTextView mMileage;
	private RunningTextView oil;

	/**
	 * Shared Intent reused by most launches in this class; each use calls setClass on it before
	 * startActivity.
	 */
	private Intent intent = new Intent();

	private ImageView adDevice;

	/**
	 * Created with the fragment, so it posts to the Looper of the creating thread; onSuccess uses
	 * it to run view updates.
	 */
	private Handler handler = new Handler();

	private ProgressDialog myDialog = null;

	/**
	 * On either bind action, both status and bind info are asked for again, so the grid and the
	 * stored bind info follow the change.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_UNBIND) || action.equals(ACTIONBIND)) {
				requestUserDeviceStatus();
				requestUserDeviceBindInfo();
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.carintelligentfragment_layout,
				container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UNBIND);
		filter.addAction(ACTIONBIND);
		// Paired with unregisterReceiver in onDestroy; leaving out either call breaks the pairing.
		getActivity().registerReceiver(myReceiver, filter);
		setUpViews();
		MineMsgManager.getInstance(getActivity()).registPushMessageListener(
				this);

		// Shown before any request is sent. The first onSuccess or onFailure dismisses it and sets
		// the field to null, so later answers find nothing to dismiss.
		startProgressDialog();
		// Both branches ask for device status; bind info is also requested only when
		// isBindEntrance returns true.
		if (!DiDiApplication.isBindEntrance()) {
			requestUserDeviceStatus();
		} else {
			requestUserDeviceStatus();
			requestUserDeviceBindInfo();
		}
	}

	/**
	 * Built lazily by startProgressDialog and reset to null by stopProgressDialog, so each start
	 * after a stop creates a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	private void setUpViews() {

		msgWarn = (ImageView) mainView.findViewById(R.id.msg_warn_img);
		msgWarn.setOnClickListener(this);
		msgWarnPoint = (ImageView) mainView.findViewById(R.id.msg_warn_point_img);
		
		mIBBind = (ImageButton) mainView
				.findViewById(R.id.ib_carintelli_equipment_binding);
		carBgImage = (GifImageView) mainView.findViewById(R.id.car_head_img);
		mMileage = (RunningTextView) mainView
				.findViewById(R.id.today_mileage_value);
		oil = (RunningTextView) mainView.findViewById(R.id.today_oil_value);

		gridDataView = (GridView) mainView
				.findViewById(R.id.intelligent_car_grid);

		// Starts with no data; refreshData fills it once the device status answer arrives.
		adapter = new IntelligentCarGridAdapter(getActivity(), null);
		gridDataView.setAdapter(adapter);

		mIBBind.setOnClickListener(this);
		gridDataView.setOnItemClickListener(this);
		
		// Plays the animated drawable and passes this fragment as the callback; its callbackResult
		// swaps in a static background.
		carBgImage.setBackgroundResource(R.drawable.car_index_anim, this);
	}

	private void requestUserDeviceStatus() {
		HttpRequest http = new HttpRequest();
		RequestParams params = Params.getUserDeviceStatus();
		// The answer comes back to onSuccess as a UserDeviceStatusEntity.
		http.request(getActivity(), params, UserDeviceStatusEntity.class, this);

	}

	private void requestUserDeviceBindInfo() {
		HttpRequest http = new HttpRequest();
		RequestParams params = Params.getUserDeviceBindInfo();
		// The answer comes back to onSuccess as a CarDeviceBindInfoEntity, which is then saved
		// through Config.
		http.request(getActivity(), params, CarDeviceBindInfoEntity.class, this);

	}

	/**
	 * obd显示今日费用
	 */
	private void requestUserObdTodayCost() {
		HttpRequest http = new HttpRequest();
		http.request(getActivity(), Params.getTodayCostParams(),
				TodayCostEntity.class, this);
	}

	/**
	 * All three request types report here, and the entity class decides the branch. Only answers
	 * with error code 0 are used.
	 */
	@Override
	public void onSuccess(EntityObject result, String json) {
		stopProgressDialog();
		if (result != null && result.getErrorCode() == 0
				&& result instanceof UserDeviceStatusEntity) {
			UserDeviceStatusEntity res = (UserDeviceStatusEntity) result;
			// 获取设备的数据集合
			listItem = res.getList();
			// 隐藏功能82和84
			Iterator<UserDeviceStatusItem> iterator = listItem.iterator();
			UserDeviceStatusItem item = null;
			while (iterator.hasNext()) {
				item = iterator.next();
				if (item.getFunctionId() == 82 || item.getFunctionId() == 84) {
					iterator.remove();
				}
			}
			adapter.refreshData(listItem);
			// Today's cost is only requested after a status answer, and only if an OBD device
			// counts as bound.
			getTodayCost();

		} else if (result != null && result.getErrorCode() == 0
				&& result instanceof TodayCostEntity) {
			TodayCostEntity today = (TodayCostEntity) result;
			List<TodayCostItem> list = today.getList();
			if (list != null && list.size() > 0) {
				// Index 0 of the returned array drives the mileage view and index 1 drives the oil
				// view.
				final double[] value = Utils.getDayCost(list);

				handler.post(new Runnable() {

					@Override
					public void run() {
						mMileage.playNumber(value[0]);
						oil.playNumber(value[1]);
					}
				});
			}
		} else if (result != null && result.getErrorCode() == 0
				&& result instanceof CarDeviceBindInfoEntity) {
			CarDeviceBindInfoEntity dataBing = (CarDeviceBindInfoEntity) result;
			Config.saveUserDeviceBindInfo(getActivity(), dataBing);

		}

	}

	/**
	 * 今日费用
	 */
	public void getTodayCost() {
		// All three checks must pass: the device exists, its bind status is 1 and its sn is
		// non-null. If any fails, no cost request is sent and both number views keep what they
		// showed before.
		CarDeviceBindInfoItem item = Config.getOBDDevice();
		if (item != null && item.getBindStatus() == 1 && item.getSn() != null) {
			requestUserObdTodayCost();
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		stopProgressDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		if (listItem != null && listItem.size() >= 0) {
			// Position i indexes the filtered listItem, the same list given to the adapter, so
			// grid cells and items line up.
			UserDeviceStatusItem item = listItem.get(i);
			intentToActivity(item);
		}
	}

	/**
	 * 按功能ID跳转到对应界面，未绑定时跳转到绑定界面
	 */
	private void intentToActivity(UserDeviceStatusItem item) {
		int id = item.getFunctionId();
		// Ids 1, 2, 5, 6, 7, 10 and 11 check status 1 before opening their screen. Id 4 always
		// opens explanation type 2, and ids 81 to 84 always open type 7. Id 9 only shows a toast,
		// and any other id does nothing.
		switch (id) {
		case 1:
			// The event is recorded before the status check, so it counts both bound and unbound
			// taps.
			uploadEvent("event_location");
			// 位置获取
			if (item.getStatus() == 1) {
				// 已绑定，直接跳转相互的界面
				intent.setClass(getActivity(), ServiceMapActivity.class);
				startActivity(intent);
			} else {
				// 跳转到绑定的界面
				toBindPage(1);
			}
			break;
		case 2:
			uploadEvent("event_start_warning");
			if (item.getStatus() == 1) {
				// 已绑定，直接跳转相互的界面
				intent.putExtra("serverItem", Utils.getCarLauncher());
				// ServiceWebActivity receives the launcher item under "serverItem" and the value
				// 110 under "from".
				intent.putExtra("from", 110);
				intent.setClass(getActivity(), ServiceWebActivity.class);
				startActivity(intent);
			} else {
				// 跳转到绑定的界面
				toBindPage(1);
			}
			break;
		case 4:
			toBindPage(2);
			break;

		case 5:
			// 车辆检测
			uploadEvent("event_detect");
			if (item.getStatus() == 1) {
				// 已绑定，直接跳转相互的界面
				intent.putExtra("type", 0);
				intent.setClass(getActivity(), CarCheckAndGradeActivity.class);
				startActivity(intent);
			} else {
				// 跳转到绑定的界面
				toBindPage(1);
			}

			break;
		case 6:
			// 驾驶评分
			uploadEvent("event_drive_score");
			if (item.getStatus() == 1) {
				// 已绑定，直接跳转相互的界面
				intent.putExtra("type", 1);
				intent.setClass(getActivity(), CarDetectionActivity.class);
				startActivity(intent);
			} else {
				// 跳转到绑定的界面
				toBindPage(1);
			}

			break;
		case 7:
			// 车宝费用
			uploadEvent("event_expend");
			if (item.getStatus() == 1) {
				intent.setClass(getActivity(), CarbabyCost.class);
				startActivity(intent);
			} else {
				toBindPage(1);
			}
			break;
		case 9:
			// 行车记录仪
			uploadEvent("event_tachograph");
			// Records the tap and shows an in-development toast; no screen is opened.
			doToast("功能开发中...");
			break;
		case 10:
			// 电子狗
			uploadEvent("event_edog");
			if (item.getStatus() == 1) {
				intent.setClass(getActivity(), EdogActivity.class);
				startActivity(intent);
			} else {
				// 跳转到绑定的界面
				toBindPage(6);
			}
			break;
		case 11:
			// 分享实时位置
			uploadEvent("event_share_location");
			if (item.getStatus() == 1) {
				intent.setClass(getActivity(), ShareMeetActivity.class);
				startActivity(intent);
			} else {
				// 跳转到绑定的界面
				toBindPage(1);
			}
			break;

		case 81:

			toBindPage(7);
			break;
		case 82:

			toBindPage(7);
			break;
		case 83:

			toBindPage(7);
			break;
		case 84:

			toBindPage(7);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_warn_img:
			// Both buttons launch through the shared intent, changing only its target class.
			intent.setClass(getActivity(), CarPushMsgActivity.class);
			startActivity(intent);
			break;
		case R.id.ib_carintelli_equipment_binding:
			intent.setClass(getActivity(), EquipmentBindingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The red dot is refreshed on every resume and on each push message through
		// receiveNewMessage.
		setMsgCount();
	}

	@Override
	public void receiveNewMessage() {
		setMsgCount();
	}

	private void setMsgCount() {
		int msgCount = MineMsgManager.getInstance(getActivity())
				.getNewMessageCount();
		// A count of zero or below hides the dot, and any positive count shows it.
		if (msgCount <= 0) {			
			msgWarnPoint.setVisibility(View.GONE);
		} else {
			msgWarnPoint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myReceiver);
		// Removes the listener registered in onActivityCreated, so the manager stops calling
		// receiveNewMessage on this fragment.
		MineMsgManager.getInstance(getActivity()).unRegistPushMessageListener(this);

	}

	/**
	 * 进入绑定或说明页面
	 * 
	 * @param typeId 1-DidiCarBox 6-BdXingCheJlActivity 2-云导航说明 7-智能钥匙说明
	 */
	private void toBindPage(int typeId) {
		Intent intentc=null;
		// Types 1 and 6 build a fresh Intent carrying the type as a string and entrance "main".
		// For example, toBindPage(6) starts BdXingCheJlActivity with typeId "6". Types 7 and 2
		// reuse the shared intent to open the explanation page, and any other value starts
		// nothing.
		if(typeId==1||typeId==6)
		{
		if(typeId==1){
			intentc=new Intent(getActivity(),DidiCarBox.class);
		}else if(typeId==6){
			intentc=new Intent(getActivity(),BdXingCheJlActivity.class);
		}
		intentc.putExtra("typeId", String.valueOf(typeId));
		intentc.putExtra("entrance", "main");
			startActivity(intentc);

		}else if(typeId==7){
			intent.setClass(getActivity(), CarIntelligentExplaipageBindActivity.class);
			intent.putExtra("typeId", "7");
			startActivity(intent);
		}
		else if (typeId == 2) {
			intent.setClass(getActivity(), CarIntelligentExplaipageBindActivity.class);
			intent.putExtra("typeId", "2");
			startActivity(intent);
		}
	}

	@Override
	public void callbackResult() {
		// Replaces the animated header with the static head_bg drawable.
		carBgImage.setBackgroundResource(R.drawable.head_bg);
	}

	private void showProgress() {
		myDialog = ProgressDialog.show(getActivity(), "", "通信中...", true);
		myDialog.setProgress(0);
		myDialog.setCancelable(false);
	}

	private void hideProgress() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			// The message and the non-cancelable setting are applied only when a new dialog is
			// created.
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("加载中...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * Stop progress dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}

/*
 * Shows the car record that matches the user's bound device and opens an editor screen for each
 * field. onCreate requests the user's car list. onSuccess passes the list to initData, which keeps
 * the matching car in subData and fills the text views. setCarCategory then checks the launch
 * intent for a newly picked car type; if one is there, it writes the type into subData and sends
 * the whole record back through updateCarInfo. Click handlers reuse the launch intent to start the
 * other screens, and nothing responds to a click, including back, until subData is set.
 */
package com.branefen.didicarbaby.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoItem;
import com.branefen.didicarbaby.entity.CarTypeData;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.UserCarInfoNewEntity;
import com.branefen.didicarbaby.entity.UserCarInfoNewEntityItem;
import com.branefen.didicarbaby.entity.UserCarInfoNewEntityItemSB;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.widget.AlwaysMarqueeTextView;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class MineSettingCarActivity extends BaseActivity implements RequestResultCallBack, View.OnClickListener {

	public static final int SERVER_RESULT = 1;
	/**
	 * These item codes are sent as the "item" extra, and MineSettingDetailActivity switches on
	 * them to decide which single input it shows.
	 */
	public static final int ITEM_SN = 0;
	public static final int ITEM_FRAME = 1;
	public static final int ITEM_KM = 2;
	public static final int ITEM_OIL = 3;
	public static final int ITEM_CAR_CATEGORY = 4;
	public static final int ITEM_CAR_BRAND = 5;
	public static final int OIL_TYPE_DATA = 2;
	public static final int BIND_OBD_CAR_INFO = 3;
	public static final int OBD_UPDATE_BIND_CAR = 4;

	private ImageView back;

	private LinearLayout carFrameLay;
	private TextView carFrame;

	private LinearLayout carTypeNameLay;
	private AlwaysMarqueeTextView carTypeName;

	private LinearLayout plateNumberLay;
	private TextView plateNumber;

	private LinearLayout mileageLay;
	private TextView mileage;

	private LinearLayout oilTypeLay;
	private TextView oilType;

	/**
	 * Holds the selected car record, which stays null until initData finds a match; clicks,
	 * setCarCategory and updateCarInfo all read from it.
	 */
	private UserCarInfoNewEntityItemSB subData;

	/**
	 * Holds the car type picked on another screen, taken from the "car_type_data" extra; when it
	 * is null, updateCarInfo falls back to the type id stored in subData.
	 */
	private CarTypeData cData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToActivityManager();
		setContentView(R.layout.activity_mine_setting_car);
		requestCarInfo();
	}

	@Override
	public void setUpViews() {
		back = (ImageView) findViewById(R.id.btn_return);
		carFrameLay = (LinearLayout) findViewById(R.id.ll_frame);
		carFrame = (TextView) findViewById(R.id.tv_frame);
		carTypeNameLay = (LinearLayout) findViewById(R.id.ll_car_category);
		carTypeName = (AlwaysMarqueeTextView) findViewById(R.id.tv_car_category);
		plateNumberLay = (LinearLayout) findViewById(R.id.ll_car_brand);
		plateNumber = (TextView) findViewById(R.id.tv_car_brand);
		mileageLay = (LinearLayout) findViewById(R.id.ll_km);
		mileage = (TextView) findViewById(R.id.tv_km);
		oilTypeLay = (LinearLayout) findViewById(R.id.ll_oil);
		oilType = (TextView) findViewById(R.id.tv_oil);

		back.setOnClickListener(this);
		carFrameLay.setOnClickListener(this);
		carTypeNameLay.setOnClickListener(this);
		plateNumberLay.setOnClickListener(this);
		mileageLay.setOnClickListener(this);
		oilTypeLay.setOnClickListener(this);
	}

	/**
	 * Fills the screen only when a device is bound (bind status 1). It picks the car whose user id
	 * equals the device's user id, and the last match in the list wins; with no match the screen
	 * stays empty.
	 */
	private void initData(List<UserCarInfoNewEntityItemSB> carInfo) {
		CarDeviceBindInfoItem item = Config.getDeviceSNs();
		if (item != null && item.getBindStatus() == 1) {
			for (UserCarInfoNewEntityItemSB sub : carInfo) {
				int carUserId = sub.getCarInfo().getUserId();
				int deviceUserId = item.getUserId();
				if (carUserId == deviceUserId) {
					subData = sub;
				}
			}
			if (subData == null) {
				return;
			}
			UserCarInfoNewEntityItem data = subData.getCarInfo();
			carFrame.setText(data.getChassiscode());
			carTypeName.setText(data.getCartypeName());
			plateNumber.setText(data.getPlateNumber());
			mileage.setText(subData.getMileage() + " 公里");
			oilType.setText(data.getOilType() + "#");
			// This must run after subData is assigned, because setCarCategory writes the new type
			// id into subData.
			setCarCategory();
		}
	}
	
	/**
	 * The id arrives as a string and is parsed with Integer.valueOf, so it must be a decimal
	 * integer: for example "25" becomes 25, while a non-numeric id throws NumberFormatException.
	 */
	private final void setCarCategory() {
		Intent intent = getIntent();
		if (intent!=null) {
			cData = (CarTypeData)intent.getSerializableExtra("car_type_data");
			if (cData != null) {
				String carTypeId = cData.getId();
				if (!TextUtils.isEmpty(carTypeId)) {
					cData.getName();
					// The flag triggers the update below and stays true until the server answers
					// with error code 0.
					fromSelectCarCategory = true;
					subData.getCarInfo().setCartypeId(Integer.valueOf(carTypeId));
					carTypeName.setText(cData.getName());
				}
			}
		}
		
		if (fromSelectCarCategory) {
			Logger.e("", cData.getId());
			updateCarInfo();
		}
	}
	
	private boolean fromSelectCarCategory = false;
	
	/**
	 * Every field is resent from subData, and only the car type id may come from cData. The reply
	 * goes to updateCarInfoCallBack, not to this activity, so it is not parsed as a car list.
	 */
	public void updateCarInfo() {
		String cartypeId = "";
		if (cData == null) {
			cartypeId = String.valueOf(subData.getCarInfo().getCartypeId());
		}else {
			cartypeId = cData.getId();
		}
		String userid = String.valueOf(subData.getCarInfo().getUserId());
		String serid = String.valueOf(subData.getCarInfo().getSeriesId());
		String brandid = String.valueOf(subData.getCarInfo().getBrandId());
		// Mileage, plate number and oil type are turned into strings with String.valueOf, so a
		// null plate would be sent as the text "null".
		RequestParams params = Params.getUpdateBindODBCarParam(brandid, serid, cartypeId, String.valueOf(subData.getMileage()),
				String.valueOf(subData.getCarInfo().getPlateNumber()),
				subData.getCarInfo().getChassiscode(),
				String.valueOf(subData.getCarInfo().getOilType()), userid);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.request(this, params, EntityObject.class,
				updateCarInfoCallBack);
	}
	
	/**
	 * Only error code 0 clears fromSelectCarCategory. A failure or another code just shows the
	 * server message.
	 */
	private RequestResultCallBack updateCarInfoCallBack = new RequestResultCallBack() {

		@Override
		public void onSuccess(EntityObject result, String json) {

			closeLoadingDialog();
			if (result.getErrorCode()==0) {
				fromSelectCarCategory = false;
			} else {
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
	 * The loading dialog opened here is closed in both onSuccess and onFailure.
	 */
	public void requestCarInfo() {
		showLoadingDialog(null);
		RequestParams params = Params.getUserInfoMsgParam();
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.request(this, params, UserCarInfoNewEntity.class, this);
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		// The cast holds because requestCarInfo asked HttpRequest for UserCarInfoNewEntity.
		List<UserCarInfoNewEntityItemSB> carInfo = ((UserCarInfoNewEntity) result).getResults();
		// A nonzero code, a null list or an empty list all end in the same toast, and the screen
		// stays blank.
		if (result.getErrorCode() == 0 && carInfo != null && carInfo.size() > 0) {
			initData(carInfo);
		} else {
			doToast("null ");
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast(errorMsg);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (subData != null) {
			// getIntent returns the activity's own intent, so extras put on it pile up across
			// clicks. For example, after the frame row is tapped, "item" and "car_info" stay on it
			// for later clicks until the same keys are put again.
			intent = getIntent();
			switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			// Unlike the other rows, no "car_info" is attached here; the new car type is expected
			// back later in the "car_type_data" extra that setCarCategory reads.
			case R.id.ll_car_category:
				intent.putExtra("from", MineSettingCarActivity.class
						.getSimpleName());
				intent.putExtra("item", ITEM_CAR_CATEGORY);
				intent.setClass(this, BrandCarActivity.class);
				startActivity(intent);
				addToActivityManager();
				break;
			case R.id.ll_frame:
				intent.putExtra("item", ITEM_FRAME);
				intent.putExtra("car_info", subData);
				intent.setClass(this, MineSettingDetailActivity.class);
				startActivityForResult(intent, 0);
				addToActivityManager();
				break;
			case R.id.ll_car_brand:
				intent.putExtra("item", ITEM_CAR_BRAND);
				intent.putExtra("car_info", subData);
				intent.setClass(this, MineSettingDetailActivity.class);
				startActivityForResult(intent, ITEM_CAR_BRAND);
				addToActivityManager();
				break;
			case R.id.ll_km:
				intent.putExtra("item", ITEM_KM);
				intent.putExtra("car_info", subData);
				intent.setClass(this, MineSettingDetailActivity.class);
				startActivity(intent);
				addToActivityManager();
				break;
			// The oil row opens MineOilActivity and, unlike the other rows, does not call
			// addToActivityManager.
			case R.id.ll_oil:
				intent.setClass(this, MineOilActivity.class);
				intent.putExtra("car_info", subData);
				startActivity(intent);
				break;
			}
		}
	}
}

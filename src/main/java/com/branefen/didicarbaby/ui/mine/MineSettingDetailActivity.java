/*
 * Edits one field of a car record, chosen by the "item" extra, and posts the whole record back to
 * the server. initView reads "item" and the "car_info" record, shows only the matching input, sets
 * a length cap on it and fills it with the stored value. Save checks whichever inputs were made
 * visible, takes the plate and oil values from the record when they were not edited, and sends
 * everything through updateCarInfo. The oil choice comes back from OilActivity through
 * onActivityResult into confCode. After a successful save, onSuccess calls destroyAll on
 * RegistActivtiyManager and starts MineSettingCarActivity again.
 */
package com.branefen.didicarbaby.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.utils.Utils;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.UserCarInfoNewEntityItemSB;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.carbaby.OilActivity;
import com.branefen.didicarbaby.ui.carbaby.WheelPopupWindow;
import com.branefen.didicarbaby.ui.login.RegistActivtiyManager;
import com.lidroid.xutils.http.RequestParams;

public class MineSettingDetailActivity extends BaseActivity implements
		View.OnClickListener, RequestResultCallBack {
	private Button mBtnReturn;// 返回按钮
	private Button mBtnSave;// 完成按钮
	private TextView mTvTitle;// 车宝设置条目
	private LinearLayout mLLSn;// 设备序列号布局
	private EditText mEtSerialNumber;// 设备序列号
	private EditText mEtIdentifyingCode;// 激活识别码
	private EditText mEtFrame;// 车架号输入框
	private EditText mEtKM;// 公里数输入框
	private RelativeLayout mRLOil;// 汽油布局
	private Button mBtnOil;// 汽油
	private LinearLayout mLLBrand;// 车牌布局
	private Button mBtnArea;// 归属地按钮
	private EditText mEtCarNumber;// 车牌号码输入框
	private Button mBtnCarCategory;// 车型按钮
	private Button mBtnNext;// 选择汽油中的控件，跳切到下一页
	/** 归属地选择弹窗 */
	private WheelPopupWindow mWheelPopupWindow;
	public static final int SERVER_RESULT = 1;
	private View mItem5;

	/**
	 * This record must be present when saving, because save and updateCarInfo read its car info
	 * with no null check to get the ids, the fallback plate and the fallback oil type.
	 */
	private UserCarInfoNewEntityItemSB mCarInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToActivityManager();
		setContentView(R.layout.activity_setting_detail);
		initView();
	}

	@Override
	public void setUpViews() {
		mBtnReturn = (Button) findViewById(R.id.btn_return);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnReturn.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
	}

	private void initView() {
		Intent intent = getIntent();
		// The default of 0 equals ITEM_SN, so a missing "item" extra shows the serial number form.
		int item = intent.getIntExtra("item", 0);
		mCarInfo = (UserCarInfoNewEntityItemSB) intent
				.getSerializableExtra("car_info");
		switch (item) {
		case MineSettingCarActivity.ITEM_SN:
			mTvTitle.setText(R.string.car_bady_setting_sn_label_txt);
			// The row made visible is the parent of the serial field, so the serial and activation
			// code inputs appear together; they are capped at 11 and 8 characters.
			mLLSn = (LinearLayout) findViewById(R.id.et_serial_number).getParent();
			mLLSn.setVisibility(View.VISIBLE);
			mEtSerialNumber = (EditText) findViewById(R.id.et_serial_number);
			mEtSerialNumber
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			mEtIdentifyingCode = (EditText) findViewById(R.id.et_identifying_code);
			mEtIdentifyingCode
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			mEtIdentifyingCode.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEtIdentifyingCode.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case MineSettingCarActivity.ITEM_FRAME:
			mTvTitle.setText(R.string.car_bady_setting_menu_item_1);
			mEtFrame = (EditText) findViewById(R.id.et_frame);
			// The 17-character cap matches the exact length of 17 that save requires.
			mEtFrame.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
			mEtFrame.setVisibility(View.VISIBLE);
			if (mCarInfo!=null && mCarInfo.getCarInfo()!=null) {
				mEtFrame.setText(mCarInfo.getCarInfo().getChassiscode());
			}

			break;
		case MineSettingCarActivity.ITEM_KM:
			mTvTitle.setText(R.string.car_bady_setting_menu_item_2);
			mEtKM = (EditText) findViewById(R.id.et_km);
			mEtKM.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			mEtKM.setVisibility(View.VISIBLE);
			if (mCarInfo!=null) {
				// The cast to int drops any fraction, so a mileage of 12345.8 is shown as "12345".
				int value = (int) mCarInfo.getMileage();
				mEtKM.setText(String.valueOf(value));
			}
			break;
		case MineSettingCarActivity.ITEM_OIL:
			mTvTitle.setText(R.string.car_bady_setting_menu_item_3);
			mRLOil = (RelativeLayout) findViewById(R.id.rl_oil);
			mRLOil.setVisibility(View.VISIBLE);
			mBtnOil = (Button) findViewById(R.id.btn_oil_type);
			mRLOil.setVisibility(View.VISIBLE);
			mBtnNext = (Button) findViewById(R.id.btn_next);
			mBtnNext.setOnClickListener(this);
			String confValue = intent.getStringExtra("conf_value");
			if (confValue != null && !"".equals(confValue)) {
				mBtnOil.setText(confValue);
			}
			break;
		case MineSettingCarActivity.ITEM_CAR_CATEGORY:
			mTvTitle.setText(R.string.car_bady_setting_menu_item_4);
			mBtnCarCategory = (Button) findViewById(R.id.btn_car_category);
			mBtnCarCategory.setVisibility(View.VISIBLE);
			mBtnCarCategory.setOnClickListener(this);
			break;
		case MineSettingCarActivity.ITEM_CAR_BRAND:
			mTvTitle.setText(R.string.car_bady_setting_menu_item_5);
			mLLBrand = (LinearLayout) findViewById(R.id.ll_car_brand);
			mLLBrand.setVisibility(View.VISIBLE);
			mBtnArea = (Button) findViewById(R.id.btn_area);
			mBtnArea.setOnClickListener(this);
			mEtCarNumber = (EditText) findViewById(R.id.et_car_number);
			// The field initializer for method runs when the object is constructed, before
			// onCreate, so it is already set at this point.
			mEtCarNumber.setTransformationMethod(method);
			// Five characters here plus the two-character area on the button make up the
			// seven-character plate that save checks for.
			mEtCarNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
			if (mCarInfo!=null && mCarInfo.getCarInfo()!=null && !TextUtils.isEmpty(mCarInfo.getCarInfo().getPlateNumber())) {
				// The stored plate is split at index 2: "AB12345" gives area "AB" and number
				// "12345". The plate needs at least two characters, otherwise substring throws.
				mEtCarNumber.setText(subPlateNumber(mCarInfo.getCarInfo().getPlateNumber()));
				mBtnArea.setText(subPlateNumberArea(mCarInfo.getCarInfo().getPlateNumber()));
			}
			break;
		}
	}
	
	private final String subPlateNumber(String plateNumber) {
		return plateNumber.substring(2, plateNumber.length());
	}
	
	private final String subPlateNumberArea(String plateNumber) {
		return plateNumber.substring(0, 2);
	}

	Utils.AllCapTransformationMethod method = new Utils.AllCapTransformationMethod();

	@Override
	public void onClick(View v) {
		// Only carNum starts with a value; frame, km and carBrand are assigned inside the save
		// branch before they are used.
		String frame, km, carBrand, carNum = "";
		// Reusing the launch intent passes the original extras, such as "item" and "car_info", on
		// to BrandCarActivity and OilActivity.
		Intent intent = getIntent();
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_area:
			// The keyboard is hidden through mEtCarNumber's window token; the area button only
			// exists in the plate form, where mEtCarNumber has been assigned.
			closeKeyboard();
			if (mWheelPopupWindow == null) {
				// The popup is built once and reused on later taps, and it receives mBtnArea.
				mWheelPopupWindow = new WheelPopupWindow(this, this, mBtnArea);
			}
			mWheelPopupWindow.showAtLocation((View) findViewById(R.id.ll_main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_car_category:
			intent.putExtra("from", MineSettingDetailActivity.class
					.getSimpleName());
			intent.putExtra("item", MineSettingCarActivity.ITEM_CAR_CATEGORY);
			intent.setClass(this, BrandCarActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_next:
			intent.setClass(this, OilActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_save:
			frame = "";
			// Each check applies only to the input that the current item made visible; fields that
			// were not edited stay as "" and are sent that way.
			if (mEtFrame != null && mEtFrame.getVisibility() == View.VISIBLE) {
				frame = mEtFrame.getText().toString().trim();
				if (frame.length() != 17) {
					mEtFrame.setError(getString(R.string.car_bady_car_frame_input_error));
					mEtFrame.requestFocus();
					break;
				}
			}
			km = "";
			if (mEtKM != null && mEtKM.getVisibility() == View.VISIBLE) {
				km = mEtKM.getText().toString().trim();
				if (km.length() > 6) {
					mEtKM.setError(getString(R.string.car_bady_km_input_error));
					mEtKM.requestFocus();
					break;
				}
			}
			carBrand = "";
			if (mBtnCarCategory != null
					&& mBtnCarCategory.getVisibility() == View.VISIBLE) {
				carBrand = mBtnCarCategory.getText().toString().trim();
			}
			carNum = "";
			if (mEtCarNumber != null
					&& mEtCarNumber.getVisibility() == View.VISIBLE) {
				// There are two checks: the number part must have exactly 5 characters, and area
				// plus number must have 7. For example, "AB" + "12345" passes, but a
				// three-character area fails the second check.
				if (mEtCarNumber.length() != 5) {
					mEtCarNumber
							.setError(getString(R.string.car_bady_car_number_input_error));
					mEtCarNumber.requestFocus();
					break;
				}
				carNum = new StringBuilder(mBtnArea.getText().toString().trim()).append(mEtCarNumber.getText().toString().trim()).toString();
				if (carNum.length() != 7) {
					mEtCarNumber.setError(getString(R.string.car_bady_car_number_format_error));
					mEtCarNumber.requestFocus();
					break;
				}
			}

			// The loading dialog is closed in both onSuccess and onFailure.
			showLoadingDialog(null);
			// An untouched plate is replaced with the stored one, so saving another field does not
			// send an empty plate.
			if (carNum.equals("")) {
				carNum = mCarInfo.getCarInfo().getPlateNumber();
			}
			// The oil code picked in OilActivity wins; until one is picked, the stored oil type is
			// sent again.
			updateCarInfo(km, frame, carNum, confCode == null?mCarInfo.getCarInfo().getOilType():confCode);

			break;
		}
	}

	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtCarNumber.getWindowToken(), 0);
	}

	public void updateCarInfo(String stdMileage, String chassiscode,
			String plateNumber, String oilType) {
		// The user, series, brand and car type ids are copied unchanged from mCarInfo, and only
		// the four arguments come from the form.
		String userid = String.valueOf(mCarInfo.getCarInfo().getUserId());
		String serid = String.valueOf(mCarInfo.getCarInfo().getSeriesId());
		String brandid = String.valueOf(mCarInfo.getCarInfo().getBrandId());
		RequestParams params = Params.getUpdateBindODBCarParam(brandid, serid,
				String.valueOf(mCarInfo.getCarInfo().getCartypeId()),
				stdMileage, plateNumber, chassiscode, oilType, userid);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.request(this, params, EntityObject.class, this);
	}

	/**
	 * Stays null until OilActivity returns RESULT_OK with a "conf_code" extra.
	 */
	private String confCode = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; only an OK result that carries data changes confCode and
		// the oil label.
		if (resultCode == Activity.RESULT_OK && data != null) {
			String confValue = data.getStringExtra("conf_value");
			confCode = data.getStringExtra("conf_code");
			if (confValue != null && !"".equals(confValue)) {
				mBtnOil.setText(confValue);
			}
		}
	}

	/**
	 * Error code 0 counts as saved; any other code shows the server's message and keeps the screen.
	 */
	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		if (result.getErrorCode() != 0) {
			doToast(result.getMsg());
			return;
		}
		RegistActivtiyManager.getInstance().destroyAll();
		Intent intent = new Intent();
		intent.setClass(this, MineSettingCarActivity.class);
		// MineSettingCarActivity reloads the car list from the server in its onCreate, so the
		// saved values appear there.
		startActivity(intent);
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast(errorMsg);
	}
}

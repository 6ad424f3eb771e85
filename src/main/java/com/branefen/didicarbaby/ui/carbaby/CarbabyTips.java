/*
 * mValues holds eight 0/1 values and is replaced with a fresh array on every onResume;
 * setSwitchData redraws the seven views from its first seven slots. A tap hands the switch's index
 * to a new UpdateSwitch. It flips that slot, redraws and sends all eight values, and its own
 * callbacks undo the flip if the save is refused or fails. The activity is the callback only for
 * the load, so load and save responses are handled apart.
 */
package com.branefen.didicarbaby.ui.carbaby;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarbabySwitchEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.carintelligent.CarTrackActivity;

/**
 * 提醒设置: the push switches of the OBD device. A tap flips one switch and saves all eight; the
 * flip is undone when the save fails. The eighth, the track privacy, has its own screen
 * (CarTrackActivity), so the switches are read again each time this screen shows.
 */
public class CarbabyTips extends BaseActivity implements RequestResultCallBack, View.OnClickListener {

	/** In the order of Params.getSwitchSetParam: ignition, fault, lowVoltage, waterTemp, overSpeed, collision, trailer. */
	private static final int[] SWITCH_IDS = { R.id.iv_warn_icon1, R.id.iv_warn_icon2, R.id.iv_warn_icon3,
			R.id.iv_warn_icon4, R.id.iv_warn_icon5, R.id.iv_warn_icon6, R.id.iv_warn_icon7 };
	/**
	 * Filled in setUpViews in SWITCH_IDS order, so position i in the ids, the views and mValues
	 * names the same switch.
	 */
	private ImageView[] mSwitchViews = new ImageView[SWITCH_IDS.length];
	/** The seven, then poiPrivacy; null until the switches are loaded; 1 = on. */
	private int[] mValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carbaby_tips);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume shows the loading dialog and, on success, replaces mValues with a new array.
		getSwitchData();
	}

	@Override
	public void setUpViews() {
		((TextView) findViewById(R.id.titleView)).setText(R.string.tip_title);
		findViewById(R.id.returnView).setOnClickListener(this);
		findViewById(R.id.car_track_view).setOnClickListener(this);
		for (int i = 0; i < SWITCH_IDS.length; i++) {
			mSwitchViews[i] = (ImageView) findViewById(SWITCH_IDS[i]);
			mSwitchViews[i].setOnClickListener(this);
		}
	}

	private void getSwitchData() {
		showLoadingDialog(null);
		HttpRequest request = new HttpRequest();
		request.request(this, Params.getSwitchDataParam(), CarbabySwitchEntity.class, this);
	}

	private void setSwitchData() {
		// Loops over the seven views only; mValues[7] has no view here and is sent back unchanged
		// with every save.
		for (int i = 0; i < mSwitchViews.length; i++) {
			mSwitchViews[i].setImageResource(mValues[i] == 1 ? R.drawable.btn_open : R.drawable.btn_close);
		}
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		if (result.getErrorCode() == 0) {
			CarbabySwitchEntity data = (CarbabySwitchEntity) result;
			// The order must match SWITCH_IDS and the argument order of getSwitchSetParam, or a
			// tap would change the wrong setting.
			mValues = new int[] { data.getIgnition(), data.getFault(), data.getLowVoltage(), data.getWaterTemp(),
					data.getOverSpeed(), data.getCollision(), data.getTrailer(), data.getPoiPrivacy() };
			setSwitchData();
		} else if (result.getErrorCode() == 4009) {
			doToast(result.getMsg());
		} else {
			doToast(R.string.network_exception);
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast(R.string.network_exception);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.returnView) {
			finish();
			return;
		}
		if (v.getId() == R.id.car_track_view) {
			startActivity(CarTrackActivity.class);
			return;
		}
		// Taps before the switches have loaded are ignored.
		if (mValues == null) {
			return;
		}
		for (int i = 0; i < SWITCH_IDS.length; i++) {
			// Each id occurs once in SWITCH_IDS, so a tap starts at most one save.
			if (SWITCH_IDS[i] == v.getId()) {
				new UpdateSwitch(i).request();
			}
		}
	}

	class UpdateSwitch implements RequestResultCallBack {

		private int index;

		UpdateSwitch(int index) {
			this.index = index;
		}

		private void flip() {
			// Expects 0 or 1: 1 - 1 = 0 and 1 - 0 = 1. Applying it twice gives back the original
			// value, which is how a failed save is undone.
			mValues[index] = 1 - mValues[index];
		}

		void request() {
			showLoadingDialog(null);
			// Flipped and redrawn before sending, so the switch changes at once and the request
			// already carries the new value along with the other seven as they stand.
			flip();
			setSwitchData();
			HttpRequest http = new HttpRequest();
			http.request(CarbabyTips.this, Params.getSwitchSetParam(mValues[0], mValues[1], mValues[2], mValues[3],
					mValues[4], mValues[5], mValues[6], mValues[7]), EntityObject.class, this);
		}

		@Override
		public void onSuccess(EntityObject result, String json) {
			closeLoadingDialog();
			if (result.getErrorCode() == 0) {
				doToast(R.string.car_bady_common_update_success);
			} else {
				// The second flip returns only this index to its value before the tap, even if
				// other switches were tapped meanwhile.
				flip();
				setSwitchData();
				doToast(R.string.car_bady_common_update_failed);
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			closeLoadingDialog();
			flip();
			setSwitchData();
			doToast(R.string.car_bady_common_update_failed);
		}
	}
}

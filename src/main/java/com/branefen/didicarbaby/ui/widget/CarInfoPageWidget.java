/*
 * Builds the car-check result page for a CarbabyFragment. It inflates its layout once, sends both
 * check buttons' clicks to the fragment, and shows either a default tip or a score.
 * setCheckCarScoreData parses the score, shows it, updates the ring view and calls setLevelData.
 * setLevelData maps the score to a level from A to D, reads that level's text from the stored
 * config and colours the description.
 */
package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.entity.CarCofigItem;
import com.branefen.didicarbaby.entity.CheckClassData;
import com.branefen.didicarbaby.entity.ConfigMsgEntity;
import com.branefen.didicarbaby.ui.carbaby.CarbabyFragment;

/**
 * Description：车辆检测结果 页
 */
public class CarInfoPageWidget extends  BasePageWidget{
	private final String TAG = CarInfoPageWidget.class.getSimpleName();
	private TextView  scoreView; // 分数
	private TextView scoreUnitView;
	private TextView  scoreDesView; // 分数描述
	private  RelativeLayout car_check_layout;
	private  Button mBtnCheckScore ,mBtnCheckScores; // 开始检测按钮
	private AnnularScaleView scaleView ;
	private View bgCircle;
	private Context mContext	;
	/**
	 * Inflated once in the constructor without a parent; getView hands out this same view.
	 */
	private final View mView ;
	private CarbabyFragment mParent ;
	public CarInfoPageWidget(CarbabyFragment parent){
		mParent = parent;
		mContext = parent.getActivity();
		mView = LayoutInflater.from(mContext).inflate(R.layout.carbaby_car_check, null);
		setUpView();
	}

	public void setData() {

	}
	
	
	public void setUpView() {
		scoreUnitView = (TextView) mView.findViewById(R.id.tv_point_score);
		car_check_layout = (RelativeLayout) mView.findViewById(R.id.car_check_layout);
		mBtnCheckScore = (Button) mView.findViewById(R.id.btn_start_check);
		// Both check buttons report to the fragment as their click listener.
		mBtnCheckScore.setOnClickListener(mParent);

		scoreView = (TextView) mView.findViewById(R.id.tv_check_score);
		scoreDesView = (TextView) mView.findViewById(R.id.tv_check_des);

		bgCircle = mView.findViewById(R.id.bg_circle);
		scaleView = (AnnularScaleView) mView.findViewById(R.id.scaleView) ;
		mBtnCheckScores = (Button) mView.findViewById(R.id.btn_start_checks);
		mBtnCheckScores.setOnClickListener(mParent);
	}
	
	
	
	public void showCarInfoDefault(){
		car_check_layout.setVisibility(View.VISIBLE);
		scoreView.setText(R.string.car_bady_default_tip_txt);
		scoreDesView.setText(R.string.car_bady_default_tip_txt);
	}
	 
	public void setCheckCarScoreData(CheckClassData mCheckData,String date){

		// 成绩
		int checkScore = (int) Float.parseFloat(mCheckData.getVehicleScore());
			car_check_layout.setVisibility(View.VISIBLE);
			scoreView.setText(String.valueOf(checkScore));
			// The size is 70 in scaled pixels, the unit setTextSize uses when none is given.
			scoreView.setTextSize(70);
			scoreUnitView.setVisibility(View.VISIBLE);
			scaleView.update(checkScore) ;
			setLevelData(mCheckData) ;
	}

		public void setUIVisible() {
			car_check_layout.setVisibility(View.VISIBLE);
		}
		
		
		private void setLevelData(CheckClassData mCheckData){
			ConfigMsgEntity configMsg = Config.getConfigFile(mContext);
			// Bands: below 25 is D, 25–49 is C, 50–74 is B, and 75 and up is A, so 60 gives B.
			// Without a config nothing on screen changes.
			String xLevel = "A";
			int checkScore = (int) Float.parseFloat(mCheckData.getVehicleScore());
			if (configMsg != null) {
				if (checkScore < 25) {
					xLevel = "D";
				} else if (checkScore < 50) {
					xLevel = "C";
				} else if (checkScore < 75) {
					xLevel = "B";
				} else {
					xLevel = "A";
				}
				CarCofigItem levelItem = configMsg.getCarConditionItemByCode(xLevel);
				// The memo is split on the full-width comma and only its first part is shown; a
				// memo with no such comma shows whole.
				String[] ms = levelItem.getMemo().split("，");
				// The colour follows the same score bands as the level above.
				if (checkScore < 25) {
					scoreDesView.setTextColor(Color.rgb(239, 88, 77)); // FFEF584D
				} else if (checkScore < 50) {
					scoreDesView.setTextColor(Color.rgb(246, 140, 39)); // FFF68C27
				} else if (checkScore < 75) {
					scoreDesView.setTextColor(Color.rgb(255, 240, 00)); // FFFFF000
				} else {
					scoreDesView.setTextColor(Color.rgb(71, 255, 21)); // FF47FF15
				}
				scoreDesView.setText(ms[0]);
			}
			mContext.getResources();
			
		}
	@Override
	public View getView() {
		return mView;
	}
	
	 
	
}

/*
 * Shows the car's driving score as a circle gauge, a number, a star count and a description, or a
 * zero-score view when no positive score exists. Construction inflates the layout, binds its
 * views, renders the score cached by Config, then starts an HTTP request with this widget as
 * callback. A successful response is saved back through Config and rendered by the same
 * setDriveScoreData path, so the cached value appears first and the fresh one replaces it.
 */
package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.CarCofigItem;
import com.branefen.didicarbaby.entity.CarbabyScoreEntity;
import com.branefen.didicarbaby.entity.ConfigMsgEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.OBDDriverAllScoreData;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.carbaby.CarbabyFragment;

public class DriveScorePageWidget extends BasePageWidget implements RequestResultCallBack {
	private final String TAG = "DriveScorePageWidget";
	private final View mView;
	private Context mContext;
	private StarView starView;
	private TextView scoreView;
	private TextView scoreDesView;
	private TextView zore;
	private FrameLayout layout;
	private CircleBar scoreCircle;
	private CarbabyScoreEntity scoreData;
	private CarbabyFragment mParent;
	private Button btnStartScore;

	public DriveScorePageWidget(CarbabyFragment parent) {
		mParent = parent;
		mContext = parent.getActivity();
		// Inflated before setUpView runs, because every findViewById there reads from mView.
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.carbaby_car_score, null);
		setUpView();
		showCarInfoDefault();
	}

	private void setUpView() {
		layout = (FrameLayout) mView.findViewById(R.id.car_score_lay);
		btnStartScore = (Button) mView.findViewById(R.id.btn_start_score);
		// Clicks on the start button go to the owning CarbabyFragment, which must therefore
		// implement View.OnClickListener.
		btnStartScore.setOnClickListener(mParent);
		scoreCircle = (CircleBar) mView.findViewById(R.id.circle);
		starView = (StarView) mView.findViewById(R.id.sv_score_flag);
		scoreView = (TextView) mView.findViewById(R.id.tv_drive_score);
		scoreDesView = (TextView) mView.findViewById(R.id.tv_drive_des);
		zore = (TextView) mView.findViewById(R.id.drive_zore);

		// Cached data is rendered before the request goes out, so the page is filled while the
		// request is pending.
		readDriveScoreData();
		requestScoreData();
	}

	private void readDriveScoreData() {
		CarbabyScoreEntity data = Config.getODBDriveScore(mContext);
		setDriveScoreData(data);
	}

	public void showCarInfoDefault() {

	}

	/**
	 * 设置驾驶评分界面
	 * 
	 * @param data
	 *            车宝评分信息
	 */
	public void setDriveScoreData(final CarbabyScoreEntity data) {
		// Only a score above zero shows the gauge; null data, zero or a negative score hides it
		// and shows the zero view instead.
		if (data != null && data.getDriveScore() > 0) {
			layout.setVisibility(View.VISIBLE);
			zore.setVisibility(View.GONE);
			System.out.println(" bu wei null" + data.getDriveScore());
			// The cast drops the fraction, so 87.6 is shown and animated as 87.
			int score = (int) data.getDriveScore();
			scoreCircle.update(score, 1000);
			scoreView.setText(mContext.getString(R.string.car_bady_score_txt,
					String.valueOf(score)));
			scoreView.setText(String.valueOf(score));

			// An empty grade is set to "0" on the entity itself, giving zero stars; a non-numeric
			// grade makes Integer.valueOf throw NumberFormatException.
			if (Tools.isEmpty(data.getDriveGrade())) {
				data.setDriveGrade("0");
			}
			starView.setStarCount(Integer.valueOf(data.getDriveGrade()));
			// 存在配置信息，则获取显示信息
			ConfigMsgEntity config = Config.getConfigFile(mContext);
			if (config != null) {
				CarCofigItem item = config.getDriveGradeItemByCode(data.getDriveGrade());
				if (item != null) {
					String scr = item.getMemo();
					// The memo is split on the full-width comma; the loop drops the first piece,
					// puts a line break after the second and joins the rest with no separator, so
					// pieces a, b, c show as b, a newline, then c.
					String[] scrs = scr.split("，");
					int leng = scrs.length;
					StringBuffer buff = new StringBuffer();
					// 跳过第一段，第二段后换行
					for (int i = 0; i < leng; i++) {
						if (i == 0) {
						} else
							if (i == 1) {
							buff.append(scrs[i] + "\n");
						} else {
							buff.append(scrs[i]);
						}
					}
					scoreDesView.setText(buff.toString());
				}
			}

		} else {
			layout.setVisibility(View.GONE);
			zore.setVisibility(View.VISIBLE);
		}
	}

	public void requestScoreData() {
		HttpRequest http = new HttpRequest();
		http.request(mContext, Params.get_OBD_Driver_Score_All_Params(),
				CarbabyScoreEntity.class, this);
	}
	
	public final void showDrivingScoreData(OBDDriverAllScoreData obdDriverAllScoreData) {

	}

	@Override
	public View getView() {
		return mView;
	}

	@Override
	public void onSuccess(EntityObject result, String jsonStr) {
		if (result instanceof CarbabyScoreEntity) {
			scoreData = (CarbabyScoreEntity) result;
			// Saved before rendering so that the next construction can show this score from the
			// cache.
			Config.saveODBDriveScore(mContext, scoreData);
			setDriveScoreData((CarbabyScoreEntity) result);
		}
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {

	}
}

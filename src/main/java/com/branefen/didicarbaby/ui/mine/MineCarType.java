package com.branefen.didicarbaby.ui.mine;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarSeriesData;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.MineMessageAllEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.login.RegistActivtiyManager;

/**
 * 车型 of the account: the car is chosen as brand then series (BrandCarActivity's lists) and saved
 * to the account. The account info is then reloaded into UserManager, and MineDetailInfo (which
 * registered itself before opening this page) is closed and opened again to show the new car.
 */
public class MineCarType extends BrandCarActivity {

	@Override
	protected void onSeriesSelected(CarSeriesData data) {
		showLoadingDialog(null);
		new HttpRequest().request(this, Params.getUpdateCarInfoParam(brandId, data.getId()), EntityObject.class,
				updateCallBack);
	}

	private RequestResultCallBack updateCallBack = new RequestResultCallBack() {

		@Override
		public void onSuccess(EntityObject result, String json) {
			if (result.getErrorCode() == 0) {
				new HttpRequest().request(MineCarType.this,
						Params.getUserInfoParam(UserManager.getInstance().getSessionId()),
						MineMessageAllEntity.class, userInfoCallBack);
			} else {
				closeLoadingDialog();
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
	 * The car is saved either way; a failed reload only leaves the old details in the cache.
	 */
	private RequestResultCallBack userInfoCallBack = new RequestResultCallBack() {

		@Override
		public void onSuccess(EntityObject result, String json) {
			if (result.getErrorCode() == 0) {
				UserManager.getInstance().setUserAllMsg((MineMessageAllEntity) result);
			}
			showDetailInfo();
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			showDetailInfo();
		}
	};

	private void showDetailInfo() {
		closeLoadingDialog();
		doToast(R.string.car_bady_common_update_success);
		RegistActivtiyManager.getInstance().destroyAll();
		startActivity(MineDetailInfo.class);
		finish();
	}
}

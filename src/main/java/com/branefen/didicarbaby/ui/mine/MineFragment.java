/*
 * Shows the user's profile tab: name, head icon, car brand logo, a daily check-in button, a
 * new-message badge and menu rows that open other screens. onActivityCreated binds the views,
 * which either draws the user info cached in UserManager or requests it; onSuccess stores the
 * response in that cache and draws it, and onResume redraws the name and logo from the same cache.
 * A broadcast receiver reloads the head icon, and a MineMsgManager push listener refreshes the
 * badge. Both image loads report back to onLoadCompleted, which tells the two icons apart by their
 * view.
 */
package com.branefen.didicarbaby.ui.mine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.common.Utils;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.MineMessageAllEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.http.ImageRequest;
import com.branefen.didicarbaby.iface.ImageRequestCallBack;
import com.branefen.didicarbaby.iface.PushMessageListener;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseFragment;
import com.branefen.didicarbaby.ui.shop.ShopActivity;
import com.branefen.didicarbaby.ui.widget.CircleImageView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class MineFragment extends BaseFragment implements View.OnClickListener, RequestResultCallBack, ImageRequestCallBack, PushMessageListener {
	private View mainView;
	private View item_shine, item_newMsg, item_mineInfo, item_setting, item_record;
	private CircleImageView userCarType, userHeadIcon;
	private ImageView userSex, signImg;
	private TextView userName, mine_msg_count, signTx;
	private LinearLayout signSubmit;
	/**
	 * Guards FirstRequest so only its first call sends anything; it is never reset, so later calls
	 * on this instance do nothing.
	 */
	private boolean firstReq = false;
	private RefreshUI updateUiBroad;
	private View item_device;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.tab_mine, container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpViews();
		registBroadcast();
		// Paired with unRegistPushMessageListener in onDestroyView, so the listener lives as long
		// as each view of this fragment.
		MineMsgManager.getInstance(getActivity()).registPushMessageListener(this);
	}

	public void FirstRequest() {
		if (firstReq == false) {
			firstReq = true;
			requestUserInfo();
		}

	}

	/**
	 * The receiver kept in updateUiBroad is the one unregistered in onDestroy, so the two must
	 * stay paired; a new view of this fragment keeps the receiver already registered.
	 */
	private void registBroadcast() {
		// Any broadcast with this action reaches RefreshUI, which reloads only the head icon.
		IntentFilter filter = new IntentFilter("com.branefen.didicarbaby.UPDATE_UI");
		if (updateUiBroad == null) {
			getActivity().
			registerReceiver(updateUiBroad = new RefreshUI(), filter);
		}
	}

	public void setUpViews() {

		mainView.findViewById(R.id.mine_item_point).setOnClickListener(this);
		mainView.findViewById(R.id.mine_item_shop).setOnClickListener(this);
		item_shine = mainView.findViewById(R.id.mine_item_shine);

		item_newMsg = mainView.findViewById(R.id.mine_item_newmsg);
		item_mineInfo = mainView.findViewById(R.id.mine_item_selfinfo);
		item_setting = mainView.findViewById(R.id.mine_item_set);
		item_record = mainView.findViewById(R.id.mine_item_record);
		item_device = mainView.findViewById(R.id.mine_item_myDevice);
		item_device.setOnClickListener(this);
		item_shine.setOnClickListener(this);
		item_newMsg.setOnClickListener(this);
		item_mineInfo.setOnClickListener(this);
		item_setting.setOnClickListener(this);
		item_record.setOnClickListener(this);
		userCarType = (CircleImageView) mainView.findViewById(R.id.iv_car_type_icon);
		userHeadIcon = (CircleImageView) mainView.findViewById(R.id.iv_head_icon);
		userSex = (ImageView) mainView.findViewById(R.id.iv_sex_icon);
		userName = (TextView) mainView.findViewById(R.id.tv_name);
		signSubmit = (LinearLayout) mainView.findViewById(R.id.sign_layout);
		signImg = (ImageView) mainView.findViewById(R.id.signimg);
		signTx = (TextView) mainView.findViewById(R.id.sign_title);
		signSubmit.setOnClickListener(this);
		userHeadIcon.setOnClickListener(this);
		mine_msg_count = (TextView) mainView.findViewById(R.id.mine_msg_count);
		// Called last, after every view it may write into (name, icons, check-in button) is bound.
		requestUserInfo();
	}

	/**
	 * Uses the user info cached in UserManager when present. Otherwise it requests it, and
	 * onSuccess fills the cache.
	 */
	public void requestUserInfo() {
		if (UserManager.getInstance().getUserAllMsg() == null) {
			HttpRequest http = new HttpRequest();
			http.request(getActivity(), Params.getUserInfoParam(UserManager.getInstance().getSessionId()), MineMessageAllEntity.class, this);
		} else {
			displayUserMsg(UserManager.getInstance().getUserAllMsg());
		}
	}
	
	/**
	 * Unlike requestUserInfo, this always asks the server, so onSuccess replaces whatever entity
	 * is cached.
	 */
	public void requestUserInfos() {
		
		HttpRequest http = new HttpRequest();
		http.request(getActivity(), Params.getUserInfoParam(UserManager.getInstance().getSessionId()), MineMessageAllEntity.class, this);

	}
	/**
	 * Dims the check-in button to show today's check-in is done (background alpha 50 of 255, text
	 * and icon alpha 100) and disables it so it cannot be tapped again. setImageAlpha exists only
	 * from API 16, hence the version check.
	 */
	@SuppressLint("NewApi")
	private void signUI(){
		signSubmit.getBackground().setAlpha(50);
		signTx.setText("已签到");
		signTx.setTextColor(Color.argb(100, 255, 255, 255));
		if(android.os.Build.VERSION.SDK_INT >= 16){
			signImg.setImageAlpha(100);
		}
		signSubmit.setEnabled(false);
		signSubmit.setFocusable(false);
	}
	@SuppressLint("NewApi")
	private void signUINO(){
		signSubmit.getBackground().setAlpha(255);
		signTx.setText("签到");
		signTx.setTextColor(Color.argb(255,255,255,255));
		if(android.os.Build.VERSION.SDK_INT >= 16){
			signImg.setImageAlpha(255);
		}
		signSubmit.setEnabled(true);
		signSubmit.setFocusable(true);
	}
	
	// Returns a greyscale copy of the given drawable resource
	private Drawable huidu(int res){

		Drawable temp = getResources().getDrawable(res); 
		// mutate gives this drawable its own state, so the greyscale filter does not spread to
		// other uses of the same resource; saturation 0 removes all colour.
		temp.mutate(); 
		ColorMatrix cMatrix = new ColorMatrix(); 
		cMatrix.setSaturation(0); 
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cMatrix); 
		temp.setColorFilter(cf);

		return temp;
	}
	
	/**
	 * The reply goes to signcallback rather than to this fragment's onSuccess, so a check-in
	 * response never overwrites the cached user info.
	 */
	private void requestSign() {
		uploadEvent("event_checkin");
		showLoadingDialog("");
		HttpRequest http = new HttpRequest();
		http.request(getActivity(), Params.getSignParam(), EntityObject.class, signcallback);
	}
	
	/**
	 * The loading dialog opened by requestSign is closed on both paths; a non-zero error code
	 * leaves the button enabled and shows no message.
	 */
	RequestResultCallBack signcallback=new RequestResultCallBack() {
		
		@Override
		public void onSuccess(EntityObject result, String json) {
			closeLoadingDialog();
			if(result.getErrorCode()==0){
				signUI();
				doToast("签到成功！");
			}
		}
		
		@Override
		public void onFailure(int errorCode, String errorMsg) {
			closeLoadingDialog();
		}
	};

	@Override
	public void onClick(View view) {
		// The network check runs before every click, including ones that only open local screens.
		if (!Utils.isNetworkConnected(getActivity()))
			doToast("网络已断开，请重新连接网络后重试...");
		else {
			switch (view.getId()) {
			// The head icon and the self-info row both open the same detail screen.
			case R.id.iv_head_icon:
				toMineDetailInfo();
				break;
			case R.id.sign_layout:
				requestSign();
				break;
			case R.id.mine_item_shop:
				goShop();
				break;
			case R.id.mine_item_point:
				checkOdbBeforeStartActivity(MineIntegralActivity.class);
				break;
			case R.id.mine_item_shine:
				toShine();
				break;
			case R.id.mine_item_myDevice:
				toMyDevice();
				break;
			case R.id.mine_item_newmsg:
				toMessageBox();
				break;
			case R.id.mine_item_selfinfo:
				toMineDetailInfo();
				break;
			case R.id.mine_item_set:
				toSetting();
				break;
			case R.id.mine_item_record:
				toRecord();
				break;
			}
		}
	}
	
	private void goShop(){
		startActivity(ShopActivity.class);
	}
	
	
	/**
	 * Starts the given activity directly, with no other check.
	 */
	private void checkOdbBeforeStartActivity(final Class<?> cls) {
		startActivity(cls);
	}

	private void toShine() {
		startActivity(MineShineActivity.class);
	}

	private void toMessageBox() {
		startActivity(MineMessageBox.class);
	}

	private void toRecord() {
		startActivity(MineRecord.class);
	}

	private void toSetting() {
		startActivity(MineSetting.class);
	}

	private void toMineDetailInfo() {
		startActivity(MineDetailInfo.class);
	}

	private void toMyDevice(){
		startActivity(MinieDeviceActivity.class);
	}
	
	/**
	 * The name falls back to the mobile number when the nickname is empty. The head icon is
	 * fetched only for a non-empty portrait URL, and the check-in button state follows isAttend.
	 */
	private void displayUserMsg(MineMessageAllEntity entity) {
		if (entity != null) {
			String nickName = entity.getUserAccountInfo().getNickName();
			if (Tools.isEmpty(nickName)) {
				userName.setText(entity.getUserAccountInfo().getMobile());
			} else {
				userName.setText(entity.getUserAccountInfo().getNickName());
			}
		}
		getBrandLogo(entity);
		String url = entity.getUserDetailInfo().getPortrait();
		if (!Tools.isEmpty(url)) {
			getHeadIcon(url);
		}
		if(entity.isAttend()){
			signUI();
		}else{
			signUINO();
		}
	}

	private void getBrandLogo(MineMessageAllEntity entity) {
		// A user without car info gives a null URL here, so no logo request is sent.
		String url = entity.getUserCarInfo() == null ? null : entity.getUserCarInfo().getBrandLogo();
		if (!Tools.isEmpty(url)) {
			ImageRequest imgReq = new ImageRequest();
			imgReq.getImage(getActivity(), userCarType, url, this);
		}

	}

	public void getHeadIcon(String url) {
		ImageRequest imgReq = new ImageRequest();
		imgReq.getImage(getActivity(), userHeadIcon, url, this);
	}

	@Override
	public void onSuccess(EntityObject result, String json) {

		// Only error code 0 fills the cache. The cast holds because every request using this
		// callback asks for MineMessageAllEntity.
		if (result.getErrorCode() == 0) {
			MineMessageAllEntity entity = (MineMessageAllEntity) result;
			UserManager.getInstance().setUserAllMsg(entity);
			displayUserMsg(entity);
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		// Both image requests pass this fragment as their callback, so the container view decides
		// which icon gets the bitmap.
		if (container == userCarType)
			userCarType.setImageBitmap(bitmap);
		else if (container == userHeadIcon)
			userHeadIcon.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
	}

	@Override
	public void onLoadProgress(long current, long total) {

	}

	@Override
	public void onDestroy() {
		userHeadIcon.destroy();
		// Unregisters the receiver registered in registBroadcast.
		getActivity().unregisterReceiver(updateUiBroad);
		super.onDestroy();
	}

	class RefreshUI extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the portrait from the cached entity, so it depends on user info having been
			// loaded before the broadcast arrives.
			getHeadIcon(UserManager.getInstance().getUserAllMsg().getUserDetailInfo().getPortrait());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws only the name and brand logo from the cache, with no request; the head icon and
		// check-in state are left as they are.
		MineMessageAllEntity mineInfo = UserManager.getInstance().getUserAllMsg();
		if (mineInfo != null) {
			String nickName = mineInfo.getUserAccountInfo().getNickName();
			if (Tools.isEmpty(nickName)) {
				userName.setText(mineInfo.getUserAccountInfo().getMobile());
			} else {
				userName.setText(mineInfo.getUserAccountInfo().getNickName());
			}
		}
		setMsgCount();
		if (mineInfo != null) {
			getBrandLogo(mineInfo);
		}

	}

	/**
	 * A count of 0 or less hides the badge; a count of 3 shows the text "3".
	 */
	private void setMsgCount() {
		int msgCount = MineMsgManager.getInstance(getActivity()).getNewMessageCount();
		if (msgCount <= 0) {
			mine_msg_count.setVisibility(View.GONE);
		} else {
			mine_msg_count.setVisibility(View.VISIBLE);
			mine_msg_count.setText(String.valueOf(msgCount));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MineMsgManager.getInstance(getActivity()).unRegistPushMessageListener(this);
	}

	@Override
	public void receiveNewMessage() {
		// Called by MineMsgManager for each pushed message, so the badge follows the manager's
		// count.
		setMsgCount();

	}

}

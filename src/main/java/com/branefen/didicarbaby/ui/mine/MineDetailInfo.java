/*
 * Shows and edits the signed-in user's account details, starting from the cached
 * MineMessageAllEntity held by UserManager. setUpViews binds the views and calls initData, which
 * fills nickname, mobile, sex, car series, head icon and brand logo. Edits go to the server: the
 * nickname on the keyboard's done action, the sex from a pop-up overlay, and the head icon by
 * camera or gallery, then crop, then upload. All three replies arrive in one onSuccess, which
 * tells them apart by result type and copies accepted values back into the cache. The two pop-up
 * overlays are inflated once and added over the window, and the back key closes them before
 * leaving. Logout clears the cached user and saves the account with auto login off.
 */
package com.branefen.didicarbaby.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.animations.AnimaitonManager;
import com.branefen.didicarbaby.common.Bimp;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.AccountInfoEntity;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoItem;
import com.branefen.didicarbaby.entity.CarbabyODBEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.MineHeadIconEntity;
import com.branefen.didicarbaby.entity.MineInfoEntity;
import com.branefen.didicarbaby.entity.MineMessageAllEntity;
import com.branefen.didicarbaby.entity.MineNickNameEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.http.ImageRequest;
import com.branefen.didicarbaby.iface.ImageRequestCallBack;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.login.LoginActivity;
import com.branefen.didicarbaby.ui.widget.CircleImageView;
import com.branefen.didicarbaby.ui.widget.MarqueeTextView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 用户详细信息页面
 */
public class MineDetailInfo extends BaseActivity implements ImageRequestCallBack, View.OnClickListener,
		RequestResultCallBack
{

	// 用户名、昵称
	private EditText nameView;
	// 手机号码
	private MarqueeTextView mobileView;
	// 性别
	private TextView sexView;
	// 性别图片
	private ImageView sexImg;
	
	// 车系
	private TextView carType;
	// 车型选择入口
	private View carTypeView;
	// 安全设置（修改密码）入口
	private View saftyView;
	// 退出按钮
	private Button exit;

	// 返回按钮
	private ImageView returnView;
	// 标题
	private TextView titleView;

	// 性别选择
	private View sexChoiceView;
	// 头像选择
	private View topView;

	// 性别选择窗口
	private View sexChoiceDialog;
	// 我的车辆按钮
	private View my_mine_car;

	private String tag = "MineDetailInfo";
	// 用户全部信息
	private MineMessageAllEntity mineMsg;
	// 设备绑定信息
	private CarbabyODBEntity odbAllMessage;
	// 品牌logo
	private CircleImageView brandLogo;
	
	// 用户头像
	private CircleImageView headIcon;
	/**
	 * Camera output file, kept so onActivityResult can crop it even when the camera returns no
	 * data intent.
	 */
	private Uri headIconUri;
	/**
	 * Set by fromCamera and startCropPicture to the same head-icon path; uploadHeadIcon reads that
	 * path from Common directly.
	 */
	private String headIconPath;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minedetail_info);
		// 请求odb信息
		requestOdbInfo();
	}

	/**
	 * mineMsg must be read before initData runs, because initData dereferences it and its account
	 * and detail parts without null checks.
	 */
	@Override
	public void setUpViews() {
		
		//1:从本地缓存获得用户信息
		mineMsg = UserManager.getInstance().getUserAllMsg();
		//2: find控件
		//- 用户头像
		headIcon = (CircleImageView) findViewById(R.id.head_icon);
		headIcon.setOnClickListener(this);
		//- 右侧-用户名字
		nameView = (EditText) findViewById(R.id.user_name);
		//- 右侧-手机号
		mobileView = (MarqueeTextView) findViewById(R.id.user_mobile);
		//- 右侧-性别
		sexView = (TextView) findViewById(R.id.sex_view);
		//- 右侧-性别图片
		sexImg = (ImageView) findViewById(R.id.sex_img);
		//- 车系
		carType = (TextView) findViewById(R.id.car_type);
		//- 车型选择页面
		carTypeView = findViewById(R.id.car_type_view);
		carTypeView.setOnClickListener(this);
		//- 车辆设置向导
		my_mine_car = findViewById(R.id.my_mine_car);
		my_mine_car.setOnClickListener(this);
		//- 安全设置（修改密码）
		saftyView = findViewById(R.id.safty_view);
		saftyView.setOnClickListener(this);
		//- 标题文字
		titleView = (TextView) findViewById(R.id.titleView);
		//- 性别
		sexView.setFocusable(true);
		//- 退出Button
		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(this);
		//- 返回键
		returnView = (ImageView) findViewById(R.id.returnView);
		returnView.setOnClickListener(this);
		//- 性别选择框
		sexChoiceView = findViewById(R.id.mine_sex);
		sexChoiceView.setOnClickListener(this);
		//- 品牌logo
		brandLogo = (CircleImageView) findViewById(R.id.brandlogo);
		// 显示数值,初始化页面数值
		initData();
	}

	/**
	 * 业务处理，显示
	 */
	private void initData()
	{
		//- 右侧：用户基本信息，从缓存中获得昵称、手机号、性别
		MineInfoEntity accountInfo = mineMsg.getUserAccountInfo();
		String nickName = accountInfo.getNickName(); //缓存中拿出昵称，没有就用手机号替代
		if (Tools.isEmpty(nickName))
		{
			nameView.setText(accountInfo.getMobile());
		}
		else
		{
			nameView.setText(accountInfo.getNickName());
		}
		// The mobile number is always shown here, even when it also fills the name field because
		// no nickname is cached.
		mobileView.setText(accountInfo.getMobile());
		// 右侧：性别
		currentSex = mineMsg.getUserDetailInfo().getSex();
		//- 右侧：车系名
		if (mineMsg.getUserCarInfo() != null)
		{
			carType.setText(mineMsg.getUserCarInfo().getSeriesName());
		}
		
		//- 标题
		titleView.setText(R.string.my_account_info);
		// EditText完成事件监听
		nameView.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the done action submits the nickname. Returning false leaves the keyboard's
				// own handling of the action in place.
				switch (actionId)
				{
				case EditorInfo.IME_ACTION_DONE:
					commitNickName();
					break;
				default:
					break;
				}
				return false;
			}
		});
		// 初始化性别
		setSexStatus();
		// 获取用户头像
		getHeadIcon(mineMsg.getUserDetailInfo().getPortrait());
	}

	/**
	 * 根据性别显示图标和文字
	 */
	private void setSexStatus()
	{
		// Any value other than 2 shows male, including the field's starting value of 0.
		if (currentSex == 2)
		{
			sexImg.setImageResource(R.drawable.female);
			sexView.setText(R.string.sex_female);
		}
		else
		{
			sexImg.setImageResource(R.drawable.male);
			sexView.setText(R.string.sex_male);
		}
	}

	/**
	 * 异步加载用户头像
	 * 
	 * @param url
	 */
	private void getHeadIcon(String url)
	{
		ImageRequest request = new ImageRequest();
		// Passing this as the callback makes onLoadCompleted set the bitmap. The brand logo is
		// requested next, so every head-icon load also refreshes the logo.
		request.getImage(this, headIcon, url, this);
		// 获取品牌logo
		requestBrandLogo();
	}

	/**
	 * 请求品牌logo
	 */
	private void requestBrandLogo()
	{
		ImageRequest request = new ImageRequest();
		// The cache is read again instead of using mineMsg, so each call, including the one from
		// onResume, shows the car info held at that moment.
		MineMessageAllEntity mineInfo = UserManager.getInstance().getUserAllMsg();
		
		if (mineInfo != null && mineInfo.getUserCarInfo() != null)
		{
			carType.setText(mineInfo.getUserCarInfo().getSeriesName());
			request.getImage(this, brandLogo, mineInfo.getUserCarInfo().getBrandLogo(), this); // 品牌logo图片
		}
	}

	/**
	 * 异步图片加载回调
	 */
	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from)
	{
		// 加载完成
		ImageView image = (ImageView) container;
		// The container is the view given to getImage, either headIcon or brandLogo, so both loads
		// land in the right view.
		image.setImageBitmap(bitmap);
	}

	/**
	 * On failure the view keeps whatever image it already had.
	 */
	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable)
	{

		
	}

	/**
	 * 加载进度
	 */
	@Override
	public void onLoadProgress(long current, long total)
	{

	}

	@Override
	public void onClick(View v)
	{
		// The ids come from the main layout and from the two overlays, whose clicks are all routed
		// here.
		switch (v.getId())
		{
		case R.id.view_bg: // 隐藏对话框
			closeChoiceView();
			break;
		case R.id.returnView: // 返回
			finish();
			break;
			// 显示车辆资料
		case R.id.car_type_view:
			toCarType();
			break;
		case R.id.safty_view:
			toPwdEdit();
			break;
		case R.id.from_camera: // 拍摄本地相片
			closeChoiceView();
			fromCamera();
			break;
		case R.id.from_gallery: // 相册
			closeChoiceView();
			fromGallery();
			break;
		case R.id.cancel: // 取消
			closeChoiceView();
			break;
		case R.id.sex_bg: // 隐藏性别选择框
			closeSexView();
			break;
		case R.id.male: // 男
			// Sex codes are 1 for male and 2 for female, matching the check in setSexStatus.
			updateSex(1);
			closeSexView();
			break;
		case R.id.female: // 女
			updateSex(2);
			closeSexView();
			break;
		case R.id.head_icon: // 修改头像
			changeHeadIcon();
			break;
		case R.id.mine_sex: // 弹出性别选择框
			showSexView();
			break;
			// 我的车辆
		case R.id.my_mine_car:
			to_car_setting();
			break;
		case R.id.exit: // 注销登录
			exit();
			break;
		}
	}

	/**
	 * 获取设备绑定信息
	 */
	private void requestOdbInfo()
	{
		HttpRequest http = new HttpRequest();
		http.request(this, Params.getBindMsgParam(), CarbabyODBEntity.class, CarInfoCallBack);
	}

	/**
	 * 设备绑定信息返回接口
	 */
	private RequestResultCallBack CarInfoCallBack = new RequestResultCallBack()
	{
		@Override
		public void onSuccess(EntityObject result, String json)
		{
			// The reply is kept only when the server reports error code 0 and the entity has the
			// expected type; failures are ignored.
			if (result != null && result.getErrorCode() == 0)
			{
				if (result instanceof CarbabyODBEntity)
				{
					odbAllMessage = (CarbabyODBEntity) result;
				}
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg)
		{
		}
	};

	/**
	 * 车辆设置向导
	 */
	public void to_car_setting()
	{
		// Car settings open only when Config holds a bound device; otherwise the user gets a
		// toast.
		CarDeviceBindInfoItem item = Config.getDeviceSNs();
		if (item == null)
		{
			doToast("没有绑定设备");
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(this, MineSettingCarActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 相册选取
	 */
	private void fromGallery()
	{
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picked image comes back as data.getData() and is passed on to the crop step.
		startActivityForResult(i, FROM_GALLERY);
	}

	/**
	 * 拍照选取
	 */
	private void fromCamera()
	{
		try
		{
			// 启动拍照,并保存到临时文件
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Common.SDCARD_CACHE_IMG_PATH;
			File file = null;
			// When external storage is not mounted, file stays null and the camera is not started,
			// with no message.
			if (Environment.MEDIA_MOUNTED.equals(sdcardState))
			{
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists())
				{
					fileDir.mkdirs();
				}
				file = new File(Common.SDCARD_HEADICON_PATH);
			}
			if (file != null)
			{
				headIconPath = file.getPath();
				headIconUri = Uri.fromFile(file);
				// With EXTRA_OUTPUT set, the camera writes the photo to the file and may return a
				// null data intent; onActivityResult handles that case from headIconUri.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, headIconUri);
				startActivityForResult(openCameraIntent, FROM_CAMERA);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 关闭头像修改选择框
	 */
	private void closeChoiceView()
	{
		if (topView != null)
		{
			topView.setVisibility(View.GONE);
		}
	}

	/**
	 * 修改头像
	 */
	private void changeHeadIcon()
	{
		if (topView == null)
		{
			// The overlay is inflated and attached to the decor view only on first use. Its
			// buttons report to this activity's onClick.
			topView = LayoutInflater.from(this).inflate(R.layout.mine_headicon_choice, null);
			((ViewGroup) getWindow().getDecorView()).addView(topView);
			topView.findViewById(R.id.from_camera).setOnClickListener(this);
			topView.findViewById(R.id.from_gallery).setOnClickListener(this);
			topView.findViewById(R.id.cancel).setOnClickListener(this);
			topView.findViewById(R.id.view_bg).setOnClickListener(this);
		}
		// The scale animation is replayed on every show, not just the first.
		topView.findViewById(R.id.from_camera).startAnimation(AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.findViewById(R.id.from_gallery).startAnimation(AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.findViewById(R.id.cancel).startAnimation(AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.setVisibility(View.VISIBLE);
	}

	/**
	 * 弹出选择性别框
	 */
	private void showSexView()
	{
		if (sexChoiceDialog == null)
		{
			sexChoiceDialog = LayoutInflater.from(this).inflate(R.layout.mine_sex_choice_layout, null);
			((ViewGroup) getWindow().getDecorView()).addView(sexChoiceDialog);
			sexChoiceDialog.findViewById(R.id.male).setOnClickListener(this);
			sexChoiceDialog.findViewById(R.id.female).setOnClickListener(this);
			sexChoiceDialog.findViewById(R.id.sex_bg).setOnClickListener(this);
		}
		ImageView male = (ImageView) sexChoiceDialog.findViewById(R.id.male_check);
		ImageView female = (ImageView) sexChoiceDialog.findViewById(R.id.female_check);
		// 根据选择为性别填充
		if (mineMsg.getUserDetailInfo().getSex() == 2)
		{
			male.setImageResource(R.drawable.ic_rb_normal);
			female.setImageResource(R.drawable.ic_rb_selected);
		}
		else
		{
			male.setImageResource(R.drawable.ic_rb_selected);
			female.setImageResource(R.drawable.ic_rb_normal);
		}
		sexChoiceDialog.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭性别选择框
	 */
	private void closeSexView()
	{
		if (sexChoiceDialog != null)
		{
			sexChoiceDialog.setVisibility(View.GONE);
		}
	}

	/**
	 * 车辆资料
	 */
	public void toCarType()
	{
		startActivity(MineCarType.class);
		addToActivityManager();
	}

	/**
	 * 修改密码
	 */
	public void toPwdEdit()
	{
		startActivity(MineModifyPwd.class);
	}

	/**
	 * 注销
	 */
	public void exit()
	{
		// Logout steps: close the main screen, open login, then clear the cached user and new
		// messages.
		MainActivity.getInstance().doExit();
		// 跳转到登录
		startActivity(LoginActivity.class);
		// 清除本地账号信息
		AccountInfoEntity info = Config.getAccountInfo(this);
		UserManager.getInstance().setUserAllMsg(null);
		// 清除新消息
		MineMsgManager.getInstance(this).clearNewMessage();
		// 保存账号，不自动登录
		super.saveAccountData(info.getAccountId(), info.getPassword(), false);
		finish();
	}

	/**
	 * This holds the value being requested. updateSex sets it before the request, and onSuccess
	 * copies it into the cache when the server accepts it.
	 */
	private int currentSex = 0;

	/**
	 * 更新性别
	 * 
	 * @param sex
	 */
	private void updateSex(int sex)
	{
		currentSex = sex;
		// The request goes out only when the value differs from the cache. For example, cached 2
		// and tapping female sends nothing, and the display stays as it is.
		if (currentSex != mineMsg.getUserDetailInfo().getSex())
		{
			showLoadingDialog(null);
			HttpRequest http = new HttpRequest();
			http.request(this, Params.getUpdateSexParam(UserManager.getInstance().getSessionId(), sex),
					EntityObject.class, this);
		}
	}

	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// 关闭性别选择框
			if (sexChoiceDialog != null && sexChoiceDialog.getVisibility() == View.VISIBLE)
			{
				closeSexView();
				// Returning without calling super makes the back press only close the sex dialog.
				// The head-icon overlay branch does the same for its overlay.
				return false;
			}
			// 关闭头像选择框
			if (topView != null && topView.getVisibility() == View.VISIBLE)
			{
				closeChoiceView();
				return false;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSuccess(EntityObject result, String json)
	{
		// The loading dialog is closed first, whatever kind of reply this is.
		closeLoadingDialog();
		// 更新昵称
		if (result instanceof MineNickNameEntity)
		{
			if (result.getErrorCode() == 0)
			{
				// The text stored is the field's current text, trimmed as it was sent.
				mineMsg.getUserAccountInfo().setNickName(nameView.getText().toString().trim());
				doToast(R.string.mine_nickname_update_sucess);
			}
			else
			{
				doToast(result.getMsg());
			}
		}
		// 更新头像
		else if (result instanceof MineHeadIconEntity)
		{
			if (result.getErrorCode() == 0)
			{
				MineHeadIconEntity nEntity = (MineHeadIconEntity) result;
				mineMsg.getUserDetailInfo().setPortrait(nEntity.getPortraitUrl());
				getHeadIcon(nEntity.getPortraitUrl());
				// 发送头像修改广播
				sentUpdateHeadiconBroad();
				// 提示上传成功
				doToast(R.string.mine_headicon_update_sucess);
			}
			else
			{
				doToast(R.string.mine_headicon_update_failed);
			}
		}
		// 更新性别
		else
		{
			// Any reply that is neither a nickname nor a head-icon entity is treated as the sex
			// update, which uses a plain EntityObject.
			if (result.getErrorCode() == 0)
			{
				mineMsg.getUserDetailInfo().setSex(currentSex);
				setSexStatus();
				doToast(R.string.mine_sex_update_sucess);
			}
			else
			{
				doToast(R.string.mine_sex_update_failed);
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg)
	{
		closeLoadingDialog();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// 刷新品牌logo
		requestBrandLogo();
	}

	/**
	 * 提交昵称
	 */
	private void commitNickName()
	{
		// Checks run in order: empty, then length, then spaces. Trimming removes only the ends, so
		// "ab cd" passes the empty check and is then rejected for its inner space.
		String nickName = nameView.getText().toString().trim();
		if (Tools.isEmpty(nickName))
		{
			doToast(R.string.mine_nickname_not_empty);
		}
		else if (!Tools.checkNickNameLength(nickName))
		{
			doToast(R.string.mine_nickname_length_error);
		}
		else if (nickName.contains(" "))
		{
			doToast(R.string.mine_nickname_space_error);
		}
		else
		{
			String oldNickName = mineMsg.getUserAccountInfo().getNickName();
			// An unchanged nickname sends no request and shows no toast.
			if (!nickName.equals(oldNickName))
			{
				showLoadingDialog(null);
				HttpRequest http = new HttpRequest();
				http.request(this, Params.getCommitNickNameParam(UserManager.getInstance().getSessionId(), nickName),
						MineNickNameEntity.class, this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 选择本地照片
		if (data != null && resultCode == RESULT_OK)
		{
			if (requestCode == FROM_GALLERY)
			{ // 打开相册回调
				startCropPicture(data.getData());
			}
			else if (requestCode == FROM_CAMERA)
			{ // 打开相机回调
				startCropPicture(headIconUri);
			}
			else if (requestCode == FROM_CAMERA_CROP)
			{ // 裁剪后回调
				uploadHeadIcon();
			}
		}
		else if (requestCode == FROM_CAMERA && resultCode == RESULT_OK)
		{ // 打开相机回调（无返回数据）
			startCropPicture(headIconUri);
		}
		else if (requestCode == FROM_CAMERA_CROP && resultCode == RESULT_OK)
		{ // 裁剪后回调
			uploadHeadIcon();
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void startCropPicture(final Uri uri)
	{
		if (uri != null)
		{
			// The crop intent is built and started on a new thread; its result comes back to
			// onActivityResult as FROM_CAMERA_CROP.
			new Thread()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("crop", "true");
					// aspectX and aspectY of 2 and 2 give a 1:1 square crop, scaled to
					// HEAD_ICON_SIZE on both sides.
					intent.putExtra("aspectX", 2);
					intent.putExtra("aspectY", 2);
					intent.putExtra("outputX", HEAD_ICON_SIZE);
					intent.putExtra("outputY", HEAD_ICON_SIZE);

					// 提供图片的输出路径, 其目录如相机路径一样先建好
					new File(Common.SDCARD_CACHE_IMG_PATH).mkdirs();
					// The crop writes to the same head-icon file the camera used, replacing it.
					headIconPath = Common.SDCARD_HEADICON_PATH;
					Uri cropUri = Uri.parse("file://" + Common.SDCARD_HEADICON_PATH);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", false);
					// With return-data false, the cropped image is not carried in the result, and
					// uploadHeadIcon loads it from the file.
					intent.putExtra("return-data", false);
					startActivityForResult(intent, FROM_CAMERA_CROP);
				}
			}.start();
		}
	}

	/**
	 * 上传头像
	 */
	private void uploadHeadIcon()
	{
		// If the cropped file cannot be loaded, nothing is uploaded and no message is shown.
		Bitmap bitmap = Bimp.getLocalBitmap(Common.SDCARD_HEADICON_PATH);
		if (bitmap != null)
		{
			showLoadingDialog(getString(R.string.mine_headicon_uploading));
			new Thread()
			{
				@Override
				public void run()
				{
					// 将图片转换为字节数据上传
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The image is PNG-encoded off the UI thread; PNG is lossless, so the quality
					// value of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (bitmap != null)
							{
								HttpRequest http = new HttpRequest();
								http.uploadAsyn(MineDetailInfo.this,
										Params.getUploadHeadIconParam(UserManager.getInstance().getSessionId(),
												baos.toByteArray()), "glsx.common.portrait.update",
										MineHeadIconEntity.class, MineDetailInfo.this);
								// The bitmap is recycled only after toByteArray has copied the
								// encoded bytes into the request.
								bitmap.recycle();
							}
						}
					});
				}
			}.start();
		}
	}

	/**
	 * 发送头像修改广播
	 */
	private void sentUpdateHeadiconBroad()
	{
		Intent intent = new Intent();
		intent.setAction("com.branefen.didicarbaby.UPDATE_UI");
		// Sends a broadcast with this action so other screens registered for it learn the head
		// icon changed.
		sendBroadcast(intent);
	}
}

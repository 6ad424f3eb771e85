/*
 * Shows a pull-to-refresh feed of posts that pages through the server by card id, and shows a
 * banner with the number of new posts. Requests go through HttpRequest with this fragment as the
 * callback. onSuccess branches on the result type: a ShineDataEntity fills the list, and a
 * ShineCountEntity updates the banner. The fields fresh, minId, maxId and clickFlush are shared by
 * the list listeners, the click handler and the response handlers. onActivityResult chains gallery
 * or camera results through a crop step into the add-post screen.
 */
package com.branefen.didicarbaby.ui.shine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.adapter.ShinePostAdapter;
import com.branefen.didicarbaby.animations.AnimaitonManager;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Utils;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.ShineCountEntity;
import com.branefen.didicarbaby.entity.ShineDataEntity;
import com.branefen.didicarbaby.entity.ShineItemEntity;
import com.branefen.didicarbaby.entity.ShineThemeEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseFragment;
import com.branefen.didicarbaby.ui.mine.MineShineActivity;
import com.branefen.didicarbaby.ui.widget.CustomListView;
import com.branefen.didicarbaby.ui.widget.CustomProgressDialog;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.List;

public class ShineFragment extends BaseFragment implements
		View.OnClickListener, RequestResultCallBack, AdapterView.OnItemSelectedListener,
		AbsListView.OnScrollListener
{
	/**
	 * Root inflated in onCreateView; initView looks up every child from it, so onCreateView must
	 * run first.
	 */
	private View mainView;
	private ImageView addPost;
	private ImageView toMyPost;

	/**
	 * Banner with the new-post count; tapping it hides it and reloads the feed from the top.
	 */
	private RelativeLayout layout;
	private TextView shineNewCount;
	private CustomListView mListView;
	private List<ShineItemEntity> dataList;
	private int page = 0;
	private final int SIZE = 10;
	private ShinePostAdapter postAdapter = null;
	/**
	 * Cursor sent with each feed request. Refresh and a banner tap reset it to "0". After each
	 * non-empty page it becomes the last item's card id, so the next load continues after that
	 * item.
	 */
	private String minId = "0";
	/**
	 * Card id of the first item from the latest refresh; requestDataCount sends it when asking for
	 * the new-post count.
	 */
	private String maxId = "0";
	/**
	 * 0 for refresh and 1 for load-more. The handler reads it to choose which list indicator to
	 * end, and it is passed to the adapter with each page.
	 */
	private int fresh = 0;
	/**
	 * Set by a banner tap so that the next non-empty page scrolls the list back to position 0. It
	 * is cleared there or in onFailure.
	 */
	private boolean clickFlush = false;
	private static int FROM_GALLERY = 1;
	private static int FROM_CAMERA = 2;
	private String headIconPath;
	/**
	 * Fixed file the camera writes to, so each capture overwrites the previous one.
	 */
	private static String CAMERA = Common.SDCARD_CACHE_IMG_PATH
			+ "CARMERTEMP.JPEG";

	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/**
	 * The message code is not read. Which indicator ends depends only on the value of fresh when
	 * the message is handled.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (fresh)
			{
			case 0:
				mListView.onRefreshComplete();
				break;

			case 1:
				mListView.onLoadComplete();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Separate callback, so theme responses skip the fragment's onSuccess and its dialog and list
	 * handling. It only logs the raw JSON.
	 */
	RequestResultCallBack shineThemeCallback = new RequestResultCallBack()
	{

		@Override
		public void onSuccess(EntityObject result, String json)
		{
			Logger.e("", json.toString());
		}

		@Override
		public void onFailure(int errorCode, String errorMsg)
		{

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mainView = inflater.inflate(R.layout.tab_shine, container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		getActivity().registerReceiver(myReceiver, filter);
		initView();
	}

	private boolean firstReq = false;

	/**
	 * Public entry point for the first load. firstReq makes sure the feed and the theme are
	 * requested at most once per fragment instance.
	 */
	public void FirstRequest()
	{
		if (!firstReq)
		{
			firstReq = true;
			requestData();
			getShineTheme();
		}
	}

	private void initView()
	{
		toMyPost = (ImageView) mainView.findViewById(R.id.to_my_post);
		toMyPost.setOnClickListener(this);
		addPost = (ImageView) mainView.findViewById(R.id.add_post);

		addPost.setOnClickListener(this);
		layout = (RelativeLayout) mainView.findViewById(R.id.shine_new_layout);
		layout.setOnClickListener(this);

		shineNewCount = (TextView) mainView.findViewById(R.id.shine_new_count);

		mListView = (CustomListView) mainView.findViewById(R.id.zListView1);
		// The adapter starts with null data; rows come only from refreshData.
		postAdapter = new ShinePostAdapter(getActivity(), null);
		mListView.setAdapter(postAdapter);

		mListView.setonRefreshListener(new CustomListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Hides the banner because a refresh from "0" is requested next.
				fresh = 0;
				minId = "0";
				closeNewShineCount();
				requestData();
			}
		});

		mListView.setonLoadListener(new CustomListView.OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				// minId is left as it is, so the request continues after the last loaded card.
				fresh = 1;
				requestData();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// The network check comes before the switch, so every button, cancel included, only shows
		// the toast while offline.
		if (!Utils.isNetworkConnected(getActivity()))
		{
			doToast("网络已断开，请重新连接网络后重试...");
			return;
		}

		switch (v.getId())
		{
		case R.id.view_bg:
			closeChoiceView();
			break;

		case R.id.from_camera:
			closeChoiceView();
			fromCamera();
			break;

		case R.id.from_gallery:
			closeChoiceView();
			fromGallery();
			break;

		case R.id.cancel:
			closeChoiceView();
			break;
		case R.id.to_my_post:
			startActivity(new Intent(getActivity(), MineShineActivity.class));
			break;
		case R.id.add_post:
			uploadEvent("event_submit_share");
			startActivity(ShineThemeActivity.class);
			break;
		case R.id.shine_new_layout:
			closeNewShineCount();
			// Works like a pull-to-refresh but also asks showShineData to scroll to the top.
			clickFlush = true;
			minId = "0";
			fresh = 0;
			requestData();
			break;
		}

	}

	/**
	 * Set by fromCamera to the capture file and read when the camera result arrives, to crop that
	 * file.
	 */
	private Uri CropUri;

	/** 获取更多的帖子 */
	private void requestData()
	{
		// Sends SIZE ("10"), the minId cursor and the session id. The response arrives in this
		// fragment's onSuccess or onFailure, which dismiss the dialog.
		startProgressDialog();
		HttpRequest http = new HttpRequest();
		RequestParams params = Params.get_Shine_Post(SIZE + "", minId
				+ "", UserManager.getInstance().getUserData(
				getActivity()).getSessionId());
		http.request(getActivity(), params, ShineDataEntity.class, this);

		page++;
	}

	/** 获取新的有多少条帖子 */
	private void requestDataCount()
	{
		// Shows no dialog, but its response still goes through onSuccess, which stops any dialog
		// and ends the list indicator before calling showNewShineCount.
		HttpRequest http = new HttpRequest();
		RequestParams params = Params.getShinePostCountNumber(maxId
						+ "", UserManager.getInstance().getUserData(
						getActivity()).getSessionId());
		http.request(getActivity(), params, ShineCountEntity.class, this);
	}

	private void getShineTheme()
	{
		HttpRequest http = new HttpRequest();
		http.request(getActivity(), Params.getShineTheme(),
				ShineThemeEntity.class, shineThemeCallback);
	}

	@Override
	public void onSuccess(EntityObject result, String json)
	{
		// Runs for every response type, count responses included.
		stopProgressDialog();
		handler.sendEmptyMessage(REFRESH_DATA_FINISH);
		// Responses whose error code is not 0 are dropped without a message.
		if (result.getErrorCode() == 0 && result != null
				&& result instanceof ShineDataEntity)
		{
			ShineDataEntity shine = (ShineDataEntity) result;

			showShineData(shine);
		}
		else if (result.getErrorCode() == 0 && result != null
				&& result instanceof ShineCountEntity)
		{
			ShineCountEntity shineCount = (ShineCountEntity) result;
			showNewShineCount(shineCount);
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg)
	{
		stopProgressDialog();
		doToast(errorMsg);
		// Clearing the flag keeps a later ordinary load from jumping to the top.
		clickFlush = false;
		handler.sendEmptyMessage(LOAD_DATA_FINISH);
	}

	private void showShineData(ShineDataEntity shine)
	{
		// Example: a refresh returning card ids 120 down to 111 sets minId to "111" and maxId to
		// "120". A later load-more sets only minId.
		dataList = shine.getResults();
		if (dataList != null && dataList.size() > 0)
		{
			minId = dataList.get(dataList.size() - 1).getCardId();
			if (fresh == 0)
			{
				maxId = dataList.get(0).getCardId();
			}

			mListView.setVisibleFooterView();
			postAdapter.refreshData(dataList, fresh);
			if (clickFlush)
			{
				clickFlush = false;
				mListView.setSelection(0);
			}
		}
		else
		{
			// An empty page hides the footer and tells the user the end was reached.
			mListView.setHideFooterView();
			doToast("帖子已经到底了...");
		}
	}

	private void showNewShineCount(ShineCountEntity shine)
	{
		// The count arrives as a string and is compared with "0". A zero count leaves the banner
		// as it was, so it stays until closeNewShineCount hides it.
		if (!shine.getResults().equals("0"))
		{
			layout.setVisibility(View.VISIBLE);
			shineNewCount.setText("晒一晒有了" + shine.getResults() + "张新帖子");
		}
	}

	private void closeNewShineCount()
	{
		layout.setVisibility(View.GONE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	/**
	 * Choice overlay, inflated once, added to the activity's decor view so it covers the whole
	 * window, then reused.
	 */
	private View topView;
	/**
	 * Width and height asked of the crop activity, which also uses a 1:1 aspect.
	 */
	public final int HEAD_ICON_SIZE_W = 600;
	public final int HEAD_ICON_SIZE_H = 600;
	public final int FROM_CAMERA_CROP = 0x3000;

	/**
	 * File the crop activity writes to and the add-post screen receives as "path".
	 */
	private static String CROP = Common.SDCARD_CACHE_IMG_PATH + "CROPTEMP.JPEG";

	private void changeHeadIcon()
	{
		if (topView == null)
		{
			topView = LayoutInflater.from(getActivity()).inflate(
					R.layout.mine_headicon_choice, null);
			((ViewGroup) getActivity().getWindow().getDecorView())
					.addView(topView);
			topView.findViewById(R.id.from_camera).setOnClickListener(this);
			topView.findViewById(R.id.from_gallery).setOnClickListener(this);
			topView.findViewById(R.id.cancel).setOnClickListener(this);
			topView.findViewById(R.id.view_bg).setOnClickListener(this);
		}
		// The buttons are animated each time the overlay is shown, not only on first creation.
		topView.findViewById(R.id.from_camera).startAnimation(
				AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.findViewById(R.id.from_gallery).startAnimation(
				AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.findViewById(R.id.cancel).startAnimation(
				AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.setVisibility(View.VISIBLE);
	}

	public static final int TO_SELECT_PHOTO = 3;

	private void closeChoiceView()
	{
		// Does nothing to the view if the overlay was never created.
		onBack = false;
		if (topView != null)
		{
			topView.setVisibility(View.GONE);
		}
	}

	private void fromGallery()
	{
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, FROM_GALLERY);
	}

	private void fromCamera()
	{

		try
		{
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Common.SDCARD_CACHE_IMG_PATH;
			File file = null;
			// With no mounted external storage, file stays null and the camera is not started.
			if (Environment.MEDIA_MOUNTED.equals(sdcardState))
			{
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists())
				{
					fileDir.mkdirs();
				}
				file = new File(CAMERA);
			}

			if (file != null)
			{
				// Records the target, because the camera result may carry no intent data.
				headIconPath = file.getPath();
				CropUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, CropUri);
				startActivityForResult(openCameraIntent, FROM_CAMERA);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		// A camera that writes to EXTRA_OUTPUT can return null data. So a null intent with
		// RESULT_OK still moves camera results to cropping and crop results to the add-post
		// screen. A gallery result with no data is ignored.
		if (data == null || getActivity().RESULT_CANCELED == resultCode)
		{
			if (requestCode == FROM_CAMERA
					&& getActivity().RESULT_OK == resultCode)
			{
				startCropPicture(CropUri);
			}
			else if (requestCode == FROM_CAMERA_CROP
					&& getActivity().RESULT_OK == resultCode)
			{
				toAddPost();
			}
			return;
		}
		if (getActivity().RESULT_OK == resultCode)
		{

			// Gallery crops the picked URI, camera crops CropUri, and a finished crop opens the
			// add-post screen.
			if (requestCode == FROM_GALLERY)
			{
				Uri uri = data.getData();
				startCropPicture(uri);
			}
			else if (requestCode == FROM_CAMERA)
			{
				startCropPicture(CropUri);
			}
			else if (requestCode == FROM_CAMERA_CROP)
			{
				toAddPost();
			}
		}
	}

	private void toAddPost()
	{
		Intent intent = new Intent(getActivity(),
				ShineAddPostActivity.class);
		intent.putExtra("path", CROP);
		startActivity(intent);
	}

	private void startCropPicture(final Uri uri)
	{
		// A null URI (camera never started) is ignored.
		if (uri != null)
		{
			// The crop intent is built and started on a new thread; its result returns to
			// onActivityResult as FROM_CAMERA_CROP.
			new Thread()
			{
				@Override
				public void run()
				{
					// 打开剪贴修改图片
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(uri, "image/*");

					// 在输出之前申明下面的字段
					intent.putExtra("crop", "true");
					// aspectX aspectY 是宽高的比例
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					// outputX,outputY 是剪裁图片的宽高
					intent.putExtra("outputX", HEAD_ICON_SIZE_W);
					intent.putExtra("outputY", HEAD_ICON_SIZE_H);
					intent.putExtra("scale", true);
					Logger.e("", "file://" + CROP);
					Uri cropUri = Uri.parse("file://" + CROP);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
					intent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());

					intent.putExtra("noFaceDetection", false);
					// With return-data false, the image is only in the CROP file, which toAddPost
					// passes on.
					intent.putExtra("return-data", false);
					startActivityForResult(intent, FROM_CAMERA_CROP);
				}
			}.start();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	/**
	 * Broadcast that triggers the new-count query while the fragment is registered.
	 */
	private static final String ACTION = "com.branefen.shine.newcount";

	/**
	 * Returned by getOnclickAddPost; closeChoiceView resets it to false.
	 */
	private boolean onBack = false;

	public boolean getOnclickAddPost()
	{
		return onBack;
	}

	public boolean onBackPressedFragment()
	{
		// Hides the choice overlay whenever back is pressed.
		closeChoiceView();
		return false;
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			if (intent.getAction().equals(ACTION))
			{
				requestDataCount();
			}

		}
	};

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(myReceiver);
	}

	/**
	 * Created on demand and discarded on stop, so the next start builds a new dialog for the
	 * current activity.
	 */
	private CustomProgressDialog progressDialog = null;
	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("加载中...");
			progressDialog.setCancelable(false);
		}

		progressDialog.show();

	}

	/**
	 * 停止对话框
	 */
	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}

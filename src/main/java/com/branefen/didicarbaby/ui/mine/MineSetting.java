/*
 * A settings menu whose rows open the car settings, guide and version screens or clear caches.
 * Clearing asks for confirmation, then deletes the image and download cache directories on a
 * worker thread. It posts 0 if either directory existed and 1 otherwise to a Handler, which shows
 * the matching toast and closes the loading dialog on the main thread.
 */
package com.branefen.didicarbaby.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.ui.BaseActivity;

import java.io.File;

@SuppressLint("HandlerLeak")
public class MineSetting extends BaseActivity implements View.OnClickListener {
	private ImageView returnView;
	private View setting_clear_cache;
	private TextView titleView;
	private View setting_version_msg;
	private View setting_welcome;
	private View setting_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_settting);
	}

	@Override
	public void setUpViews() {
		setting_clear_cache = findViewById(R.id.setting_item_clear_cache);
		setting_message = findViewById(R.id.setting_message);
		setting_message.setOnClickListener(this);
		setting_welcome = findViewById(R.id.setting_welcome);
		setting_version_msg = findViewById(R.id.setting_version);
		setting_clear_cache.setOnClickListener(this);
		setting_welcome.setOnClickListener(this);
		setting_version_msg.setOnClickListener(this);
		returnView = (ImageView) findViewById(R.id.returnView);
		returnView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText(R.string.my_setting);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnView:
			finish();
			break;
		case R.id.setting_item_clear_cache:
			clearCache();
			break;
		case R.id.setting_message:
			
			startActivity(MineCarSettingActivity.class);
			break;
		case R.id.setting_welcome:
			 Intent intent = new Intent(this,
			 MineGuideActivity.class);
			 intent.putExtra("from", MineGuideActivity.FROM_SETTING);
			 startActivity(intent);
			break;
		case R.id.setting_version:
			 startActivity(MineVersionMsg.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The negative button carries the confirm label and starts the clearing; the positive button
	 * is the cancel and does nothing.
	 */
	public void clearCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定清理所有缓存吗？");
		builder.setNegativeButton(R.string.sure,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoadingDialog(null);
						new Thread() {

							@Override
							public void run() {
								// Set to true when a directory exists before deletion, whatever
								// deleteDirFile then does.
								boolean isClear = false;
								File cacheImg = new File(
										Common.SDCARD_CACHE_IMG_PATH);
								if (cacheImg != null && cacheImg.exists()) {
									Tools.deleteDirFile(cacheImg);
									isClear = true;
								}
								File cacheDown = new File(
										Common.SDCARD_CACHE_DOWNLOAD_PATH);
								if (cacheDown != null && cacheDown.exists()) {
									Tools.deleteDirFile(cacheDown);
									isClear = true;
								}
								if (isClear) {
									// The worker thread cannot touch views, so the result goes
									// through the Handler to reach the main thread.
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}
							}

						}.start();
					}
				});
		builder.setPositiveButton(R.string.popupwindow_btn_cancel_txt, null);
		builder.show();

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				doToast(R.string.mine_clear_cache);
			} else {
				doToast(R.string.mine_clear_no_cache);
			}
			closeLoadingDialog();
		}
	};
}

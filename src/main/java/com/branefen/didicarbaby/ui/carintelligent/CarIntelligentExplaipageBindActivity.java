/*
 * Shows one explanation screen whose title and image are picked by the "typeId" string extra. Type
 * "1" also hides the back button and shows a button that finishes the screen. The bitmap decoded
 * in initUI is recycled in onDestroy.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.ui.BaseActivity;

public class CarIntelligentExplaipageBindActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back, img;
	private TextView title, submit;
	private Bitmap bmp;
	// 1-OBD安装说明 2-云导航 7-智能钥匙
	private String typeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_intelligent_explaipage_bind);
		// The extra is read as a String, and getExtras must not be null; the fragment's launches
		// put "2" or "7".
		typeId = getIntent().getExtras().getString("typeId");
		initUI();
	}

	@Override
	protected void onResume() {
		// For type "2" the event is recorded on every resume, not only the first.
		if ("2".equals(typeId)) {
			uploadEvent("event_gps");
		}
		super.onResume();
	}

	/**
	 * ui初始化
	 */
	private void initUI() {
		back = (ImageView) findViewById(R.id.returnView);
		title = (TextView) findViewById(R.id.titleView);
		img = (ImageView) findViewById(R.id.imageView1);
		submit = (TextView) findViewById(R.id.textview1);

		back.setOnClickListener(this);
		if (typeId.equals("7")) {
			title.setText("智能钥匙");
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.a_key_explain);
		} else if (typeId.equals("2")) {
			title.setText("云导航");
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.a_nav_explain);
		} else if (typeId.equals("1")) {
			back.setVisibility(View.INVISIBLE);
			back.setEnabled(false);
			title.setText("OBD安装说明");
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.a_obd_explain);
			submit.setText("开始体验");
			submit.setVisibility(View.VISIBLE);
			submit.setOnClickListener(this);
		}
		
		// For any typeId other than "1", "2" or "7", bmp stays null and the image view is left
		// empty.
		img.setImageBitmap(bmp);
	}

	@Override
	public void setUpViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the submit text and the back arrow simply close the screen.
		case R.id.textview1:
		case R.id.returnView:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The null check and the isRecycled check keep the bitmap from being recycled twice.
		if (bmp != null && (!bmp.isRecycled())) {
			bmp.recycle();
			bmp = null;
		}

		removeFromActivityManager();
		super.onDestroy();
	}
}

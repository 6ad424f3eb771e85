/*
 * Shows the car health guide menu. setUpViews, an override from BaseActivity, wires four entries,
 * and each one opens CarbabyGuideDetail with a type from 1 to 4. The return view closes the
 * screen.
 */
package com.branefen.didicarbaby.ui.carbaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.ui.BaseActivity;

/**
 * 爱车健康介绍页面
 * 
 * @packagename com.branefen.didicarbaby.ui.carbaby
 */
public class CarbabyGuide extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageView returnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carbaby_guide);
	}

	@Override
	public void setUpViews() {

		titleView = (TextView) findViewById(R.id.titleView);
		returnBack = (ImageView) findViewById(R.id.returnView);
		returnBack.setOnClickListener(this);
		titleView.setText(R.string.car_bady_title_guide_txt);
		findViewById(R.id.guide_product).setOnClickListener(this);
		findViewById(R.id.guide_app).setOnClickListener(this);
		findViewById(R.id.guide_car).setOnClickListener(this);
		findViewById(R.id.guide_buy).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.returnView:
			finish();
			break;
		case R.id.guide_product:
			toDes(1);
			break;
		case R.id.guide_app:
			toDes(2);
			break;
		case R.id.guide_car:
			toDes(3);
			break;
		case R.id.guide_buy:
			toDes(4);
			break;
		default:
			break;
		}
	}
	private void toDes(int type){
		// The "type" extra is read by CarbabyGuideDetail.setUpViews to choose which content it
		// shows.
		Intent intent = new Intent(this, CarbabyGuideDetail.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}
}

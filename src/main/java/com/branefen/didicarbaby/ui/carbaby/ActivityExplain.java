/*
 * The title and image come from the starting Intent's extras, read in setUpViews; the return view
 * finishes the screen.
 */
package com.branefen.didicarbaby.ui.carbaby;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.ui.BaseActivity;

/**
 * 功能介绍: the "title" extra in the title bar and the drawable of the "id" extra, if not 0
 */
public class ActivityExplain extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.returnView).setOnClickListener(this);
		((TextView) findViewById(R.id.titleView)).setText(getIntent().getStringExtra("title"));
		int id = getIntent().getIntExtra("id", 0);
		// Android never gives a resource the id 0, so getIntExtra's default marks an absent image
		// and the layout's own picture stays.
		if (id != 0) {
			((ImageView) findViewById(R.id.explain_img)).setImageResource(id);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnView:
			finish();
			break;
		}
	}
}

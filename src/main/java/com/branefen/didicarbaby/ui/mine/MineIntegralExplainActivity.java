/*
 * Shows a fixed points-explanation layout whose back button finishes the activity. Views are bound
 * in initUI, called from onCreate right after setContentView, and setUpViews is left empty.
 */
package com.branefen.didicarbaby.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.ui.BaseActivity;

public class MineIntegralExplainActivity extends BaseActivity {
	
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_integral_explain);
		initUI();
	}

	@Override
	public void setUpViews() {
		
	}
	
	private void initUI(){
		
		back = (ImageView) findViewById(R.id.new_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}

}

/*
 * Static help screen. onCreate sets the layout, and setUpViews sets the title text and makes the
 * return button close the screen.
 */
package com.branefen.didicarbaby.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.ui.BaseActivity;

public class ShopIntroduceActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_introduce);
	}

	@Override
	public void setUpViews() {
		TextView tv = (TextView)findViewById(R.id.titleView);
        tv.setText(R.string.shop_introduce_title);
        // The return button just finishes this activity, with no state to save.
        findViewById(R.id.returnView).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
        });
	}
}

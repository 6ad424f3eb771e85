/*
 * Shows one guide page chosen by the "type" extra. Types 1, 2 and 4 set a drawable on the image;
 * any other value keeps the layout's default. Type 3 hides the scroll view and shows a WebView
 * loading Common.CAR_TYPE_ADAPTATION_URL. The loading dialog opens when each page starts and
 * closes when it finishes.
 */
package com.branefen.didicarbaby.ui.carbaby;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.ui.BaseActivity;

/**
 * 爱车健康介绍详情页面
 * 
 * @packagename com.branefen.didicarbaby.ui.carbaby
 */
public class CarbabyGuideDetail extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageView returnBack;
	private WebView mWebView;
	private ScrollView svGuideDetail;
 private WebSettings webSetting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carbaby_guide_detail);
	}

	@Override
	public void setUpViews() {

		titleView = (TextView) findViewById(R.id.titleView);
		returnBack = (ImageView) findViewById(R.id.returnView);	
		mWebView = (WebView) findViewById(R.id.wb);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		svGuideDetail = (ScrollView) findViewById(R.id.sv_guide_detail);
		returnBack.setOnClickListener(this);
 		titleView.setText(R.string.car_bady_title_guide_txt);
 		ImageView img = (ImageView) findViewById(R.id.guide_des);
            Bundle  extras = getIntent().getExtras();
 			// getExtras is read without a check, so the caller must always put the "type" extra,
 			// as CarbabyGuide.toDes does.
 			int type = extras.getInt("type");
			if (type == 1) {
				img.setImageResource(R.drawable.ic_guide_detail_intro);
			} else if (type == 2) {
				img.setImageResource(R.drawable.ic_guide_detail_app);
			} else if (type == 3) {
			 	svGuideDetail.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				setWebview();
			} else if (type == 4) {
				img.setImageResource(R.drawable.ic_guide_detail_buy_and_contact);
			}
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.returnView:
			finish();
			break;
	
		default:
			break;
		}
	}
	
   	/*
  	 * web 初始化
  	 */
	private void setWebview() {
		webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
 		webSetting.setAllowFileAccess(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		// LOAD_NO_CACHE makes each visit fetch the page from the network instead of the cache.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setDomStorageEnabled(true);
		webSetting.setBlockNetworkImage(false);
		webSetting.setBlockNetworkLoads(false);
		webSetting.setGeolocationEnabled(true);
		mWebView.loadUrl(Common.CAR_TYPE_ADAPTATION_URL);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means links tapped in the page are neither loaded here nor handed
				// to another app, so the WebView stays on the first page.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoadingDialog(null);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeLoadingDialog();

			}
		});

	}
	
}

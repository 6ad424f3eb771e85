/*
 * Shows one driving-encyclopedia article and lets the user give it one vote, either a praise or a
 * stamp. onCreate reads the article id and a broadcast flag from the Intent, and initUI binds the
 * views and sends the detail request. onSuccess tells the two reply types apart and posts to the
 * handler: message 1 fills the page from the first result item, message 2 marks an accepted vote.
 * The handler is created together with the activity, so both UI methods run on the main looper. A
 * click stores the chosen vote in commentId before its request, and setCommentSuccess reads it
 * back.
 */
package com.branefen.didicarbaby.ui.carservice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.utils.Utils;
import com.branefen.didicarbaby.entity.CarServiceKnowledgeDetailEntity;
import com.branefen.didicarbaby.entity.CarServiceKnowledgeDetailEntityItem;
import com.branefen.didicarbaby.entity.CarServiceNewsDetailCommenEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 行车百科详细页
 */
public class CarServiceKnowLedgeDeitalActivity extends BaseActivity implements RequestResultCallBack, View.OnClickListener {

	/**
	 * The praise and stamp click areas. Both are disabled once the article already carries a vote
	 * or a vote has just been accepted.
	 */
	private View mCommentP, mCommentS;

	private TextView title, time, praise, stamp;

	private WebView webView;

	private WebSettings webSettings;

	private ImageView back;

	private DisplayImageOptions options;

	private int id;

	private CarServiceKnowledgeDetailEntityItem entity;

	/**
	 * The vote sent by the last click: 0 for praise, 1 for stamp. The start value 2 matches
	 * neither branch of setCommentSuccess, so that method would then only disable the buttons.
	 */
	private int commentId = 2;
	
	/**
	 * Set only when the caller passed the string "true" under "name"; an accepted vote is then
	 * also announced by broadcast.
	 */
	private boolean sendMessage = false;

	/**
	 * Message 1 means the detail entity is ready, message 2 that a vote was accepted. Both change
	 * views, so they run here and not inside the request callback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setUIValue();
				break;
			case 2:
				setCommentSuccess();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_service_know_ledge_deital);
		if("true".equals(getIntent().getStringExtra("name"))){
			sendMessage = true;
		}else{
			sendMessage = false;
		}
		// A missing id falls back to 0 and is still sent in the detail request.
		id = getIntent().getIntExtra("id", 0);
		 options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loadfail)
				.showImageOnFail(R.drawable.loadfail)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
		initUI();
	}

	
	@Override
	protected void onResume() {
		uploadEvent("event_knowledge_detail");
	    super.onResume();
	}
	
	
	private void initUI() {
		back = (ImageView) findViewById(R.id.to_set_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.car_kn_title);
		time = (TextView) findViewById(R.id.car_kn_time);

		mCommentP = (LinearLayout) findViewById(R.id.car_click_praise);
		mCommentS = (LinearLayout) findViewById(R.id.car_click_stamp);

		mCommentP.setOnClickListener(this);
		mCommentS.setOnClickListener(this);

		praise = (TextView) findViewById(R.id.car_kn_praise);
		stamp = (TextView) findViewById(R.id.car_kn_stamp);

		webView = (WebView) findViewById(R.id.webView1);
		webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setBuiltInZoomControls(true);

		requestCarKnowledgeDetail();
	}

	/**
	 * The server's comment status picks the look: 0 shows praise pressed and locks both buttons, 1
	 * shows stamp pressed and locks them, and any other value shows both as normal and leaves them
	 * clickable. For example, status 1 with 3 stamps shows the pressed stamp icon beside 3.
	 */
	private void setUIValue() {

		title.setText(entity.getTitle());
		time.setText(Utils.getParseTime(Long.valueOf(entity.getCreateTime())));
		
		Drawable drawablep = null;
		Drawable drawables = null;

		if (entity.getCommentStatus() == 0) {
			 drawablep = getResources()
					.getDrawable(R.drawable.ser_praise_press);
			 drawables = getResources()
					.getDrawable(R.drawable.ser_stamp_normal);
			praise.setTextColor(getResources().getColor(R.color.shine_assit));
			stamp.setTextColor(getResources().getColor(R.color.ser_more));
			setDisEnable();
		} else if (entity.getCommentStatus() == 1) {
			 drawablep = getResources()
					.getDrawable(R.drawable.ser_praise_normal);
			 drawables = getResources()
					.getDrawable(R.drawable.ser_stamp_press);
			praise.setTextColor(getResources().getColor(R.color.ser_more));
			stamp.setTextColor(getResources().getColor(R.color.ser_stamp));
			setDisEnable();
		}else{
		    drawablep = getResources()
					.getDrawable(R.drawable.ser_praise_normal);
			drawables = getResources()
					.getDrawable(R.drawable.ser_stamp_normal);
			praise.setTextColor(getResources().getColor(R.color.ser_more));
			stamp.setTextColor(getResources().getColor(R.color.ser_more));
		}
		// setCompoundDrawables draws with each drawable's own bounds, so both icons are first
		// sized to their minimum width and height.
		drawablep.setBounds(0, 0, drawablep.getMinimumWidth(),
				drawablep.getMinimumHeight());
		drawables.setBounds(0, 0, drawables.getMinimumWidth(),
				drawables.getMinimumHeight());

		praise.setCompoundDrawables(drawablep, null, null, null);
		praise.setText("" + entity.getPraiseNum());
		stamp.setCompoundDrawables(drawables, null, null, null);
		stamp.setText("" + entity.getBoringNum());

		// The article content is an HTML string, rendered here with no base URL.
		webView.loadDataWithBaseURL(null, entity.getContent(),
				"text/html", "utf-8", null);
	}

	private void setDisEnable() {
		mCommentP.setEnabled(false);
		mCommentS.setEnabled(false);
	}

	@Override
	public void setUpViews() {

	}

	/**
	 * Shows an accepted vote without fetching the article again. The chosen side gets its pressed
	 * icon and colour, and its count is shown one higher than the loaded number, so praiseNum 7
	 * shows 8. Both buttons are then locked.
	 */
	private void setCommentSuccess() {
		
		if(sendMessage){
			Intent intent = new Intent();
			intent.setAction("com.branefen.didicarbaby.morelist");
			intent.putExtra("type", commentId);
			sendBroadcast(intent);
		}
		
		if (commentId == 0) {
			Drawable drawablep = getResources().getDrawable(
					R.drawable.ser_praise_press);
			drawablep.setBounds(0, 0, drawablep.getMinimumWidth(),
					drawablep.getMinimumHeight());
			praise.setCompoundDrawables(drawablep, null, null, null);
			// Before the detail has arrived there is no count to raise.
			if (entity != null) {
				praise.setText("" + (entity.getPraiseNum()+1));
			}
			praise.setTextColor(getResources().getColor(R.color.shine_assit));
			stamp.setTextColor(getResources().getColor(R.color.ser_more));
		} else if(commentId == 1){
			Drawable drawables = getResources().getDrawable(
					R.drawable.ser_stamp_press);
			drawables.setBounds(0, 0, drawables.getMinimumWidth(),
					drawables.getMinimumHeight());
			stamp.setCompoundDrawables(drawables, null, null, null);
			if (entity != null) {
				stamp.setText("" + (entity.getBoringNum()+1));
			}
			praise.setTextColor(getResources().getColor(R.color.ser_more));
			stamp.setTextColor(getResources().getColor(R.color.ser_stamp));
		}
		mCommentP.setEnabled(false);
		mCommentS.setEnabled(false);
	}

	/**
	 * The reply returns through onSuccess typed as CarServiceKnowledgeDetailEntity.
	 */
	private void requestCarKnowledgeDetail() {
		HttpRequest http = new HttpRequest();
		RequestParams params = Params.getCarHotNewsDetail(id);
		http.request(this, params, CarServiceKnowledgeDetailEntity.class, this);
	}

	/**
	 * The reply class CarServiceNewsDetailCommenEntity is what lets onSuccess tell a vote reply
	 * from a detail reply.
	 */
	private void requestCarKnowledgeComment(int comment) {
		HttpRequest http = new HttpRequest();
		RequestParams params = Params.getCarKnowledgeComment(id, comment);
		http.request(this, params, CarServiceNewsDetailCommenEntity.class, this);
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		// Both requests share this callback, so the result's class decides the branch. A non-zero
		// error code, or an empty result list, leaves the screen unchanged.
		if (result != null && result.getErrorCode() == 0
				&& result instanceof CarServiceKnowledgeDetailEntity) {
			CarServiceKnowledgeDetailEntity res = (CarServiceKnowledgeDetailEntity) result;
			if (res.getResults().size() > 0) {
				entity = res.getResults().get(0);
				handler.sendEmptyMessage(1);
			}
		} else {
			if(result != null && result.getErrorCode() == 0
					&& result instanceof CarServiceNewsDetailCommenEntity){
				handler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {

	}

	@Override
	public void onClick(View view) {
		// This local id holds the clicked view's id and hides the article id field only inside
		// this method.
		int id = view.getId();
		switch (id) {
		case R.id.to_set_back:
			finish();
			break;
		case R.id.car_click_praise:
			// commentId is set before the request so that setCommentSuccess knows which side to
			// mark when the reply arrives.
			commentId = 0;
			requestCarKnowledgeComment(0);
			break;
		case R.id.car_click_stamp:
			commentId = 1;
			requestCarKnowledgeComment(1);
			break;
		}
	}
}

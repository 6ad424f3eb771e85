/*
 * Opens a service web page for the chosen item in a WebView, and lets the page ask for an image
 * from the camera or the gallery. setUpViews picks the maintenance, insurance or rescue URL from
 * the "from" extra and adds the session id. showWebView configures the view and installs two
 * clients: one sends mailto, geo and tel links to other apps, and the other grants location and
 * catches file-chooser requests. A file request is kept in mUploadFile while a choice panel is
 * shown. A camera or gallery result, a cancel click, or a touch the activity receives each hands
 * that callback a value and clears it.
 */
package com.branefen.didicarbaby.ui.carservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.animations.AnimaitonManager;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.entity.CarServiceListEntityItemSubS;
import com.branefen.didicarbaby.ui.BaseActivity;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class CarServiceWebActivity extends BaseActivity implements View.OnClickListener{
	private ImageView bt_back;
	private Button bt_next;
	private TextView tv_title;
	private CarServiceListEntityItemSubS serverItem;
	private WebView mWebView;
	private String url;
	private WebSettings webSettings;
	/**
	 * The pending callback from the page's file chooser. It is set to null after each delivery, so
	 * a later event cannot call it again.
	 */
	private ValueCallback<Uri> mUploadFile;
	/**
	 * The file the camera is told to write to. The camera branch of onActivityResult reads it even
	 * when the result carries no data.
	 */
	private Uri photoUri;
	/**
	 * 1 selects the maintenance URL, 2 the insurance URL, and any other value the rescue URL.
	 */
	private int from = 0;
	/**
	 * The choice panel, inflated once and then kept inside the decor view.
	 */
	private View topView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_web);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setUpViews() {
		
		serverItem = (CarServiceListEntityItemSubS) getIntent().getExtras().get("serverItem");
		from = getIntent().getExtras().getInt("from",1);
		if(from == 1){
			// The session id is appended with '&' as one more query parameter.
			url = serverItem.getMaintainUrl() + "&jsession=" + UserManager.getInstance().getUserData(this).getSessionId();
		}else if(from == 2){
			url = serverItem.getInsuranceUrl() + "&jsession=" + UserManager.getInstance().getUserData(this).getSessionId();
		}else{
			url = serverItem.getRescueUrl() + "&jsession=" + UserManager.getInstance().getUserData(this).getSessionId();
		}
		bt_back = (ImageView) findViewById(R.id.returnView);
		bt_back.setOnClickListener(this);
		bt_next = (Button) findViewById(R.id.btn_next_web);
		bt_next.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.titleView);
		mWebView = (WebView) findViewById(R.id.wb);
		tv_title.setText(serverItem.getAppName());
		
		showWebView();
		updateView();
	}
	
	private void showWebView(){
		webSettings = mWebView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setBuiltInZoomControls(false);
		
		showLoadingDialog(null);
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// These three schemes are opened by whichever app handles ACTION_VIEW, and every
				// other URL loads in this same WebView. Returning true in both cases keeps the
				// WebView from loading the URL on its own.
				if (url.startsWith("mailto:") || url.startsWith("geo:")|| url.startsWith("tel:")) {     
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));    
		            startActivity(intent);
		        }else{  
		        	view.loadUrl(url);  
		        }
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				super.onPageStarted(view, url, favicon);
				// The loading dialog opens on every page start and closes on every finish, so
				// in-page navigation shows it too.
				showLoadingDialog(null);
			}
			
			@Override
			public void onPageFinished(WebView view, String url){
				super.onPageFinished(view, url);
				closeLoadingDialog();
			}
		});
		setWebChromeClient();
		webSettings.setDomStorageEnabled(true);
		webSettings.setBlockNetworkImage(false);  
		webSettings.setBlockNetworkLoads(false);
		webSettings.setGeolocationEnabled(true);
		
		mWebView.loadUrl(url);
	}
	
	private void setWebChromeClient(){
		mWebView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile,String acceptType, String capture) {  
		        // Every openFileChooser overload ends in the one-argument form, which ignores the
		        // accept type and the capture hint.
		        this.openFileChooser(uploadFile); 
		    }  

		    public void openFileChooser(ValueCallback<Uri> uploadFile,String acceptType) {  
		        this.openFileChooser(uploadFile);  
		    }  

			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				mUploadFile = uploadFile;
				changeHeadIcon();
			}
			
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// Location is granted to every origin that asks; the final false means the grant
				// is not remembered.
				callback.invoke(origin, true, false); 
			}
		});
	}
	
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumes reaches the activity. Any pending chooser is then answered
		// with null, so the page's request ends instead of waiting.
		if(mUploadFile != null){
			mUploadFile.onReceiveValue(null);
			mUploadFile = null;
		}
		return super.onTouchEvent(event);
	}
	private void updateView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_web:
			toDesc();
			break;
		case R.id.returnView:
			finish();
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
			if(mUploadFile != null){
				mUploadFile.onReceiveValue(null);
				mUploadFile = null;
			}
			break;
		default:
			break;
		}
	}

	private void toDesc() {
		if (getIntent().getExtras().getInt("from") == 3) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		// Back steps through the web history first. Only when no history is left does it fall
		// through to the activity's default key handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
			mWebView.goBack();
			returnValue = false;
		}else{
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
	/**
	 * The panel is inflated only on the first call. Every call restarts the scale animation on the
	 * three choices and makes the panel visible.
	 */
	private void changeHeadIcon() {
		if (topView == null) {
			topView = LayoutInflater.from(this).inflate(R.layout.mine_headicon_choice, null);
			((ViewGroup) getWindow().getDecorView()).addView(topView);
			topView.findViewById(R.id.from_camera).setOnClickListener(this);
			topView.findViewById(R.id.from_gallery).setOnClickListener(this);
			topView.findViewById(R.id.cancel).setOnClickListener(this);
			topView.findViewById(R.id.view_bg).setOnClickListener(this);
		}

		topView.findViewById(R.id.from_camera).startAnimation(
				AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.findViewById(R.id.from_gallery).startAnimation(
				AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.findViewById(R.id.cancel).startAnimation(
				AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.setVisibility(View.VISIBLE);
	}
	
	private void closeChoiceView(){
		if(topView != null){
			topView.setVisibility(View.GONE);
		}
	}
	
	// 4096: gallery pick, 8192: camera capture
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery pick with data is resolved to a file path, and a camera capture uses photoUri
		// whether or not data came back. Anything else, such as a cancelled pick, answers the page
		// with null.
		if(data != null && resultCode == RESULT_OK){
			if(requestCode == 4096){
				getImagePathFromUri(data.getData());
			}else if(requestCode == 8192){
				uploadFile(photoUri);
			}
		}else if(requestCode == 8192  && resultCode ==  RESULT_OK ){
			uploadFile(photoUri);
		}else{
			if(mUploadFile != null){
				mUploadFile.onReceiveValue(null);
				mUploadFile = null;
			}
		}
	}
	
	
	public void uploadFile(Uri uri){
		mUploadFile.onReceiveValue(uri);
		mUploadFile = null;
	}
	
	public void getImagePathFromUri(Uri uri) {  
	    String[] proj = { MediaStore.Images.Media.DATA };  
	    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);  
	    int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);  
	    String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null; 
	    if (cursor != null) {
	        cursor.close();
	    }
	    // Without a file path the picked content link itself is handed to the page.
	    Uri mUri = path == null ? uri : Uri.parse("file://"+path); 
	    uploadFile(mUri);
	}  
	
	private void fromGallery() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		// The result returns under the request code of the gallery branch of onActivityResult.
		startActivityForResult(i, 4096);
	}

	private void fromCamera() {
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = null;
			// Nothing is launched unless external storage is mounted, because the photo is written
			// there.
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Common.SDCARD_CACHE_IMG_PATH;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// The current time in milliseconds names each capture, so every shot gets a new
				// file.
				file = new File(Common.SDCARD_CACHE_IMG_PATH + System.currentTimeMillis() + ".JPEG");
			}
			if (file != null) {
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, 8192);
			}
		} catch (Exception e) {
			// Any failure while preparing or launching the camera is only printed, and the chooser
			// callback stays pending.
			e.printStackTrace();
		}
	}

}

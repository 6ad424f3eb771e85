/*
 * Shows a service provider's web page inside a WebView and lets that page upload an image from the
 * camera or the gallery. setUpViews builds the URL from the intent's ServiceItemEntity, the
 * session id and, unless from is 1, a city name, and showWebView then configures the WebView and
 * loads that URL. When the page asks for a file, the chrome client stores its ValueCallback in
 * mUploadFile and shows the camera/gallery overlay. onClick starts the chosen activity, and
 * onActivityResult hands the resulting Uri back to the page. Every place that answers mUploadFile
 * clears it right after, so one request is answered at most once.
 */
package com.branefen.didicarbaby.ui.service;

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

import com.amap.api.location.AMapLocation;
import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.animations.AnimaitonManager;
import com.branefen.didicarbaby.common.AppLocationManager;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.ServiceItemEntity;
import com.branefen.didicarbaby.ui.BaseActivity;

import java.io.File;

/**
 * 内嵌套的服务商内容展示
 */
@SuppressLint("SetJavaScriptEnabled")
public class ServiceWebActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bt_back;
    private TextView tv_title;
    private WebView mWebView;
    private String url;
    private WebSettings webSettings;
    private Button bt_next;
    /**
     * Launch mode read from the "from" extra, default 1: 1 leaves the city parameter empty, and
     * 110 swaps the next button for the introduce view.
     */
    private int from = 0;

    /**
     * Callback of the page's pending file request; it is set by openFileChooser and reset to null
     * once a Uri or null has been passed back.
     */
    private ValueCallback<Uri> mUploadFile;
    private ServiceItemEntity serverItem;
    private View topView;
    /**
     * File Uri the camera was told to write into; onActivityResult hands this value to the page.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_web);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setUpViews() {
        //后台配置的相关
        serverItem = (ServiceItemEntity) this.getIntent().getExtras().get("serverItem");
        // A missing extra counts as 1 here.
        from = getIntent().getExtras().getInt("from", 1);
        if (from == 1) {
            // With from == 1 the URL ends in an empty city= value.
            url = serverItem.getAppLink() + "&jsession=" + UserManager.getInstance().getUserData(this).getSessionId() + "&city=";
        } else {
            url = serverItem.getAppLink() + "&jsession=" + UserManager.getInstance().getUserData(this).getSessionId() + "&city=";
            // Fallback city, kept when there is no location, no city name, or a city name without
            // the trailing 市.
            String city = "深圳";
            AMapLocation location = AppLocationManager.getInstance().getLocation();
            if (location != null && !Tools.isEmpty(location.getCity())) {
                String t_city = location.getCity();
                if (t_city.endsWith("市")) {
                    // Strips the suffix: a located city "X市" becomes "X".
                    city = t_city.substring(0, t_city.lastIndexOf("市"));
                }
            }
            url += city;
        }

        Logger.e("", serverItem.getAppLink());
        bt_back = (ImageView) findViewById(R.id.returnView);
        bt_back.setOnClickListener(this);
        bt_next = (Button) findViewById(R.id.btn_next_web);
        bt_next.setOnClickListener(this);
        View introduce = findViewById(R.id.introduce);
        introduce.setOnClickListener(this);
        if (from == 110) {
            bt_next.setVisibility(View.GONE);
            introduce.setVisibility(View.VISIBLE);
        } else {
            bt_next.setVisibility(View.VISIBLE);
            introduce.setVisibility(View.GONE);
        }
        tv_title = (TextView) findViewById(R.id.titleView);
        mWebView = (WebView) findViewById(R.id.wb);

        tv_title.setText(serverItem.getAppName());
        // showWebView needs both url and mWebView, so it runs after both are set.
        showWebView();
        updateView();
    }

    /**
     * 设置WebView
     */
    private void showWebView() {
        /** 获取WebSettings实例 */
        webSettings = mWebView.getSettings();
        /** 设置视图行为 */
        webSettings.setAllowFileAccess(true);// 允许文件系统
        webSettings.setLoadWithOverviewMode(true);// 加载全图
        webSettings.setUseWideViewPort(true);// 页面宽度全屏
        webSettings.setJavaScriptEnabled(true);// 支持JavaScript
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true); // 支持缩放
        // The loading dialog is shown before the first load and again on each page start;
        // onPageFinished closes it.
        showLoadingDialog(null);

        mWebView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Ordinary links stay in this WebView, while mailto:, geo: and tel: links go to
                // whatever system app handles ACTION_VIEW; returning true in both cases means
                // WebView never navigates on its own.
                if (!url.startsWith("mailto:") && !url.startsWith("geo:") && !url.startsWith("tel:")) {
                    view.loadUrl(url);

                } else {
                    //以下界面为系统提供的操作，可用于拨号，发送邮件，地图操作等
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }

            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {//开始加载网页
                super.onPageStarted(view, url, favicon);
                showLoadingDialog(null);
            }

            public void onPageFinished(WebView view, String url) {//加载完毕
                super.onPageFinished(view, url);
                closeLoadingDialog();
            }
        });

        // The chrome client is attached before loadUrl, so file and geolocation requests from the
        // first page are handled.
        setWebChromeClient();

        webSettings.setDomStorageEnabled(true);
        //设置是否阻止从网络加载图片
        webSettings.setBlockNetworkImage(false);
        //设置是否阻止从网络加载数据
        webSettings.setBlockNetworkLoads(false);
        // 定位参数
        webSettings.setGeolocationEnabled(true);
        mWebView.loadUrl(url); // 加载网页


    }

    /**
     * 设置ChromeClient
     */
    private void setWebChromeClient() {
        // Depending on the platform version, WebView calls one of these openFileChooser overloads;
        // all of them funnel into the one-argument form.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                // Keeps the page's callback until the user picks a source, then shows the overlay.
                mUploadFile = uploadFile;
                changeHeadIcon();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Grants geolocation to every origin without asking; the false argument means the
                // grant is not remembered.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                //定位参数设置
                callback.invoke(origin, true, false);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity answers a pending file request with null, so the
        // page's request ends instead of waiting.
        if(mUploadFile!=null){
            mUploadFile.onReceiveValue(null);
            mUploadFile = null;
        }
        return super.onTouchEvent(event);
    }

    private void updateView() {
    }

    /**
     * 点击事件
     **/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.introduce:
                // Opens the introduce page with its start title and drawable.
                toIntroducePage(getString(R.string.introduce_start_title), R.drawable.introduce_start_, 4);
                break;

            case R.id.btn_next_web:
                toDesc();
                break;
            case R.id.returnView:
                finish();
                break;
            // The overlay closes before the camera starts; the callback stays pending until
            // onActivityResult.
            case R.id.from_camera:
                closeChoiceView();
                fromCamera();
                break;

            case R.id.from_gallery:
                closeChoiceView();
                fromGallery();
                break;

            // Cancelling answers the page with null so its file request ends.
            case R.id.cancel:
                closeChoiceView();
                if (mUploadFile != null) {
                    mUploadFile.onReceiveValue(null);
                    mUploadFile = null;
                }
                break;
        }

    }

    private void toDesc() {
        // Read again without a default, so a missing extra gives 0 here and neither branch runs,
        // whereas setUpViews treats a missing extra as 1.
        int from = this.getIntent().getExtras().getInt("from");
        // 3 just closes this screen; 1 opens ServiceDetailsActivity with from set to 2.
        if (from == 3) {
            finish();
        } else if (from == 1) {

            Intent intent = new Intent();
            intent.putExtra("from", 2);
            intent.putExtra("serverItem", serverItem);
            intent.setClass(this, ServiceDetailsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history and leaves the activity only when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 显示拍照/相册选择框
     */
    private void changeHeadIcon() {

        // The overlay is inflated once and laid on top of the window's decor view; later calls
        // only show it again.
        if (topView == null) {
            topView = LayoutInflater.from(this).inflate(
                    R.layout.mine_headicon_choice, null);
            ((ViewGroup) getWindow().getDecorView()).addView(topView);
            topView.findViewById(R.id.from_camera).setOnClickListener(this);
            topView.findViewById(R.id.from_gallery).setOnClickListener(this);
            topView.findViewById(R.id.cancel).setOnClickListener(this);
            topView.findViewById(R.id.view_bg).setOnClickListener(this);
        }

        // Each time the overlay opens, the three buttons replay the scale animation.
        topView.findViewById(R.id.from_camera).startAnimation(
                AnimaitonManager.getInstance().getScaleOutAnimation());
        topView.findViewById(R.id.from_gallery).startAnimation(
                AnimaitonManager.getInstance().getScaleOutAnimation());
        topView.findViewById(R.id.cancel).startAnimation(
                AnimaitonManager.getInstance().getScaleOutAnimation());
        topView.setVisibility(View.VISIBLE);
    }

    private void closeChoiceView() {

        if (topView != null) {
            topView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A gallery result is turned into a file Uri when possible, and a camera result uses the
        // prepared photoUri.
        if (data != null && resultCode == RESULT_OK) {

            if (requestCode == FROM_GALLERY) {
                getImagePathFromUri(data.getData());
            } else if (requestCode == FROM_CAMERA) {

                uploadFile(photoUri);

            }

        } else if (requestCode == FROM_CAMERA && resultCode == RESULT_OK) {
            uploadFile(photoUri);
        } else {
            // A cancelled or failed pick answers the page with null.
            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(null);
                mUploadFile = null;
            }
        }


    }

    public void uploadFile(Uri uri) {
        // The callback is cleared after use so the same request is not answered twice.
        mUploadFile.onReceiveValue(uri);
        mUploadFile = null;
    }

    public void getImagePathFromUri(Uri uri) {


        // Asks the content resolver for the file path behind a gallery Uri.
        String[] proj = {MediaStore.Images.Media.DATA};
        String path = null;
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            }
            cursor.close();
        }

        Uri mUri = path == null ? uri : Uri.parse("file://" + path);
        uploadFile(mUri);

    }

    private void fromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, FROM_GALLERY);

    }


    private void fromCamera() {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String sdcardState = Environment.getExternalStorageState();
            String sdcardPathDir = Common.SDCARD_CACHE_IMG_PATH;

            File file = null;

            // The photo file is only created when external storage is mounted; otherwise no camera
            // is started and photoUri keeps its earlier value.
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                file = new File(sdcardPathDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The name comes from the current milliseconds, so each shot gets a new file in
                // the cache image folder.
                file = new File(Common.SDCARD_CACHE_IMG_PATH + System.currentTimeMillis() + ".JPEG");
            }

            if (file != null) {
                photoUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, FROM_CAMERA);

            }

        } catch (Exception e) {
            // Failures while preparing the camera are only printed.
            e.printStackTrace();
        }
    }
}

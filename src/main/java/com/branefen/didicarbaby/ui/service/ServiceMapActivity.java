/*
 * Shows the car's last reported position on an AMap map, along with the reverse-geocoded address,
 * the report time and the walking distance from the user's own location. onResume checks the bound
 * device from Config and, when one is allowed, requests the car position over HTTP. onSuccess
 * stores the reply in odbPoiMsg, carPoint and mNaviEnd, then posts the address lookup, the marker
 * drawing and a walk route search. onLocationChanged, fed by AppLocationManager, keeps
 * myCurrentLocation and mNaviStart current, and a route search needs both ends. The MapView
 * receives each lifecycle call, and the location listener is removed in onDestroy.
 */
package com.branefen.didicarbaby.ui.service;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.branefen.bst.R;
import com.branefen.didicarbaby.common.AppLocationManager;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.utils.Utils;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoItem;
import com.branefen.didicarbaby.entity.CarbabyLocationEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.LocationChangeListener;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.widget.CustomProgressDialog;
import com.lidroid.xutils.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceMapActivity extends BaseActivity implements View.OnClickListener,LocationChangeListener,
RequestResultCallBack,RouteSearch.OnRouteSearchListener,GeocodeSearch.OnGeocodeSearchListener{
	private MapView mapView;  
	private ImageView to_set_back;
	private ImageView to_set_reflush;
	private LinearLayout router;//路线规划
	private TextView smap_time,smap_addr,smap_km;
	
	private AMap amap;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Null until the first location fix; that fix moves the camera to the user, and toRouteSearch
	 * refuses to search while this is null.
	 */
	private Location myCurrentLocation;
	/**
	 * mNaviStart is the user's position and mNaviEnd the car's; they are the two ends of every
	 * walk route query.
	 */
	private NaviLatLng mNaviStart = new NaviLatLng();
	private NaviLatLng mNaviEnd =  new NaviLatLng();
	
	/**
	 * Set from every onSuccess result, whatever its error code, so later checks must also test
	 * getPoi before reading coordinates.
	 */
	private CarbabyLocationEntity odbPoiMsg;
	
	private final String url = "market://details?id=com.autonavi.minimap";
	/**
	 * onSuccess centers on the car only when this is 2; it starts at 1.
	 */
	private int currentStatus = 1;
	
	/**
	 * Only the route button sets this true, so only the search it starts redraws the map.
	 */
	private boolean showRoute = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_map);
		// The map must exist before the location listener is registered, because onLocationChanged
		// moves the map camera.
		setUpMapView(savedInstanceState);
		setUpLocation();
	}
	
	/**
	 * The MapView must receive the activity lifecycle calls to keep its state; onCreate, onResume,
	 * onPause and onDestroy are forwarded the same way.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	public void setUpViews() {
		to_set_back = (ImageView) findViewById(R.id.to_set_back);
		to_set_reflush = (ImageView) findViewById(R.id.to_set_reflush);
		
		smap_time =(TextView) findViewById(R.id.smap_time);
		smap_addr =(TextView)  findViewById(R.id.smap_addr);
		smap_km =(TextView)  findViewById(R.id.smap_km);
		router =(LinearLayout)  findViewById(R.id.click_router);
		router.setOnClickListener(this);
		
		to_set_back.setOnClickListener(this);
		to_set_reflush.setOnClickListener(this);
	}

	private void setUpMapView(Bundle savedInstanceState) {  
		mapView = (MapView) findViewById(R.id.location_map);  
		// MapView.onCreate receives the saved state before getMap is called; later lifecycle calls
		// forward to the same view.
		mapView.onCreate(savedInstanceState);
		if (amap == null) {  
			amap = mapView.getMap();  
		}  
		 //隐藏缩放按钮  
		amap.getUiSettings().setZoomControlsEnabled(false); 
		// Initial zoom is 18; later moves to the car or the user use zoom 15.
		amap.animateCamera(CameraUpdateFactory.zoomTo(18));//设置地图缩放级别
		amap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		 // The geocoder is built here, so getAddress only works once setUpMapView has run, which
		 // onCreate ensures before any request returns.
		 geocoderSearch = new GeocodeSearch(this);
		 geocoderSearch.setOnGeocodeSearchListener(this);
	}
	
	private void setUpLocation() {
		AppLocationManager.getInstance()
		.addLocationChangedListener(this);
	}

	private void releaseLocation() {
		AppLocationManager.getInstance()
		.removeLocationChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// The car position is requested only when a device with a non-null serial is bound and its
		// getSupportBt value is not 1; every other case shows the no-position text and a toast.
		// Each resume fetches again.
		CarDeviceBindInfoItem item = Config.getDeviceSN();
		if (item == null || item.getSn() == null) {//obd当前未绑定设备
			smap_addr.setText("无位置");
			doToast("无法获取位置信息!");
		} else {
			if (item.getSupportBt() != 1) {
				getCarLocation();
			}else{
				smap_addr.setText("无位置");
				doToast("无法获取位置信息!");
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	private void getCarLocation() {
		// The dialog is closed in onSuccess or onFailure, whichever the request ends with.
		startProgressDialog();
		RequestParams params = Params
				.getPoiParams(2);
		HttpRequest http = new HttpRequest();
		http.request(this, params, CarbabyLocationEntity.class, this);
	}
	
	//车辆位置，需要判断是否超过1小时
	private void toCarLocation(LatLonPoint location) {
		if (location != null) {
			if (!timeoutLocation()) {
				addMarker(new LatLng(location.getLatitude(),
						location.getLongitude()), R.drawable.sercice_mycar);
			}else {
				addMarker(new LatLng(location.getLatitude(),
						location.getLongitude()), R.drawable.sercice_old_mycar);
			}
		}
		amap.animateCamera(CameraUpdateFactory.newLatLngZoom(convertToLatLng(carPoint), 15));
	}
	
	/**
	 * 实时定位
	 */
	private void toCarLocation() {
		moveToCarLocation(false);
		getCarLocation();
	}

	private void addMarker(LatLng latlng,int imgResId) {
		// The marker icon is a small inflated layout whose image is swapped per call, then turned
		// into a bitmap descriptor with fromView.
		View markerView = LayoutInflater.from(this).inflate(R.layout.maker_view, null);
		ImageView image = (ImageView) markerView.findViewById(R.id.marker_image);
		image.setImageResource(imgResId);
		if (amap != null||latlng!=null) {
			amap.addMarker(new MarkerOptions().position(latlng)  
			.icon(BitmapDescriptorFactory.fromView(markerView))  
			.draggable(true)); //设置可拖动状态  
		}
		
	}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
	}
	
	/**
	 * Every result updates the distance text, but only a search started by the route button
	 * (showRoute true) clears the map and draws the path. The flag is reset at the end, so
	 * automatic searches after a location refresh never redraw the map.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
		// Code 0 is success; only the first returned path is used for both the distance text and
		// the overlay.
		if (rCode == 0) {
			if (walkRouteResult != null && walkRouteResult.getPaths() != null
					&& walkRouteResult.getPaths().size() > 0) {
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				int dis = (int) walkPath.getDistance();
				// From 1000 metres upward, distance shows in kilometres with one decimal: 1234
				// becomes 12.34, rounds to 12 and divides to 1.2, giving "1.2公里"; 1950 gives 2.0.
				// Below 1000 the metre count is shown, such as "999米".
				if (dis >= 1000) {
					String d = Math.round(dis / 100.0) / 10.0 + "公里";
					smap_km.setText(d);
				} else {
					String d = dis + "米";
					smap_km.setText(d);
				}
				if (showRoute) {
					// Clearing removes the car marker as well, so the route overlay's own start
					// and end marks take its place.
					amap.clear();// 清理地图上的所有覆盖物
					WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
							this, amap, walkPath,
							walkRouteResult.getStartPos(),
							walkRouteResult.getTargetPos());
					walkRouteOverlay.removeFromMap();
					walkRouteOverlay.addToMap();
					walkRouteOverlay.zoomToSpan();
					
					//如果距离太近，放大地图显示
					if (dis <= 500) {
						amap.moveCamera(CameraUpdateFactory.zoomTo(17));
					}
				}

			} else if (showRoute) {
				Toast.makeText(this,
						getResources().getString(R.string.obd_line_step),
						Toast.LENGTH_LONG).show();
			}
		} else if (rCode == 27) {
			System.out.println("error_network");
		} else if (rCode == 32) {
			System.out.println("error_key");
		} else {
			System.out.println("error_other");
		}
		// Reset on every result, so a later search started by onSuccess or refresh only updates
		// the distance.
		showRoute = false;
	}
	@Override
	public void onSuccess(EntityObject result, String json) {
		stopProgressDialog();
		odbPoiMsg = (CarbabyLocationEntity)result;
		if (result.getErrorCode() == 0
				&& result instanceof CarbabyLocationEntity) {
			// A missing point, or one where both map coordinates are 0, counts as no position.
			if (odbPoiMsg.getPoi() == null
					|| (odbPoiMsg.getPoi().getMaplat() == 0
					&& odbPoiMsg.getPoi().getMaplon() == 0)) {
				smap_addr.setText("无位置");
				smap_km.setText("-米");
			} else {
				// carPoint uses the map coordinates, the same values the zero check above reads.
				carPoint = new LatLonPoint(odbPoiMsg.getPoi().getMaplat(),
						odbPoiMsg.getPoi().getMaplon());
				mNaviEnd.setLatitude(carPoint.getLatitude());
				mNaviEnd.setLongitude(carPoint.getLongitude());
				
				// Runs on the Handler made with the activity. mNaviEnd and carPoint are set first
				// because the marker, camera move and route search below read them.
				mhandler.post(new Runnable() {
					public void run() {
						getAddress(carPoint);
						toCarLocation(carPoint);
						toRouteSearch();
						smap_time.setText(odbPoiMsg.getPoi().getStorageTime()+"");
						
					}
				});
			}
			if (currentStatus == 2) {
				moveToCarLocation(true);
			}
		}else if (result.getErrorCode() == 3003) {
			Toast.makeText(this,getResources().getString(R.string.obd_addr_null),
					Toast.LENGTH_LONG).show();
			setDataUI();//地址，距离置空
		}else{
			setDataUI();
		}
	}
	
	@Override
	public void onFailure(int errorCode, String errorMsg) {
		stopProgressDialog();
		// The report time is cleared only here; onSuccess leaves the previous time when no
		// position comes back.
		smap_time.setText("");
		setDataUI();
		Toast.makeText(this,"网络异常，请稍后重试...",Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Placeholder texts shown whenever no car position is known.
	 */
	private void setDataUI(){
		smap_addr.setText("无位置");
		smap_km.setText("-米");	
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		Logger.i("mymap", "位置发生变化 onLocationChanged(AMapLocation location)");
		if (location != null) {
			// Only the first fix moves the camera; later fixes update the route start without
			// moving the map.
			if (myCurrentLocation == null) {// 第一次定位
				if (location != null) {
					moveTo(location);// 移动到我的位置
					Logger.e("-", " location lat=" + location.getLatitude()
							+ " long=" + location.getLongitude());
				}
			}
			myCurrentLocation = location;
			mNaviStart.setLatitude(location.getLatitude());
			mNaviStart.setLongitude(location.getLongitude());
		}
	}

	@Override
	public void onClick(View arg0) {
		// While offline every button but back only shows the toast.
		if (arg0.getId() != R.id.to_set_back && !Utils.isNetworkConnected(this)) {
			doToast("网络已断开，请重新连接网络后重试...");
		}else {
		int id = arg0.getId();
		switch (id) {
		case R.id.to_set_back:// 返回键
			this.finish();
			break;
		case R.id.to_set_reflush:// 刷新按钮
			// Refresh wipes all overlays and fetches the car again; the route search that
			// onSuccess starts then only updates the distance, because showRoute is false.
			showRoute = false;
			amap.clear();// 清理地图上的所有覆盖物
			getCarLocation();
			break;
		case R.id.click_router:// 路线规划
			showRoute = true;
			toRouteSearch();
			break;
		default:
			showRoute = false;
			break;
		}
	}		
	}

	/**
	 * 路线搜索  步行
	 */
	private void toRouteSearch() {
		// Needs both a car point from the server and a user fix. A new RouteSearch is made on each
		// call, and the result arrives in onWalkRouteSearched.
		if (odbPoiMsg != null && myCurrentLocation != null
				&& odbPoiMsg.getPoi() != null) {// 当前位置和车辆保存的位置都不空
			routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
			final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(
					mNaviStart.getLatitude(), mNaviStart.getLongitude()),
					new LatLonPoint(mNaviEnd.getLatitude(), mNaviEnd
							.getLongitude()));
			final RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, 1);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		} else if (odbPoiMsg != null && odbPoiMsg.getPoi() != null) {
			if (myCurrentLocation == null) {
				Toast.makeText(this, "获取距离失败，请重试!", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.obd_addr_null),
					Toast.LENGTH_LONG).show();
		}	
	}
	
	/**
	 * Treats the car as absent when the response or its point is missing or when either
	 * getLatitude or getLongitude is 0; the map is then cleared, and a toast shows only if a
	 * response exists and showMsg is true.
	 */
	private void moveToCarLocation(boolean showMsg) {
		if (odbPoiMsg == null || odbPoiMsg.getPoi() == null
				||odbPoiMsg.getPoi().getLatitude()==0||odbPoiMsg.getPoi().getLongitude()==0) {
			amap.clear();// 清理地图上的所有覆盖物
			if (odbPoiMsg != null && showMsg) {
				doToast(getResources().getString(R.string.obd_linestatus));
			}
		} else {
			moveTo();
			this.addMarker(new LatLng(odbPoiMsg.getPoi().getMaplat(), odbPoiMsg.getPoi().getMaplon()), R.drawable.ic_location_car);
		}
	}
	
	/**
	 * Clears overlays before moving, so the caller must add the car marker afterwards, as
	 * moveToCarLocation does.
	 */
	private void moveTo(){
		if (odbPoiMsg != null && odbPoiMsg.getPoi() != null) {
			amap.clear();// 清理地图上的所有覆盖物
			LatLng latlng = new LatLng(odbPoiMsg.getPoi().getLatitude(),odbPoiMsg.getPoi().getLongitude());
			amap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 15, 0, 0)));
		}
	}
	
	/**
	 * Camera goes to the fix at zoom 15 with no tilt or rotation.
	 */
	private void moveTo(Location location) {
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			amap.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(new LatLng(geoLat,
							geoLng), 15, 0, 0)));
		}
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// On success a formatted address gets "附近" appended; success without an address leaves the
		// old text, and any error code shows no position.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress()
						+ "附近";
				smap_addr.setText(addressName);
			}
		}else{
			smap_addr.setText("无位置");
		}
	}
	
	// 逆地理编码查询
	private GeocodeSearch geocoderSearch;
	// 通过GeocodeSearch.getFromLocationAsyn()方法，设置逆向地理编码查询参数，发起异步查询
	public void getAddress(LatLonPoint latLonPoint) {
		// Reverse geocodes within 200 metres of the point, with the coordinates marked as AMap
		// type.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200F,
				"autonavi");
		geocoderSearch.getFromLocationAsyn(query);
		
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Takes the first match, centers on it at zoom 15, moves geoMarker there and prints the
		// coordinates and address; empty results and error codes 27, 32 and others each get their
		// own toast.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				amap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						convertToLatLng(address.getLatLonPoint()), 15));
				geoMarker.setPosition(convertToLatLng(address.getLatLonPoint()));
				String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				System.out.println(addressName);
			} else {
				Toast.makeText(this, R.string.no_result, Toast.LENGTH_SHORT)
						.show();
			}

		} else if (rCode == 27) {
			Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT)
					.show();
		} else if (rCode == 32) {
			Toast.makeText(this, R.string.error_key, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.error_other, Toast.LENGTH_SHORT)
					.show();
		}
		
	}
	private LatLonPoint carPoint;
	/**
	 * Both helpers copy latitude and longitude between the search point type and the map point
	 * type.
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {  
		return new LatLonPoint(latlon.latitude, latlon.longitude);  
	}  
	/** 
	* point转化为LatLng 
	*/  
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {  
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());  
	}
	
	private Marker geoMarker;
	private Marker regeoMarker;
	@Override
	protected void onDestroy() {
		// Removing the listener here stops location callbacks after the map view is destroyed.
		super.onDestroy();
		releaseLocation();
		mapView.onDestroy();
		removeFromActivityManager();
	}
	
	private RouteSearch routeSearch;
	private Handler mhandler = new Handler();
	private CustomProgressDialog progressDialog = null;

	/**
	 * Created lazily with a non-cancelable locating message; stopProgressDialog nulls it, so each
	 * start after a stop builds a fresh dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("定位中...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private RouteOverLay mRouteOverLay;

	/**
	 * Parses the stored time as "yyyy-MM-dd HH:mm:ss" and reports a timeout when it is at least
	 * one hour (3,600,000 ms) old; a report 90 minutes old gives 5,400,000 and returns true. If
	 * parsing fails, date stays at the current time, elapsed is near 0, and the result is false.
	 */
	private boolean timeoutLocation(){
		boolean isTimeout = false;
		Date date = new Date();
		if (odbPoiMsg != null) {
			// getPoi is not checked here; the only caller runs from onSuccess after a non-null
			// point was confirmed.
			String time = odbPoiMsg.getPoi().getStorageTime();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				date = format.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long elapsed = System.currentTimeMillis() - date.getTime();
			if (elapsed >= 1000*60*60) {
				isTimeout = true;
			}
		}
		return isTimeout;
	}
}

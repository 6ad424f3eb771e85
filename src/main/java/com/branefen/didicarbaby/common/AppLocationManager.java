/*
 * Starts AMap network positioning and acts as the single location listener. Each non-null fix is
 * stored as the latest one and passed on to every registered LocationChangeListener. A listener
 * added after a fix gets that fix at once, so it does not have to wait for the next update.
 */
package com.branefen.didicarbaby.common;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.branefen.didicarbaby.iface.LocationChangeListener;

/**
 * 定位管理: keeps the last AMap fix and passes each new one to the registered listeners
 */
public class AppLocationManager implements AMapLocationListener {

	/** 定位间隔 */
	private static final long LOCATION_INTERVAL = 60 * 1000;
	/** 定位最小距离 */
	private static final float LOCATION_DISTANCE = 10;

	private static AppLocationManager instance;

	/**
	 * Null until initLocation is called; only that method sets it.
	 */
	private LocationManagerProxy mLocationManagerProxy;
	private AMapLocation mLocation;
	/**
	 * Keeps insertion order, so listeners are told in the order they were added.
	 */
	private List<LocationChangeListener> listenerList = new ArrayList<LocationChangeListener>();

	public static synchronized AppLocationManager getInstance() {
		if (instance == null) {
			instance = new AppLocationManager();
		}
		return instance;
	}

	/**
	 * 开始定位
	 */
	public void initLocation(Context context) {
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		// Asks for network-based fixes at most every 60 s or when the position moves 10 m, with
		// this object as the receiver.
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, LOCATION_INTERVAL,
				LOCATION_DISTANCE, this);
	}

	/**
	 * 最近一次定位, 还没有定位时为null
	 */
	public AMapLocation getLocation() {
		return mLocation;
	}

	/**
	 * 添加监听, 已有定位时先把最近一次定位交给它
	 */
	public void addLocationChangedListener(LocationChangeListener listener) {
		// Null and duplicate listeners are ignored, so a listener is never called twice for the
		// same fix.
		if (listener != null && !listenerList.contains(listener)) {
			listenerList.add(listener);
			if (mLocation != null) {
				listener.onLocationChanged(mLocation);
			}
		}
	}

	public void removeLocationChangeListener(LocationChangeListener listener) {
		listenerList.remove(listener);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null fix is dropped and the previous fix is kept.
		if (amapLocation != null) {
			mLocation = amapLocation;
			// Iterates over a copy, so a listener can remove itself during the callback without a
			// ConcurrentModificationException.
			for (LocationChangeListener listener : new ArrayList<LocationChangeListener>(listenerList)) {
				listener.onLocationChanged(amapLocation);
			}
		}
	}

	/**
	 * The plain Location overload does nothing; only AMap fixes are stored and passed on.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}
}

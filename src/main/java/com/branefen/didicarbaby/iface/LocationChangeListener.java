/*
 * Single callback that receives the AMapLocation object carrying the new fix.
 */
package com.branefen.didicarbaby.iface;

import com.amap.api.location.AMapLocation;

/**
 * 定位信息更新的监听器
 */
public interface LocationChangeListener {
	public void onLocationChanged(AMapLocation amapLocation);
}

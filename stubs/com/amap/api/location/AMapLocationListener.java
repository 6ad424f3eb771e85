/* Stands in for the AMap Location SDK interface AMapLocationListener (as in the SDK, it extends
   android.location.LocationListener). */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation amapLocation);
}

/* Stands in for the AMap Location SDK class AMapLocation: a fix as android.location.Location, whose
   city is worked out from its coordinates by the reverse geocoder stand-in. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	/** The city the fix lies in, e.g. "深圳市"; "" when it lies in no known city. */
	public String getCity() {
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(getLatitude(), getLongitude()), 200F, "autonavi");
		return new GeocodeSearch(null).getFromLocation(query).getCity();
	}
}

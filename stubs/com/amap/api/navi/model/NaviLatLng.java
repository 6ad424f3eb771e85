/* Stands in for the AMap Navi SDK class NaviLatLng: a point in degrees. */
package com.amap.api.navi.model;

public class NaviLatLng {
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}

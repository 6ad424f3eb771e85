/* Stands in for the AMap 3D map SDK class CameraUpdateFactory. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate(c -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate(c -> new CameraPosition(target, zoom, c.tilt, c.bearing));
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate(c -> position);
	}
}

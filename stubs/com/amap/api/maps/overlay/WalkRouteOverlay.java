/* Stands in for the AMap 3D map SDK class WalkRouteOverlay: puts a walk route's start and end
   markers on the AMap and fits the camera to the route (nothing is drawn). */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay {
	/** Margin in pixels left on each side by zoomToSpan. */
	private static final int PADDING = 50;

	private final Context context;
	private final AMap aMap;
	private final WalkPath walkPath;
	private final LatLng start;
	private final LatLng target;
	private final List<Marker> markers = new ArrayList<Marker>();

	public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint target) {
		this.context = context;
		this.aMap = aMap;
		this.walkPath = walkPath;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.target = new LatLng(target.getLatitude(), target.getLongitude());
	}

	public void addToMap() {
		markers.add(aMap.addMarker(new MarkerOptions().position(start).title("起点")));
		markers.add(aMap.addMarker(new MarkerOptions().position(target).title("终点")));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	/**
	 * Centres the camera between start and end, at the largest zoom (3 to 19) at which the route's
	 * length fits the screen width less the margins; a 256 px tile spans 156543 m per pixel at zoom 0.
	 */
	public void zoomToSpan() {
		LatLng centre = new LatLng((start.latitude + target.latitude) / 2, (start.longitude + target.longitude) / 2);
		int width = context.getResources().getDisplayMetrics().widthPixels - 2 * PADDING;
		double metresPerPixel = Math.max(walkPath.getDistance(), 1) / Math.max(width, 1);
		double zoom = Math.log(156543.03 * Math.cos(Math.toRadians(centre.latitude)) / metresPerPixel) / Math.log(2);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, (float) Math.min(19, Math.max(3, zoom))));
	}
}

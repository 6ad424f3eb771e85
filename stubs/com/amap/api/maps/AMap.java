/* Stands in for the AMap 3D map SDK class AMap. Nothing is drawn (the renderer is not rebuilt):
   the map keeps its markers and its camera position, and camera updates land at once. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	/** The SDK's start view: Beijing at zoom 10. */
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** No my-location layer is drawn, so the type changes nothing here. */
	public void setMyLocationType(int type) {
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition);
	}

	/** Without a renderer there is no animation: the camera lands at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Removes every marker and overlay. */
	public void clear() {
		markers.clear();
	}
}

/* Stands in for the AMap 3D map SDK class MapView. The map renderer is not rebuilt: the view is a
   plain area holding one AMap, whose markers and camera are kept as state; the camera is saved to
   and restored from the activity's state Bundle. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
	private static final String CAMERA = "com.amap.api.maps.MapView.camera";

	private final AMap map = new AMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			setBackgroundColor(0xFFE8E6E1);// plain map ground, no tiles are drawn
		}
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(CAMERA)) {
			double[] c = savedInstanceState.getDoubleArray(CAMERA);
			map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					new LatLng(c[0], c[1]), (float) c[2], (float) c[3], (float) c[4])));
		}
	}

	/** Nothing is drawn, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is drawn, so there is nothing to pause. */
	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition c = map.getCameraPosition();
		outState.putDoubleArray(CAMERA, new double[] { c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing });
	}
}

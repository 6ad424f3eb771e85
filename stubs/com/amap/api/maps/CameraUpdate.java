/* Stands in for the AMap 3D map SDK class CameraUpdate: a change of the camera position. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
	interface Change {
		CameraPosition apply(CameraPosition current);
	}

	private final Change change;

	CameraUpdate(Change change) {
		this.change = change;
	}

	CameraPosition apply(CameraPosition current) {
		return change.apply(current);
	}
}

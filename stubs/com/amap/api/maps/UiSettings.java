/* Stands in for the AMap 3D map SDK class UiSettings (the map's on-screen controls). No controls are
   drawn by this stand-in, so the setting is taken and has no effect. */
package com.amap.api.maps;

public class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}

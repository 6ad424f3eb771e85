/* Stands in for the AMap 3D map SDK class Marker: a marker kept on an AMap (nothing is drawn). */
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
	private final MarkerOptions options;
	private final List<Marker> map;
	private LatLng position;

	/** A marker made from the options, on the map that keeps the given marker list. */
	public Marker(MarkerOptions options, List<Marker> map) {
		this.options = options;
		this.map = map;
		this.position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return options.getTitle();
	}

	/** Takes the marker off its map. */
	public void remove() {
		map.remove(this);
	}
}

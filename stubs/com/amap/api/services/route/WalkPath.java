/* Stands in for the AMap Search SDK class WalkPath: one walking path of a route. */
package com.amap.api.services.route;

public class WalkPath {
	private final float distance;

	WalkPath(float distance) {
		this.distance = distance;
	}

	/** Length in metres. */
	public float getDistance() {
		return distance;
	}
}

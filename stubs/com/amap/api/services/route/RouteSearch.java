/* Stands in for the AMap Search SDK class RouteSearch (walk routes). No outside service is asked:
   the route is the great-circle line between the two points, its length their distance. Results
   reach the listener on the main looper with rCode 0 (success in this SDK). */
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

public class RouteSearch {
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		LatLonPoint from = query.getFromAndTo().getFrom();
		LatLonPoint to = query.getFromAndTo().getTo();
		float[] distance = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), distance);
		final WalkRouteResult result = new WalkRouteResult(from, to, Collections.singletonList(new WalkPath(distance[0])));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onWalkRouteSearched(result, 0);
			}
		});
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;

		/** mode 0 = one path, 1 = several; one path is worked out either way. */
		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}

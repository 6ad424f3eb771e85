/* Stands in for the AMap Location SDK class LocationManagerProxy. The device is not rebuilt: the
   fixes are those of the platform's LocationManager (its last known location first, then each
   update), wrapped in AMapLocation and delivered to the listener on the main looper. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;

	private final Context context;
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** One proxy per application context. */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new LocationManagerProxy(app);
		}
		return instance;
	}

	/**
	 * Delivers fixes of the provider (LocationProviderProxy.AMapNetwork = network and GPS) to the
	 * listener; a negative minTime asks for a single fix.
	 */
	public void requestLocationData(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener forward = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (requests.get(listener) != this) {
					return;
				}
				if (minTime < 0) {
					removeUpdates(listener);
				}
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		requests.put(listener, forward);
		String[] providers = LocationProviderProxy.AMapNetwork.equals(provider)
				? new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }
				: new String[] { provider };
		Location last = null;
		for (String p : providers) {
			locationManager.requestLocationUpdates(p, Math.max(minTime, 0), minDistance, forward, Looper.getMainLooper());
			Location known = locationManager.getLastKnownLocation(p);
			if (known != null && (last == null || known.getTime() > last.getTime())) {
				last = known;
			}
		}
		if (last != null) {
			final Location first = last;
			final LocationListener target = forward;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					target.onLocationChanged(first);
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = requests.remove(listener);
		if (forward != null) {
			locationManager.removeUpdates(forward);
		}
	}
}

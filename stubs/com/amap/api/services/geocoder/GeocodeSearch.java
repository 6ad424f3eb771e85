/* Stands in for the AMap Search SDK class GeocodeSearch (reverse geocoding). No outside service is
   asked: the address is worked out from the coordinates and a small table of Chinese city centres.
   The nearest centre names the province and city; the address gives the direction and distance from
   that centre. Results reach the listener on the main looper with rCode 0 (success in this SDK). */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {
	/** Province, city, latitude and longitude of each centre. */
	private static final String[][] CITIES = {
		{ "北京市", "北京市", "39.9042", "116.4074" },
		{ "天津市", "天津市", "39.0842", "117.2010" },
		{ "上海市", "上海市", "31.2304", "121.4737" },
		{ "重庆市", "重庆市", "29.5630", "106.5516" },
		{ "广东省", "广州市", "23.1291", "113.2644" },
		{ "广东省", "深圳市", "22.5431", "114.0579" },
		{ "浙江省", "杭州市", "30.2741", "120.1551" },
		{ "江苏省", "南京市", "32.0603", "118.7969" },
		{ "湖北省", "武汉市", "30.5928", "114.3055" },
		{ "四川省", "成都市", "30.5728", "104.0668" },
		{ "陕西省", "西安市", "34.3416", "108.9398" },
	};
	/** A point farther than this (m) from every centre lies in no known city. */
	private static final float CITY_RADIUS = 150000F;
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * The address of the query's point: "广东省深圳市中心" within the query's radius of the nearest
	 * centre, else e.g. "广东省深圳市中心东北方向1.2公里".
	 */
	public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
		LatLonPoint point = query.getPoint();
		String[] nearest = null;
		float[] best = null;
		for (String[] city : CITIES) {
			float[] result = new float[2];
			Location.distanceBetween(Double.parseDouble(city[2]), Double.parseDouble(city[3]),
					point.getLatitude(), point.getLongitude(), result);
			if (best == null || result[0] < best[0]) {
				nearest = city;
				best = result;
			}
		}
		String address = (nearest[0].equals(nearest[1]) ? "" : nearest[0]) + nearest[1] + "中心";
		if (best[0] > query.getRadius()) {
			String direction = DIRECTIONS[Math.round((best[1] + 360) % 360 / 45) % 8];
			String distance = best[0] < 1000 ? Math.round(best[0]) + "米" : Math.round(best[0] / 100) / 10.0 + "公里";
			address += direction + "方向" + distance;
		}
		return new RegeocodeAddress(best[0] <= CITY_RADIUS ? nearest[1] : "", address);
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(getFromLocation(query));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onRegeocodeSearched(result, 0);
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}

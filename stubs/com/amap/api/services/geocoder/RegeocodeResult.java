/* Stands in for the AMap Search SDK class RegeocodeResult. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeAddress regeocodeAddress;

	RegeocodeResult(RegeocodeAddress regeocodeAddress) {
		this.regeocodeAddress = regeocodeAddress;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return regeocodeAddress;
	}
}

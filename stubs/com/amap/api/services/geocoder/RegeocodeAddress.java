/* Stands in for the AMap Search SDK class RegeocodeAddress: the address found for a point. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String city;
	private final String formatAddress;

	RegeocodeAddress(String city, String formatAddress) {
		this.city = city;
		this.formatAddress = formatAddress;
	}

	public String getCity() {
		return city;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}

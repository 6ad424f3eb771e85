/* Stands in for the AMap Location SDK class LocationProviderProxy (the provider names). */
package com.amap.api.location;

public class LocationProviderProxy {
	/** The AMap mixed locator: network and GPS fixes together. */
	public static final String AMapNetwork = "lbs";
}

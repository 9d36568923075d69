/** Stand-in for a road of the AMap reverse geocoding address (the stand-in geocoder names none). */
package com.amap.api.services.geocoder;

public class RegeocodeRoad {
	private String name;

	public String getName() {
		return name;
	}
}

/** Stand-in for the AMap reverse geocoding address. */
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
	private String formatAddress;
	private String district;
	private final List<RegeocodeRoad> roads = new ArrayList<RegeocodeRoad>();

	public String getFormatAddress() {
		return formatAddress;
	}

	public void setFormatAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public List<RegeocodeRoad> getRoads() {
		return roads;
	}
}

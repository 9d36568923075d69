/** Stand-in for the AMap marker options: keeps what is set. */
package com.amap.api.maps.model;

public class MarkerOptions {
	public LatLng position;
	public BitmapDescriptor icon;
	public float anchorU = 0.5f;
	public float anchorV = 1f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}
}

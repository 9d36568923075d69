/** Stand-in for an AMap marker icon: the drawable resource it came from. */
package com.amap.api.maps.model;

public class BitmapDescriptor {
	public final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}

/** Stand-in for a circle on the AMap stand-in. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Circle {
	private final AMap map;
	public final CircleOptions options;

	public Circle(AMap map, CircleOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.circles.remove(this);
	}
}

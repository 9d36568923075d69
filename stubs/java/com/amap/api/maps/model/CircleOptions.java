/** Stand-in for the AMap circle options: keeps what is set. */
package com.amap.api.maps.model;

public class CircleOptions {
	public LatLng center;
	public double radius;
	public int strokeColor;
	public int fillColor;
	public float strokeWidth;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}
}

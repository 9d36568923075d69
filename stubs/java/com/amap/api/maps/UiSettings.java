/** Stand-in for the AMap ui settings: keeps the flags the app sets. */
package com.amap.api.maps;

public class UiSettings {
	public boolean zoomControlsEnabled = true;
	public boolean rotateGesturesEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}
}

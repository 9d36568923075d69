/**
 * Stand-in for AMap's online geocoder: no network. getFromLocationAsyn answers later on the main
 * Looper (rCode 0) with an address made from the query's coordinates, in words.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				LatLonPoint p = query.getPoint();
				String words = String.format(Locale.US, "纬度%.4f,经度%.4f", p.getLatitude(), p.getLongitude());
				RegeocodeAddress address = new RegeocodeAddress();
				address.setFormatAddress(words);
				// Unlike AMap, whose district is a real place name, this stub puts the same
				// coordinate text into both district and formatted address.
				address.setDistrict(words);
				listener.onRegeocodeSearched(new RegeocodeResult(address), 0);
			}
		});
	}
}

/*
 * Groups a brand name with the list of its series, each series holding a display name and a code.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 品牌下的车系
 */
public class BrandSeriesRef {
	@Expose
	public String brand;
	@Expose
	public List<Series> series;

	public static class Series {
		@Expose
		public String Brand_Series;
		@Expose
		public String Brand_Series_code;
	}
}

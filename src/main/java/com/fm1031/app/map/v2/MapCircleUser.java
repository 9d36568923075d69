/*
 * Holds one car friend for the map. Every field carries @Expose, so all are kept when Gson is set
 * to require the annotation. Sex and coordinates are kept as strings.
 */
package com.fm1031.app.map.v2;

import com.google.gson.annotations.Expose;

/**
 * 地图上的车友.
 */
public class MapCircleUser {
	@Expose
	public int userId;
	@Expose
	public String userName;
	@Expose
	public String sex;
	@Expose
	public String series;
	@Expose
	public String avatar;
	@Expose
	public String time;
	@Expose
	public String lastLatitude;
	@Expose
	public String lastLongitude;
}

/*
 * Seven int counters that Gson fills for the red-dot badges; a key missing from the JSON leaves
 * its field at 0.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/**
 * 小红点数据: 各项最新id与数量
 */
public class RedHintData {
	@Expose
	public int activity;
	@Expose
	public int announce;
	@Expose
	public int new_prize;
	@Expose
	public int business;
	@Expose
	public int my_prize;
	@Expose
	public int message;
	@Expose
	public int androidVersion;
}

/*
 * Serializable record of one recent activity of a user, reduced to an id, a status number and a
 * picture address; toString prints all three.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 车友最近参加的活动
 */
public class RecentlyActivity implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	public int id;
	@Expose
	public int status;
	@Expose
	public String pic_url;

	@Override
	public String toString() {
		return "RecentlyActivity [id=" + id + ", status=" + status + ", pic_url=" + pic_url + "]";
	}
}

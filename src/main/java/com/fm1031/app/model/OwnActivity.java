/*
 * Gson-mapped entry for a user-organised activity; all four fields are @Expose.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/**
 * 车友自发活动
 */
public class OwnActivity {
	@Expose
	public String title;
	@Expose
	public String time;
	@Expose
	public int total;//参与人数
	@Expose
	public String userName;//组织者
}

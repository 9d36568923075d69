/*
 * Holds a notice item's id, picture, title and creation time as read from JSON.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 *  广告 -- 网络视频实体
 */
public class Notice implements Serializable {
	@Expose
	public int id;
	@Expose
	public String pic;
	@Expose
	public String title;
	@Expose
	public String createtime;
	
}

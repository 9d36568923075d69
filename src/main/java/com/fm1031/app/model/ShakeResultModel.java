/*
 * Outcome of one shake: a string id, an int type, and text, picture and url strings.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/**
 * 摇一摇结果
 */
public class ShakeResultModel {
	@Expose
	public String id;
	@Expose
	public int type;
	@Expose
	public String content;
	@Expose
	public String pic;
	@Expose
	public String url;
}

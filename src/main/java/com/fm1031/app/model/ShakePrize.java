/*
 * Prize in the shake draw; surplus and coin arrive as strings, so callers must parse them for any
 * arithmetic.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/**
 * 摇奖奖品
 */
public class ShakePrize {
	@Expose
	public int id;
	@Expose
	public String name;
	@Expose
	public String pic;
	@Expose
	public int number;//共几份
	@Expose
	public String surplus;//剩余
	@Expose
	public String sponsor;//赞助商
	@Expose
	public String coin;//所需金币
}

/*
 * One blocked-user entry with its block id, user name and creation time.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/**
 * 黑名单用户
 */
public class BlackListUser {
	@Expose
	public int blackId;
	@Expose
	public String userName;
	@Expose
	public String createtime;
}

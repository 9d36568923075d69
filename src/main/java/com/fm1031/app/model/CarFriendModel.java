/*
 * Carries one person's list entry from JSON, and implements Serializable so it can go through Java
 * serialization.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 车友符合筛选条件的车友列表对象类
 */
public class CarFriendModel implements Serializable {

	public static final long serialVersionUID = 1L;
	@Expose
	public int userId;
	@Expose
	public String avatar;
	@Expose
	public String userName;
	@Expose
	public int sex;
	/**
	 * distance and time stay as the JSON text; nothing here parses them into numbers or dates.
	 */
	@Expose
	public String distance;
	@Expose
	public String status;
	@Expose
	public String Brand_logo_name;
	@Expose
	public String series;
	@Expose
	public String time;

	@Override
	public String toString() {
		return "CarFriendModel [id=" + userId + ", logo=" + avatar
				+ ", userName=" + userName + ", sex=" + sex + ", distance="
				+ distance + ", series=" + series + ", time=" + time
				+ ", status=" + status + "]";
	}
}

/*
 * Carries a car friend's full profile from JSON, including picture, audio and recent-activity
 * data. updateUser writes part of it into the shared MobileUser and then has UserUtil persist that
 * object.
 */
package com.fm1031.app.model;

import com.fm1031.app.util.UserUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车友信息对象类
 */
public class MyCarFriend implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	public int id;
	@Expose
	public String avatar;
	@Expose
	public int sex;
	@Expose
	public String series;
	@Expose
	public String userName;
	@Expose
	public String content;
	@Expose
	public String cityCode;
	@Expose
	public String level;
	@Expose
	public String createTime;
	@Expose
	public int collectTimes;
	@Expose
	public String Brand_Series;
	@Expose
	public String Brand_Series_type;
	@Expose
	public String Brand_logo_name;
	@Expose
	public int total;
	@Expose
	public int count;
	@Expose
	public int is_public;
	@Expose
	public String toUserName;
	@Expose
	public int solve;
	@Expose
	public int userId;
	@Expose
	public int role;
	@Expose
	public int isCarPic;
	@Expose
	public String signature;
	@Expose
	public String mobile;
	@Expose
	public String EnrollRatio;
	@Expose
	public String score;
	@Expose
	public AudioInfo audio;
	@Expose
	public ArrayList<ImageInfoModel> pic;
	@Expose
	public ArrayList<RecentlyActivity> activity;

	/**
	 * 更新用户信息
	 */
	public void updateUser() {
		// Fields are copied by reference, so audio becomes the same object in both. Fields not
		// listed here, such as id and the car data, keep their old values in the singleton.
		MobileUser mobileUser = MobileUser.getInstance();
		mobileUser.audio = audio;
		mobileUser.avatar = avatar;
		mobileUser.Brand_logo_name = Brand_logo_name;
		mobileUser.is_public = is_public;
		mobileUser.level = level;
		mobileUser.userName = userName;
		// sex is an int here but a String on User, so 1 becomes "1".
		mobileUser.sex = sex + "";
		mobileUser.mobile = this.mobile;
		mobileUser.signature = this.signature;
		// Saving comes after all assignments so that the stored copy includes them.
		UserUtil.saveUserSerializableStr(mobileUser);

	}

	/**
	 * Lists most fields for logging; pic, audio and activity print through their own toString.
	 */
	@Override
	public String toString() {
		return "MyCarFriend [id=" + id + ", avatar=" + avatar + ", sex=" + sex
				+ ", series=" + series + ", userName=" + userName
				+ ", content=" + content + ", cityCode=" + cityCode
				+ ", level=" + level + ", createTime=" + createTime
				+ ", collectTimes=" + collectTimes + ", Brand_Series_type="
				+ Brand_Series_type + ", Brand_logo_name=" + Brand_logo_name
				+ ", total=" + total + ", count=" + count + ", is_public="
				+ is_public + ", toUserName=" + toUserName + ", solve="
				+ solve + ", userId=" + userId + ", EnrollRatio=" + EnrollRatio
				+ ", role=" + role + ", pic=" + pic + ", isCarPic=" + isCarPic
				+ ", signature=" + signature + ", mobile=" + mobile
				+ ", score=" + score + ", audio=" + audio + ", activity="
				+ activity + "]";
	}

}
